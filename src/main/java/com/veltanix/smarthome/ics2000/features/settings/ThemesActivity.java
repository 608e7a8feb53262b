/*
 * Lets the user preview and pick a theme. A pick in ThemesFragment sets the theme globally through
 * Themes and recreates the activity, so the list and the preview fragment redraw in it. The theme
 * in effect at launch is kept in original and carried across recreations in the saved state. Done
 * saves a changed theme in SharedData and restarts MainTabbedActivity in a cleared task on the
 * settings tab. Back puts the launch theme back instead.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.content.Intent;
import android.os.Bundle;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.Theme;
import com.veltanix.smarthome.commons.activities.Themes;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;
import com.veltanix.smarthome.views.CustomActionBar;

public class ThemesActivity extends TraceableActivity implements CustomActionBar.ActionBarListener, ThemesFragment.Callback {
    private Theme original;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_themes);

        final CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        //Remember the theme at start so it can be restored.
        if (bundle == null) {
            // Only a first start reads the current theme. After recreate() the current theme is
            // already the previewed one, so original has to come from the bundle.
            original = Themes.getTheme();
        }
        else {
            original = (Theme) bundle.getSerializable("theme");
        }

        ThemesFragment fragment = ThemesFragment.newInstance();
        ThemesPreviewFragment preview = ThemesPreviewFragment.newInstance();
        // Both fragments are replaced on every onCreate, so they are rebuilt under whatever theme
        // is active at that point.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).replace(R.id.preview, preview).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("theme", original);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Restoring after super.onBackPressed still runs while the activity finishes; restoreTheme
        // skips setTheme when the theme is unchanged.
        restoreTheme();
    }

    private void restoreTheme() {
        if (Themes.getTheme() != original) {
            Themes.setTheme(original);
        }
    }

    @Override
    public void onDonePressed() {
        applyTheme();
    }

    private void applyTheme() {
        Theme selected = Themes.getTheme();
        if (selected != original) {
            //On new theme, restart the app to have the new theme applied everywhere.
            new SharedData(this).setTheme(selected);

            Intent intent = new Intent(this, MainTabbedActivity.class);
            // CLEAR_TASK together with NEW_TASK removes every activity in the task, this one
            // included, so this branch needs no finish call.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(Extras.EXTRA_TAB_TO_OPEN, "settings");
            startActivity(intent);
        }
        else {
            // With the theme unchanged there is nothing to persist, so the screen just closes.
            finish();
        }
    }

    @Override
    public void onAddPressed() {
        //Not used.
    }

    @Override
    public void onEditPressed() {
        //Not used.
    }

    @Override
    public void onWarningPressed() {
        //Not used.
    }

    @Override
    public void onThemeSelected(Theme theme) {
        //Apply new theme on the activity.

        Themes.setTheme(theme);
        // recreate reruns onCreate with a saved bundle, so original is read back from state rather
        // than overwritten with the new theme.
        recreate();
    }
}
