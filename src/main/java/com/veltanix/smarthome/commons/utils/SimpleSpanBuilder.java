/*
 * Builds one SpannableStringBuilder by appending pieces. Only append attaches spans, each covering
 * just the piece it came with; the other two methods add plain text followed by a separator.
 */
package com.veltanix.smarthome.commons.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Appends texts one after another, each optionally styled with its own spans.
 */
public class SimpleSpanBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * Appends the text and applies every span to exactly that text.
     */
    public SimpleSpanBuilder append(String text, Object... spans) {
        // start is taken before the text is appended, so start..length covers only the new text.
        // For example, after "ab", appending "cde" sets spans over 2..5.
        int start = builder.length();
        builder.append(text);
        for (Object span : spans) {
            // Exclusive at both ends, so text inserted later right before or after the piece does
            // not extend the span.
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Appends the text followed by a space.
     */
    public SimpleSpanBuilder appendWithSpace(String text) {
        builder.append(text);
        builder.append(' ');
        return this;
    }

    /**
     * Appends the text followed by a line break, so an empty text adds only the line break.
     */
    public SimpleSpanBuilder appendWithLineBreak(String text) {
        builder.append(text);
        builder.append('\n');
        return this;
    }

    public SpannableStringBuilder build() {
        // Returns the builder itself, so appends made after build still change the text already
        // handed out.
        return builder;
    }
}
