/*
 * Leakage sensor model that adds only a fixed device type and icon to ZigbeeSensor.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.DeviceType;

import java.util.ArrayList;

public class ZigbeeLeakageSensor extends ZigbeeSensor {

    public ZigbeeLeakageSensor() {
        super();
    }

    protected ZigbeeLeakageSensor(ZigbeeLeakageSensor entity) {
        super(entity);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ZIGBEE_LEAKAGE_SENSOR;
    }

    @Override
    public ZigbeeLeakageSensor copy() {
        ZigbeeLeakageSensor copy = new ZigbeeLeakageSensor(this);
        // The copy constructor sets no info, so copy() hands the copy a new ArrayList of this
        // sensor's info values, and the two do not share one list.
        copy.setInfo(new ArrayList<>(getInfo()));

        return copy;
    }

    @Override
    public int getIcon() {
        return R.drawable.icon_leakage_sensor;
    }
}
