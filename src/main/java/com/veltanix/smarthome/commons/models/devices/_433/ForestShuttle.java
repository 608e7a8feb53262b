/*
 * Identifies a Forest shutter actuator by reporting the FOREST_SHUTTLE device type and supplying
 * the localized text shown when it is being connected.
 */
package com.veltanix.smarthome.commons.models.devices._433;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.DeviceType;

/**
 * Actuator for shutters with Forest technology
 */
public class ForestShuttle extends ForestActuator {

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.FOREST_SHUTTLE;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.forest_connect_shuttle);
    }

}
