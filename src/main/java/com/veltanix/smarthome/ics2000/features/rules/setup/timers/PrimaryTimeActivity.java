/*
 * Shows a TimeFragment for the Time passed in the intent, lets the user edit it and hands the
 * intent with the updated time to WeekDateActivity. The time field is the working copy; back, next
 * and saved-state handling each write it into the intent extras so later screens and recreation
 * see the edited value.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.timers;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.widget.TimePicker;

import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.TimeFragment;
import com.veltanix.smarthome.commons.models.time.FixedTime;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

public class PrimaryTimeActivity extends TraceableActivity implements TimePickerDialog.OnTimeSetListener, CustomActionBar.ActionBarListener {

    /**
     * Serves as the request code for WeekDateActivity and as the result code on back press; 3 is
     * not RESULT_OK, so a caller handling results like onActivityResult here adopts the returned
     * intent.
     */
    private static final int SECONDARY_TYPE_REQUEST_CODE = 3;

    private Time time;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SECONDARY_TYPE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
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
        CustomActionBar customActionBar = findViewById(R.id.action_bar);
        customActionBar.setTitle(getTitle());
        customActionBar.hideActionButton();
        customActionBar.hideDoneButton();
        customActionBar.showNextButton();
        customActionBar.setViewListener(this);

        // On recreation the saved extras, including the last edited time, are merged into the
        // intent before the time is read below.
        if (savedInstanceState != null) {
            Bundle bundle = savedInstanceState.getBundle(Extras.EXTRA_BUNDLE);
            getIntent().putExtras(bundle);
        }

        time = (Time) getIntent().getSerializableExtra(Extras.EXTRA_TIME);

        // Create new fragment and transaction.
        TimeFragment timeFragment = TimeFragment.newInstance(time);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment the FragmentManager restored, so the picker always starts
        // from the time read above.
        transaction.replace(R.id.fragment_container, timeFragment);
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle bundle = getIntent().getExtras();
        // The current time goes into the saved bundle so a recreated activity restores the edited
        // value rather than the one it was started with.
        bundle.putSerializable(Extras.EXTRA_TIME, time);
        outState.putBundle(Extras.EXTRA_BUNDLE, bundle);
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        intent.putExtra(Extras.EXTRA_TIME, time);
        // Returns the intent with the edited time under result code 3, not RESULT_OK, so the
        // previous screen gets the change without treating the step as finished.
        setResult(SECONDARY_TYPE_REQUEST_CODE, intent);
        super.onBackPressed();
    }

    @Override
    public final void onDonePressed() {
        // Moves on by retargeting this same intent, so every extra from earlier steps travels with
        // the time to WeekDateActivity.
        Intent intent = getIntent();
        intent.setClass(this, WeekDateActivity.class);
        intent.putExtra(Extras.EXTRA_TIME, time);
        startActivityForResult(intent, SECONDARY_TYPE_REQUEST_CODE);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only a FixedTime takes a clock time; for other Time types the picker value is ignored.
        // Example: 07:30 gives 30*60 + 7*3600 = 27000 seconds.
        if (time instanceof FixedTime) {
            FixedTime fixedTime = (FixedTime) time;
            fixedTime.timeInSeconds = minute * 60 + hourOfDay * 3600;
            fixedTime.post(fixedTime);
        }
    }

    @Override
    public final void onEditPressed() {
    }

    @Override
    public final void onAddPressed() {
    }

    @Override
    public final void onWarningPressed() {
    }
}
