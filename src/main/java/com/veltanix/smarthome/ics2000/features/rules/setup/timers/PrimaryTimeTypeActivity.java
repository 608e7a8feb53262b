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
 * Screen where the user picks the kind of start time; the chosen time is handed on to
 * PrimaryTimeActivity inside the same intent extras this screen received.
 */
public class PrimaryTimeTypeActivity extends TraceableActivity implements
        TimeTypeFragment.FragmentListener, CustomActionBar.ActionBarListener {

    private TimeTypeFragment timeTypeFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 is the one used to start the next step; RESULT_OK means the rules were
        // finished, so the result is passed straight back up the chain.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                // Any other result carries the child's updated extras, so they replace this intent
                // and survive a later back press or rotation.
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

        // if we are rotating the device we don't need to create another fragment
        if (savedInstanceState == null) {
            // A fresh fragment is added only on first creation; after rotation the fragment
            // manager has already restored it, and adding again would stack two.
            timeTypeFragment = new TimeTypeFragment();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.main_container, timeTypeFragment);
            transaction.commit();
        } else {
            // get the time type fragment from when it was created (by the fragment manager)
            timeTypeFragment = (TimeTypeFragment) getSupportFragmentManager().getFragment(savedInstanceState, "TIME_TYPE");
            // Extras are restored onto the current intent so edits made further down the flow are
            // not lost when the activity is recreated.
            Bundle stateBundle = savedInstanceState.getBundle(Extras.EXTRA_BUNDLE);
            if (stateBundle != null) {
                getIntent().putExtras(stateBundle);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // save the time type fragment
        getSupportFragmentManager().putFragment(bundle, "TIME_TYPE", timeTypeFragment);
        bundle.putBundle(Extras.EXTRA_BUNDLE, getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        // Result code 3 with the current intent hands the accumulated extras back to the previous
        // screen instead of cancelling.
        setResult(3, getIntent());
        super.onBackPressed();
    }

    @Override
    public final void onTimeTypeSelected(Time time) {
        // we have selected a new time type (fixed time or sunrise etc), we need to update the
        // current time to match
        Intent intent = getIntent();
        intent.setClass(this, PrimaryTimeActivity.class);
        // SINGLE_TOP reuses an existing PrimaryTimeActivity on top rather than creating a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(Extras.EXTRA_TIME, time);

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
