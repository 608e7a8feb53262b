/*
 * Makes every subclass take the app's current theme in two places. attachBaseContext wraps the
 * base context in it. onCreate sets it on the activity together with the overlay of getThemeType.
 */
package com.veltanix.smarthome.commons.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity that takes the app's current theme, laid over with the overlay of its ThemeType.
 */
public abstract class ThemedActivity extends AppCompatActivity implements Themeable {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with the theme current at attach time; a later theme change does not
        // reach this activity.
        super.attachBaseContext(Themes.wrap(newBase));
    }

    @Override
    public ThemeType getThemeType() {
        return ThemeType.DEFAULT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the views are created.
        Themes.style(this);
        // super.onCreate runs after the theme is set, so everything it creates already uses that
        // theme.
        super.onCreate(savedInstanceState);
    }
}
