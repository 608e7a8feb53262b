/*
 * Lets the user pick a delay as hours, minutes and seconds and returns it as a Delay action
 * counted in seconds. The three fields start from saved state or the intent extras and default to
 * 0. The picker updates them on each change, and Done totals them.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import android.content.Intent;
import android.os.Bundle;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.actions.Delay;
import com.veltanix.smarthome.commons.views.widgets.TimeDurationPicker;
import com.veltanix.smarthome.views.CustomActionBar;

public class DelayEditActivity extends TraceableActivity implements CustomActionBar.ActionBarListener, TimeDurationPicker.OnTimeChangedListener {

    /**
     * Hours part of the duration, not a time of day despite the name.
     */
    private int hourOfDay;
    private int minute;
    private int seconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_delay_activity);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setTitle(getTitle());
        actionBar.setViewListener(this);

        // On first launch the caller's extras provide the starting hours, minutes and seconds
        // under the same keys used for saved state.
        if (savedInstanceState == null)
            savedInstanceState = getIntent().getExtras();

        hourOfDay = getInt(savedInstanceState, "hourOfDay");
        minute = getInt(savedInstanceState, "minute");
        seconds = getInt(savedInstanceState, "seconds");

        TimeDurationPicker timePicker = findViewById(R.id.time_picker);
        timePicker.setDividerColor(0); //transparent
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
        timePicker.setCurrentSecond(seconds);
        timePicker.setOnTimeChangedListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("hourOfDay", hourOfDay);
        outState.putInt("minute", minute);
        outState.putInt("seconds", seconds);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Repeats what onCreate already read from the same bundle. The picker itself is set only
        // in onCreate.
        hourOfDay = savedInstanceState.getInt("hourOfDay");
        minute = savedInstanceState.getInt("minute");
        seconds = savedInstanceState.getInt("seconds");
    }

    @Override
    public void onTimeChanged(TimeDurationPicker view, int hourOfDay, int minute, int second) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.seconds = second;
    }

    @Override
    public void onAddPressed() {

    }

    @Override
    public void onEditPressed() {

    }

    @Override
    public void onDonePressed() {
        // Converts to total seconds, for example 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723.
        int seconds = hourOfDay * 3600 + minute * 60 + this.seconds;

        // A new intent is used, so only the Delay is returned, unlike the other edit screens that
        // reuse the launching intent.
        Intent extra = new Intent();
        extra.putExtra("action", new Delay(seconds));
        setResult(RESULT_OK, extra);
        finish();
    }

    @Override
    public void onWarningPressed() {

    }

    /**
     * A missing bundle or key gives 0, so a new delay starts at 0:00:00.
     */
    private int getInt(Bundle savedInstanceState, String key) {
        return savedInstanceState == null ? 0 : savedInstanceState.getInt(key);
    }
}
