/*
 * Fallback model that the profile factories return for device ids they do not recognise. It
 * reports DeviceType.UNKNOWN and copies itself through the protected constructor.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import android.content.Context;

import com.veltanix.smarthome.commons.models.devices.DeviceType;

public class UnknownZigbeeDevice extends ZigbeeDevice {

    public UnknownZigbeeDevice() {}

    protected UnknownZigbeeDevice(ZigbeeDevice unknown) {
        super(unknown);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.UNKNOWN;
    }

    @Override
    public UnknownZigbeeDevice copy() {
        return new UnknownZigbeeDevice(this);
    }

    @Override
    public String getConnectIntroduction(Context context) {
        // Returns null instead of deferring to the superclass, so code that shows connection
        // instructions must handle null for this type.
        return null;
    }

}
