/*
 * Wizard step where the user picks a kind of stop time; it then opens SecondaryTimeActivity with
 * this same intent, so every extra collected so far travels on. A RESULT_OK from that screen is
 * passed straight up and closes this one. Any other result replaces the intent, so going back
 * keeps the latest extras.
 */
package com.veltanix.smarthome.ics2000.features.rule.timer_wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.TimeTypeFragment;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

public class SecondaryTimeTypeActivity extends TraceableActivity
        implements CustomActionBar.ActionBarListener, TimeTypeFragment.FragmentListener {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            // Success means the rules were built further down the wizard; relaying the result and
            // finishing unwinds this step as well.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                setIntent(data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.setViewListener(this);

        // Saved extras are merged back into the intent so that later steps still receive them
        // after recreation.
        if (savedInstanceState != null) {
            Bundle savedBundle = savedInstanceState.getBundle(Extras.EXTRA_BUNDLE);
            if (savedBundle != null) {
                getIntent().putExtras(savedBundle);
            }
        }
        TimeTypeFragment fragment = new TimeTypeFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // On recreation the fragment manager restores the fragment itself, so adding another would
        // put a second copy in the container.
        if (savedInstanceState == null) {
            transaction.add(R.id.content, fragment);
        }
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(Extras.EXTRA_BUNDLE, getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        // Hands the current extras back with result code 3 so the previous step can adopt them.
        setResult(3, getIntent());
        super.onBackPressed();
    }

    @Override
    public void onAddPressed() {}
    @Override
    public void onEditPressed() {}
    @Override
    public void onDonePressed() {}
    @Override
    public void onWarningPressed() {}

    @Override
    public void onTimeTypeSelected(Time time) {
        final Intent intent = getIntent();
        // The activity's own intent is redirected and reused, so it carries all earlier extras
        // plus the chosen stop time.
        intent.setClass(this, SecondaryTimeActivity.class);
        intent.putExtra(Extras.EXTRA_STOP_TIME, time);
        startActivityForResult(intent, 3);
    }
}
