/*
 * Picks a row view for a device, testing dimmer, then mood, then open/close, and falling back to
 * DeviceView; the first matching flag wins.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.view.View;

import com.veltanix.smarthome.ics1000.models.Device;

public class DeviceViewFactory {
    public static View getDeviceView(Context context, Device device) {
        if (device.isDimmer()) return new DimmerView(context, device);
        else if (device.isMood()) return new MoodView(context, device);
        return device.isOpenClose() ? new OpenCloseView(context, device) : new DeviceView(context,device);
    }
}
