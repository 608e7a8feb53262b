/*
 * Lets the user pick a delay for a scene with a duration picker and returns it to the calling
 * activity. The custom action bar shows only a done button and sends its presses back here. Done
 * turns the picker's hours, minutes and seconds into one Delay extra under the key "delay" with
 * RESULT_OK, while back returns RESULT_CANCELED with no data.
 */
package com.veltanix.smarthome.ics2000.features.scenes;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import com.veltanix.smarthome.R;

import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.actions.Delay;
import com.veltanix.smarthome.commons.views.widgets.TimeDurationPicker;
import com.veltanix.smarthome.views.CustomActionBar;

public class SceneDelayActivity extends TraceableActivity
    implements TimeDurationPicker.OnTimeChangedListener, CustomActionBar.ActionBarListener {
  private TimeDurationPicker timePicker;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.scene_delay_activity);

    final CustomActionBar actionBar = findViewById(R.id.action_bar);
    actionBar.hideActionButton();
    actionBar.showDoneButton();
    actionBar.setTitle(getTitle());
    actionBar.setViewListener(this);

    timePicker = findViewById(R.id.time_picker);
    timePicker.setDividerColor(Color.TRANSPARENT);
    timePicker.setOnTimeChangedListener(this);
  }

  @Override public final void onEditPressed() {
    // Not implemented for this activity.
  }

  @Override public final void onAddPressed() {
    // Not implemented for this activity.
  }

  @Override public final void onWarningPressed() {
    // Not implemented for this activity.
  }

  @Override public final void onDonePressed() {
    // Converts the picked duration to seconds, e.g. 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723.
    int delay_seconds = timePicker.getCurrentHour() * 60 * 60
        + timePicker.getCurrentMinute() * 60
        + timePicker.getCurrentSeconds();

    Intent resultIntent = new Intent();
    resultIntent.putExtra("delay", new Delay(delay_seconds));
    setResult(RESULT_OK, resultIntent);
    finish();
  }

  @Override public void onBackPressed() {
    // Set before super.onBackPressed, which finishes the activity, so the caller sees a cancel
    // rather than a result.
    setResult(RESULT_CANCELED, null);
    super.onBackPressed();
  }
}
