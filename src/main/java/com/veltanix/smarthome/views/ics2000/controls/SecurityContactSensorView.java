/*
 * Displays a contact sensor's name and status indicators from security_contact_sensor_view,
 * refreshed by a sticky main-thread handler for ContactSensor events. The open and battery icons
 * and the armed selection all require a connected sensor, while the connection text shows exactly
 * when the sensor reports itself disconnected.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.security.ContactSensor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityContactSensorView extends RelativeLayout {
    private TextView title;
    private TextView connection;
    private ImageView opened;
    private ImageView battery;
    private ImageView armed;

    public SecurityContactSensorView(Context context) {
        super(context);
        inflate(context, R.layout.security_contact_sensor_view, this);
        title = findViewById(R.id.name);
        connection = findViewById(R.id.connection);
        opened = findViewById(R.id.opened);
        battery = findViewById(R.id.battery);
        armed = findViewById(R.id.armed);
        // Starts hidden, so it stays out of view until an event reports a low battery on a
        // connected sensor.
        battery.setVisibility(GONE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactSensor contactSensor) {
        title.setText(contactSensor.getName());
        connection.setVisibility(contactSensor.isDisconnected() ? VISIBLE : GONE);
        // All three conditions must hold. For example, an open, connected but disarmed sensor
        // keeps the icon GONE.
        opened.setVisibility(contactSensor.isOpen() && contactSensor.isConnected() && contactSensor.isArmed() ? VISIBLE : GONE);
        battery.setVisibility(contactSensor.isBatteryLow() && contactSensor.isConnected() ? VISIBLE : GONE);
        armed.setSelected(contactSensor.isArmed() && contactSensor.isConnected());
    }
}
