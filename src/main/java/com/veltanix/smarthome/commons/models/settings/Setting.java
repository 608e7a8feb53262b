/*
 * Holds one settings entry: a title resource, a summary taken either from a resource ID or from
 * plain text, and enabled, clickable and secret-clickable flags. The two summary setters keep only
 * one summary source active at a time.
 */
package com.veltanix.smarthome.commons.models.settings;

import android.content.Context;

import androidx.annotation.StringRes;

import com.veltanix.smarthome.commons.models.SimpleObservable;

import java.io.Serializable;

public class Setting extends SimpleObservable implements Serializable {

    private int title;
    private int summary;
    private String summaryText;
    /**
     * Stored inverted so a new Setting starts enabled; setEnabled and setVisible both write this
     * one flag.
     */
    private boolean disabled;
    private boolean clickable;
    private boolean secretClickable;

    public Setting(@StringRes int title) {
        this(title, 0);  //no summary
    }

    public Setting(@StringRes int title, @StringRes int summary) {
        this.title = title;
        this.summary = summary;
    }

    public Setting(@StringRes int title, String summaryText) {
        this.title = title;
        this.summaryText = summaryText;
    }

    @StringRes
    public int getTitle() {
        return title;
    }

    public String getSummary(Context context) {
        // A positive resource ID wins; otherwise the text is returned, which is null when neither
        // was set, e.g. after Setting(title).
        return summary > 0 ? context.getString(summary) : summaryText;
    }

    public void setSummary(@StringRes int summary) {
        this.summary = summary;
        this.summaryText = null;
    }

    public void setSummary(String summaryText) {
        // Zeroing the ID lets the text take effect in getSummary.
        this.summary = 0;
        this.summaryText = summaryText;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isEnabled() {
        return !disabled;
    }

    public void setEnabled(boolean enabled) {
        this.disabled = !enabled;
    }

    public void setVisible(boolean visible) {
        this.disabled = !visible;
    }

    public boolean isSecretClickable() {
        return secretClickable;
    }

    public void setSecretClickable(boolean secretClickable) {
        this.secretClickable = secretClickable;
    }
}
