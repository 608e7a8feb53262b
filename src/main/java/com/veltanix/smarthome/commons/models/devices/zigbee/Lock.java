/*
 * Zigbee device model that reports ZIGBEE_LOCK as its type. copy() builds the duplicate through
 * the protected copy constructor.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import com.veltanix.smarthome.commons.models.devices.DeviceType;

public class Lock extends ZigbeeDevice {

    public Lock() {}

    protected Lock(Lock lock) {
        super(lock);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ZIGBEE_LOCK;
    }

    @Override
    public Lock copy() {
        return new Lock(this);
    }

}
