package com.veltanix.smarthome.ics2000.features.rules.setup.timers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.TimeTypeFragment;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

/**
 * Screen where the user picks the kind of stop time before editing it in SecondaryTimeActivity.
 */
public class SecondaryTimeTypeActivity extends TraceableActivity implements
        TimeTypeFragment.FragmentListener, CustomActionBar.ActionBarListener {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3) {
            // RESULT_OK means the rules were created, so the result goes straight back up.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                // Otherwise the child's extras, including any edited stop time, replace this
                // intent.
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

        if (savedInstanceState != null) {
            Bundle stateBundle = savedInstanceState.getBundle(Extras.EXTRA_BUNDLE);

            if (stateBundle != null) {
                getIntent().putExtras(stateBundle);
            }
        }

        // The fragment is added only on first creation; after rotation the restored one is kept.
        if (savedInstanceState == null) {
            TimeTypeFragment timeTypeFragment = new TimeTypeFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.main_container, timeTypeFragment);
            transaction.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save bundles so we don't lose our time data
        Bundle bundle = getIntent().getExtras();
        // The whole extras bundle is saved so the rule data gathered in earlier steps survives
        // recreation.
        outState.putBundle(Extras.EXTRA_BUNDLE, bundle);
    }

    @Override
    public void onBackPressed() {
        setResult(3, getIntent());
        super.onBackPressed();
    }

    @Override
    public final void onTimeTypeSelected(Time time) {
        // we have selected a new time type (fixed time or sunrise etc), we need to update the
        // current time to match
        Intent intent = getIntent();
        intent.setClass(this, SecondaryTimeActivity.class);
        // The chosen type goes in the stop-time extra so the start time in the same intent is left
        // as it is.
        intent.putExtra(Extras.EXTRA_STOP_TIME, time);

        startActivityForResult(intent, 3);
    }

    @Override
    public final void onAddPressed() {
        // no additional functionality needed by this class
    }

    @Override
    public final void onEditPressed() {
        // no additional functionality needed by this class
    }

    @Override
    public final void onWarningPressed() {
        // no additional functionality needed by this class
    }

    @Override
    public final void onDonePressed() {
        // no additional functionality needed by this class
    }
}
