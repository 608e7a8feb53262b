/*
 * First step of a timer condition: shows a TimeFragment for the Time passed in by the caller,
 * updates it when a time is picked, and on done hands the same intent on to WeekDateActivity with
 * request code 2. A successful result from the date step is forwarded to this activity's caller;
 * any other result replaces this activity's intent with the one returned, so values the date step
 * put into it survive a later retry.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.widget.TimePicker;

import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.TimeFragment;
import com.veltanix.smarthome.commons.models.time.FixedTime;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

public class TimeActivity extends TraceableActivity implements TimePickerDialog.OnTimeSetListener, CustomActionBar.ActionBarListener {

    private Time time;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setIntent(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.hideDoneButton();
        actionBar.showNextButton();
        actionBar.setViewListener(this);

        // After recreation the saved extras are merged back into the intent before EXTRA_TIME is
        // read, so the restored Time is used.
        if (savedInstanceState != null) {
            Bundle args = savedInstanceState.getBundle(Extras.EXTRA_BUNDLE);
            if (args != null) {
                getIntent().putExtras(args);
            }
        }

        time = (Time) getIntent().getSerializableExtra(Extras.EXTRA_TIME);

        Fragment fragment = TimeFragment.newInstance(time);
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_container, fragment);
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(Extras.EXTRA_BUNDLE, getIntent().getExtras());
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        if (time instanceof FixedTime) {
            FixedTime time = (FixedTime) this.time;
            // Converts the picked time to seconds since midnight, e.g. 07:30 gives 25200 + 1800 =
            // 27000. Only FixedTime instances are updated; other Time types ignore the picker.
            time.timeInSeconds = hour * 60 * 60 + minute * 60;
            time.post(time);
        }
    }

    @Override
    public void onAddPressed() {

    }

    @Override
    public void onEditPressed() {

    }

    @Override
    public void onWarningPressed() {

    }

    @Override
    public void onDonePressed() {
        Intent intent = getIntent();
        // Reuses this activity's intent, so every extra it holds, including a week date kept from
        // an earlier visit, reaches WeekDateActivity together with the current time.
        intent.setClass(this, WeekDateActivity.class);
        intent.putExtra(Extras.EXTRA_TIME, time);
        startActivityForResult(intent, 2);
    }
}
