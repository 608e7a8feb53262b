/*
 * Carbon monoxide sensor model: a ZigbeeSensor with its own device type and icon, plus a copy()
 * that rebuilds state from the copied info.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.DeviceType;

import java.util.ArrayList;

public class ZigbeeCarbonMonoxideSensor extends ZigbeeSensor {

    public ZigbeeCarbonMonoxideSensor() {}

    protected ZigbeeCarbonMonoxideSensor(ZigbeeCarbonMonoxideSensor sensor) {
        super(sensor);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ZIGBEE_CARBON_MONOXIDE_SENSOR;
    }

    @Override
    public ZigbeeCarbonMonoxideSensor copy() {
        ZigbeeCarbonMonoxideSensor copy = new ZigbeeCarbonMonoxideSensor(this);
        // Passes a new list so the copy does not share its info list with the original sensor.
        copy.setInfo(new ArrayList<>(getInfo()));
        return copy;
    }

    @Override
    public int getIcon() {
        return R.drawable.icon_carbon_monoxide_sensor;
    }
}
