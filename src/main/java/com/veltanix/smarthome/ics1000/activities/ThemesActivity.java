/*
 * Lets the user preview themes: picking one sets it globally and recreates the activity, so the
 * list and preview redraw with it. The theme in force when the screen first opened is kept in
 * original and survives recreation through the saved state. Back restores it, while done persists
 * the new choice. When the theme has changed, done also rebuilds the task as LightWaveRFActivity
 * on the "more" tab with SettingsActivity on top; otherwise it just finishes.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.Theme;
import com.veltanix.smarthome.commons.activities.Themes;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.ics2000.features.settings.ThemesFragment;
import com.veltanix.smarthome.ics2000.features.settings.ThemesPreviewFragment;
import com.veltanix.smarthome.views.CustomActionBar;

public class ThemesActivity extends TraceableActivity implements CustomActionBar.ActionBarListener, ThemesFragment.Callback {

    /**
     * Theme active before any selection on this screen; restoreTheme and applyTheme compare the
     * current theme against it.
     */
    private Theme original;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        // After recreation by onThemeSelected, Themes.getTheme already returns the new pick, so
        // the saved value must be used here instead.
        if (savedInstanceState == null) {
            // Save original theme, we need this for "onBackPressed" when the user doesn't click on done
            original = Themes.getTheme();
        } else {
            //noinspection ConstantConditions
            original = (Theme)savedInstanceState.getSerializable("theme");
        }


        ThemesFragment f1 = ThemesFragment.newInstance();
        ThemesPreviewFragment f2 = ThemesPreviewFragment.newInstance();
        // Both fragments are replaced on every create, including each recreation after a theme is
        // picked.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.content, f1)
            .replace(R.id.preview, f2)
            .commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("theme", original);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // User backpressed, either by the back button or the action bar. When the done button is
        // checked, `applyTheme` is called instead, after which the activity is finished. In that
        // case `restoreTheme` won't execute because `onBackPressed` is not triggered.
        restoreTheme();
    }

    private void restoreTheme() {
        Theme theme = Themes.getTheme();
        // Restore the original theme when necessary
        if (theme != original) {
            Themes.setTheme(original);
        }
    }

    @Override
    public void onAddPressed() {}

    @Override
    public void onDonePressed() {
        applyTheme();
    }

    @Override
    public void onEditPressed() {}

    @Override
    public void onWarningPressed() {}

    private void applyTheme() {
        Theme theme = Themes.getTheme();
        // Nothing is persisted or restarted unless the theme changed; an unchanged theme just
        // closes the screen.
        if (theme != original) {
            SharedData sharedData = new SharedData(this);
            sharedData.setTheme(theme);
            Intent intent = new Intent(this, LightWaveRFActivity.class);
            // NEW_TASK with CLEAR_TASK discards the existing task, so every screen is rebuilt
            // under the stored theme. The builder places Settings above the main screen, so back
            // from Settings lands on the "more" tab.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(Extras.EXTRA_TAB_TO_OPEN, "more");
            TaskStackBuilder.create(this)
                .addNextIntent(intent)
                .addNextIntent(new Intent(this, SettingsActivity.class))
                .startActivities();
        } else {
            finish();
        }
    }

    @Override
    public void onThemeSelected(Theme theme) {
        // The theme is set globally before recreate, so the fresh instance is built with it, while
        // original carries over through onSaveInstanceState.
        Themes.setTheme(theme);
        recreate();
    }
}
