/*
 * Shows an offline notice over a transparent theme and closes itself four seconds after it is
 * created, with no user action needed.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.os.Bundle;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ThemeType;
import com.veltanix.smarthome.commons.activities.TraceableActivity;

import java.util.Timer;
import java.util.TimerTask;

public class OfflineActivity extends TraceableActivity {

    @Override
    public ThemeType getThemeType() {
        return ThemeType.TRANSPARENT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_activity);

        // The Timer runs its task on its own background thread, so finish is called from that
        // thread once 4000 ms have passed.
        new Timer().schedule(new TimerTask() {
            public void run() {
                OfflineActivity.this.finish();

            }
        }, 4000);
    }

}
