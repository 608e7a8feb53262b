/*
 * Hosts a support screen. It uses the single-fragment layout with a custom action bar and titles
 * the bar with the support string rather than the activity title. It hides the action button and
 * registers itself as the bar listener. It then puts the support fragment into the content
 * container. All four listener callbacks are empty, so presses on the bar do nothing.
 */
package com.veltanix.smarthome.ics2000.features.faq;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ThemedActivity;
import com.veltanix.smarthome.views.CustomActionBar;

public class FireAngelFaqActivity extends ThemedActivity implements CustomActionBar.ActionBarListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.support));
        actionBar.hideActionButton();
        actionBar.setViewListener(this);

        // Add FireAngelFaqFragment
        FragmentManager mFragmentManager = getSupportFragmentManager();
        mFragmentManager.beginTransaction().replace(R.id.content, FireAngelFaqFragment.newInstance()).commit();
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
