/*
 * Input filter that drops characters by their membership in a given set: by default the listed
 * characters are removed, and with negate true only the listed characters are kept.
 */
package com.veltanix.smarthome.commons.views.input;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class CharacterInputFilter implements InputFilter {
    private String charactersToFilter;
    private boolean negate;

    public CharacterInputFilter(char character) {
        this(String.valueOf(character));
    }

    public CharacterInputFilter(String characters) {
        this.charactersToFilter = characters;
    }

    public CharacterInputFilter(String characters, boolean negate) {
        this.charactersToFilter = characters;
        this.negate = negate;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder builder = new StringBuilder(end - start);
        boolean allow = true;

        for (int i = start; i < end; ++i) {
            char character = source.charAt(i);
            if (isCharAllowed(character)) {
                builder.append(character);
            } else {
                allow = false;
            }
        }

        // Returning null tells the framework to accept the source unchanged, so nothing is rebuilt
        // when every character passes.
        if (allow) {
            return null;
        }

        // Spanned input keeps its styling, because its spans (kind null means all kinds) are
        // copied onto the shortened text. With characters ":" and no negate, "a:b" becomes "ab".
        if (source instanceof Spanned) {
            SpannableString sp = new SpannableString(builder);
            TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, sp, 0);
            return sp;
        } else {
            return builder;
        }
    }

    /**
     * A character passes when negate equals its membership, so an empty set lets everything
     * through unless negate is true.
     */
    private boolean isCharAllowed(char character) {
        boolean value = charactersToFilter.contains(Character.valueOf(character).toString());
        return negate == value;
    }
}
