/*
 * Lists the app themes, each pairing a stored id with a display name and a style resource. parse
 * maps a stored id back to a constant and falls back to the default, Flame, for any id it does not
 * know. toString gives the name, so a list adapter shows the themes by name.
 */
package com.veltanix.smarthome.commons.activities;

import androidx.annotation.StyleRes;

import com.veltanix.smarthome.R;

/**
 * The app themes the user can choose from. The id is what the settings store, so it must never
 * change; the name is what the theme list shows.
 */
public enum Theme {
    /**
     * The former look, kept so a stored choice still loads; it is no longer offered.
     */
    SMART_HOME_CLASSIC(0, "Classic", R.style.Theme_SmartHome_Classic),
    /**
     * The default theme, returned by getDefault and by parse for unknown ids.
     */
    SMART_HOME_FLAME(1, "Flame", R.style.Theme_SmartHome_Flame),
    SMART_HOME_FLAME_CONTRAST(2, "Flame (high contrast)", R.style.Theme_SmartHome_FlameContrast);

    /**
     * Matched by parse; must stay unique across constants so a stored id finds a single theme.
     */
    private final int id;
    private final String name;
    @StyleRes
    private final int style;

    /**
     * The style is read by Themes.wrap and Themes.style.
     */
    Theme(int id, String name, @StyleRes int style) {
        this.id = id;
        this.name = name;
        this.style = style;
    }

    public static Theme getDefault() {
        return SMART_HOME_FLAME;
    }

    /**
     * An unknown id gives the default theme.
     */
    public static Theme parse(int id) {
        // Linear search over all constants; for example, parse(2) gives FLAME_CONTRAST and
        // parse(7) gives FLAME.
        for (Theme theme : values()) {
            if (theme.id == id) {
                return theme;
            }
        }
        return getDefault();
    }

    public int getId() {
        return id;
    }

    @StyleRes
    public int getStyle() {
        return style;
    }

    @Override
    public String toString() {
        return name;
    }
}
