/*
 * Fixes the inherited sensor to the smoke type: it reports ZIGBEE_SMOKE_SENSOR and always shows
 * the smoke icon. Because that type is not FireAngel, components are still chosen by the inherited
 * zone-type logic.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.DeviceType;

import java.util.ArrayList;

public class ZigbeeSmokeSensor extends ZigbeeSensor {

    public ZigbeeSmokeSensor() {
    }

    protected ZigbeeSmokeSensor(ZigbeeSmokeSensor source) {
        super(source);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ZIGBEE_SMOKE_SENSOR;
    }

    /**
     * Overridden so a copy stays a smoke sensor.
     */
    @Override
    public ZigbeeSmokeSensor copy() {
        final ZigbeeSmokeSensor sensor = new ZigbeeSmokeSensor(this);
        sensor.setInfo(new ArrayList<>(getInfo()));
        return sensor;
    }

    @Override
    public int getIcon() {
        return R.drawable.icon_smoke_sensor;
    }
}
