/*
 * Hosts LogFilterFragment under the custom action bar, with the action button hidden and every
 * listener callback left empty. The fragment applies each filter change itself as soon as an item
 * is toggled, so the activity has no Done handling.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.os.Bundle;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.views.CustomActionBar;

public class LogFilterActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {
    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        final CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.setViewListener(this);

        // A new fragment is committed on every onCreate, including after recreation, replacing
        // whatever was restored in R.id.content.
        LogFilterFragment fragment = LogFilterFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onAddPressed() {
        //Not used.
    }

    @Override
    public void onDonePressed() {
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
}
