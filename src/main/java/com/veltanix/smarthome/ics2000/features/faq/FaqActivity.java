/*
 * Hosts the FAQ screen. It sets the single-fragment layout with a custom action bar and titles the
 * bar from the activity's own title. It hides the bar's action button and registers itself as the
 * bar listener. It then puts a FaqFragment into the content container. The four listener callbacks
 * are empty, so bar presses have no effect here.
 */
package com.veltanix.smarthome.ics2000.features.faq;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ThemedActivity;
import com.veltanix.smarthome.views.CustomActionBar;

public class FaqActivity extends ThemedActivity implements CustomActionBar.ActionBarListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(this.getTitle());
        actionBar.hideActionButton();
        actionBar.setViewListener(this);

        // Add FaqFragment
        FragmentManager mFragmentManager = getSupportFragmentManager();
        // Uses replace rather than add, so whatever the container held is swapped out for the new
        // fragment.
        mFragmentManager.beginTransaction().replace(R.id.content, FaqFragment.newInstance()).commit();
    }

    @Override
    public void onAddPressed() {

    }

    @Override
    public void onDonePressed() {

    }

    @Override
    public void onEditPressed() {

    }

    @Override
    public void onWarningPressed() {

    }
}
