/*
 * Shows the debug preferences from pref_debug. A click on "discover_reset_lastvisit" opens a
 * confirmation dialog instead of the default handling. Confirming overwrites "last_viewed" in the
 * default shared preferences and shows a toast telling the user to restart. Any other preference
 * click goes to the base class.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;

/**
 * Simple settings fragment for debug options.
 */
public class DebugSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.pref_debug, rootKey);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {

        // getKey is called on every clicked preference, so each preference in pref_debug needs a
        // key for this comparison.
        if (preference.getKey().equals("discover_reset_lastvisit")) {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            AlertDialog dialog = dialogBuilder
                    .setTitle("Reset Discover")
                    .setMessage("This will make all articles as unread when you restart your app.")
                    .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The default preferences are opened through the application-wide
                            // context, so the write goes to the app's shared default file.
                            final SharedPreferences.Editor sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContext.getInstance()).edit();
                            // Overwrites the stored last-viewed value with a fixed string; apply
                            // saves it in the background without blocking the dialog click.
                            sharedPreferences.putString("last_viewed", "1970-01-01 00:00:00");
                            sharedPreferences.apply();
                            Toast.makeText(getContext(), "Reset completed. Restart the app to see the changes without navigating to the discover-tab!", Toast.LENGTH_LONG).show();
                        }
                    })
                    .setNegativeButton("Don't reset", null)
                    .create();

            dialog.show();

            // Returning true marks the click as handled, so the base class does not process it
            // too.
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }
}
