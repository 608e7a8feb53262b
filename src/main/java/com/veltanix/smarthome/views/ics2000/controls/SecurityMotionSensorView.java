/*
 * Displays a motion sensor's name, a status message, and tamper, motion, battery and armed
 * indicators, all recomputed from each MotionSensor delivered by the sticky main-thread handler.
 * Every indicator other than the message requires a connected sensor, and the motion icon also
 * requires the sensor to be armed.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.security.MotionSensor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityMotionSensorView extends RelativeLayout {
    private TextView title;
    private TextView connection;
    private ImageView tamper;
    private ImageView motion;
    private ImageView battery;
    private ImageView armed;

    public SecurityMotionSensorView(Context context) {
        super(context);
        inflate(context, R.layout.security_motion_sensor_view, this);
        title = findViewById(R.id.name);
        connection = findViewById(R.id.connection);
        tamper = findViewById(R.id.tamper);
        motion = findViewById(R.id.motion);
        battery = findViewById(R.id.battery);
        armed = findViewById(R.id.armed);
        // Starts hidden until an event reports a low battery on a connected sensor.
        battery.setVisibility(GONE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MotionSensor motionSensor) {
        title.setText(motionSensor.getName());
        // One text view carries two messages, and offline takes priority. A disconnected sensor
        // with a low battery shows the offline text, while a connected sensor with a low battery
        // shows the replace-batteries text.
        connection.setText(motionSensor.isDisconnected() ? R.string.offline : R.string.please_replace_batteries);
        // When the sensor is connected and its battery is fine, this hides the text, so whatever
        // was set above is not seen.
        connection.setVisibility(motionSensor.isBatteryLow() || motionSensor.isDisconnected() ? VISIBLE : GONE);
        tamper.setVisibility(motionSensor.isTampered() && motionSensor.isConnected() ? VISIBLE : GONE);
        motion.setVisibility(motionSensor.isMotionDetected() && motionSensor.isConnected() && motionSensor.isArmed() ? VISIBLE : GONE);
        battery.setVisibility(motionSensor.isBatteryLow() && motionSensor.isConnected() ? VISIBLE : GONE);
        armed.setSelected(motionSensor.isArmed() && motionSensor.isConnected());
    }
}
