/*
 * Shared base for the device row views: the constructor fetches the app-wide LightwaveRF
 * controller, and subclasses must set the device field before endEdit, checkPairing or getDevice
 * are used. endEdit copies the name field back into the device, and checkPairing calls the
 * subclass's startPairing or endPairing to match the device's paired state.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.ics1000.models.Device;

public abstract class BaseDeviceView extends LinearLayout implements EditableView {
    protected boolean editing = false;
    protected Device device;
    protected Context context;
    protected LightwaveRFController controller;
    protected ImageView moveUpButton;

    public BaseDeviceView(Context context) {
        super(context);
        this.context = context;
        // Casts the application context, so the app's Application object must be an
        // ApplicationContext or this throws ClassCastException.
        this.controller = ((ApplicationContext) context.getApplicationContext()).getLightwave();
    }

    @Override
    public void endEdit() {
        TextView nameEditText = findViewById(R.id.name);
        String text = nameEditText.getText().toString();
        // Only calls setName when the text actually changed; device must already be non-null here.
        if (!text.equals(device.getName())) {
            device.setName(text);
        }
    }

    @Override
    public void checkPairing() {
        // Missing or locked devices are skipped; a mood device counts as paired when its mood is
        // paired, and otherwise the device's own paired flag decides.
        if (device != null && !device.locked) {
            boolean pairedCheck = (device.isMood() && device.getMood().isPaired()) || device.isPaired();
            if (pairedCheck) {
                endPairing();
            } else {
                startPairing();
            }
        }
    }

    public Device getDevice() {
        return device;
    }
}
