/*
 * Marks a ZigbeeSensor as a FireAngel unit by reporting ZIGBEE_FIREANGEL_SENSOR; the protected
 * constructor builds one from another instance.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import com.veltanix.smarthome.commons.models.devices.DeviceType;

public class FireAngelSensor extends ZigbeeSensor {

    public FireAngelSensor() {}

    protected FireAngelSensor(FireAngelSensor sensor) {
        super(sensor);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ZIGBEE_FIREANGEL_SENSOR;
    }

}
