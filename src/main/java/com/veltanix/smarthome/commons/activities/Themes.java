/*
 * Keeps the chosen theme in one static field, shared by all activities. setTheme changes only that
 * field, so open screens keep their look and only activities created afterwards pick up the new
 * theme. wrap and style read the field at the moment they are called.
 */
package com.veltanix.smarthome.commons.activities;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * Holds the theme in use. The application sets it from the saved setting at start; activities take
 * it when they are created, so a change shows on the screens created after it.
 */
public class Themes {

    /**
     * Starts at Flame until setTheme is called; the value is kept only in memory.
     */
    private static Theme theme = Theme.getDefault();

    public static Theme getTheme() {
        return theme;
    }

    public static void setTheme(Theme theme) {
        Themes.theme = theme;
    }

    /**
     * Gives the activity's base context the current theme.
     */
    public static Context wrap(Context base) {
        return new ContextThemeWrapper(base, theme.getStyle());
    }

    /**
     * Applies the current theme, with the overlay of the activity's type, to the activity. Must run
     * before the activity's views are created.
     */
    public static <T extends Activity & Themeable> void style(T activity) {
        activity.setTheme(theme.getStyle());

        int overlay = activity.getThemeType().getOverlay();
        if (overlay != 0) {
            // With force true, the overlay's attributes replace those already set by the theme.
            activity.getTheme().applyStyle(overlay, true);
        }
    }
}
