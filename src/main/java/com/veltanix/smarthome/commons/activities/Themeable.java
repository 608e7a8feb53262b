/*
 * Lets an activity tell Themes.style which ThemeType overlay it wants.
 */
package com.veltanix.smarthome.commons.activities;

/**
 * An activity that Themes can style.
 */
public interface Themeable {
    /**
     * ThemedActivity returns DEFAULT; subclasses override this to get the login or transparent
     * overlay.
     */
    ThemeType getThemeType();
}
