/*
 * Specializes ForestActuator by reporting the FOREST_5121 device type and its own connect
 * introduction text; all other behaviour is inherited.
 */
package com.veltanix.smarthome.commons.models.devices._433;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.DeviceType;

public class Forest5121 extends ForestActuator {

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.FOREST_5121;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.forest_connect_5121);
    }
}
