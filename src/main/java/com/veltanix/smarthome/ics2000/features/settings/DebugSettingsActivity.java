/*
 * Hosts DebugSettingsFragment in settings_container under an action bar titled "Special options",
 * with the action button hidden.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.os.Bundle;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.CustomActionBarActivity;

/**
 * Activity for Debug Specific options.
 */
public class DebugSettingsActivity extends CustomActionBarActivity {

    public DebugSettingsActivity() {
        // The base class takes the layout and action-bar ids and provides the customActionBar
        // field used in onCreate.
        super(R.layout.settings_debugoptions_activity, R.id.action_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        customActionBar.setTitle("Special options");
        customActionBar.hideActionButton();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings_container, new DebugSettingsFragment())
                .commit();
    }
}
