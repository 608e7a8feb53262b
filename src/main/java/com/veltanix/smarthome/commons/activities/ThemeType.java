/*
 * Gives each kind of screen an optional overlay style that Themes.style lays over the chosen
 * theme. DEFAULT's 0 means no overlay.
 */
package com.veltanix.smarthome.commons.activities;

import androidx.annotation.StyleRes;

import com.veltanix.smarthome.R;

/**
 * The kind of screen an activity is; Themes lays the type's overlay over the chosen theme.
 */
public enum ThemeType {
    /**
     * Zero is the no-overlay value that Themes.style checks before applying anything.
     */
    DEFAULT(0),
    LOGIN(R.style.ThemeOverlay_SmartHome_Login),
    TRANSPARENT(R.style.ThemeOverlay_SmartHome_Transparent);

    @StyleRes
    private final int overlay;

    ThemeType(@StyleRes int overlay) {
        this.overlay = overlay;
    }

    /**
     * @return the overlay style, or 0 when the theme is used as it is.
     */
    @StyleRes
    public int getOverlay() {
        return overlay;
    }
}
