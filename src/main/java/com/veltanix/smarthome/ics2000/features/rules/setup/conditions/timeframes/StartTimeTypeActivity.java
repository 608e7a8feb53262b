package com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ToolBarActivity;
import com.veltanix.smarthome.commons.fragments.TimeTypeFragment;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.utils.Extras;

/**
 * First and third step of a time frame: picks the kind of time (fixed, sunrise or sunset) of its
 * start, or of its end when EXTRA_BOOLEAN is true. The time itself is set on StartTimeActivity.
 * A finished time frame is passed back up the chain.
 */
public class StartTimeTypeActivity extends ToolBarActivity implements TimeTypeFragment.FragmentListener {

    private static final int REQUEST_TIME = 2;

    private TimeFrameAndroidRepository workFlow;
    private boolean end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        end = getIntent().getBooleanExtra(Extras.EXTRA_BOOLEAN, false);
        setTitle(end ? R.string.end_time : R.string.start_time);
        super.onCreate(savedInstanceState);
        workFlow = TimeFrameAndroidRepository.getInstance(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.content) == null) {
            fm.beginTransaction().add(R.id.content, new TimeTypeFragment()).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        workFlow.save(outState);
    }

    @Override
    public void onTimeTypeSelected(Time time) {
        if (end) {
            workFlow.endTime.time = time;
        } else {
            workFlow.startTime.time = time;
        }
        Intent intent = new Intent(this, StartTimeActivity.class);
        intent.putExtra(Extras.EXTRA_BOOLEAN, end);
        startActivityForResult(intent, REQUEST_TIME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TIME && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
