/*
 * Gives a Zigbee temperature and humidity sensor its fixed device type and icon. Copies are made
 * through the protected copy constructor, and the copy also gets its own info list.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.DeviceType;

import java.util.ArrayList;

/**
 * Temperature and humidity sensor; the thermometer and humidity components come from the functions
 * it reports, as for every ZigbeeSensor.
 */
public class ZigbeeTemperatureAndHumiditySensor extends ZigbeeSensor {

    public ZigbeeTemperatureAndHumiditySensor() {
    }

    protected ZigbeeTemperatureAndHumiditySensor(ZigbeeTemperatureAndHumiditySensor source) {
        super(source);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ZIGBEE_TEMPERATURE_AND_HUMIDITY_SENSOR;
    }

    @Override
    public ZigbeeTemperatureAndHumiditySensor copy() {
        ZigbeeTemperatureAndHumiditySensor copy = new ZigbeeTemperatureAndHumiditySensor(this);
        // The copy gets a new ArrayList holding the same info entries. Adding or removing entries
        // in either list leaves the other unchanged, but the entries themselves are shared
        // objects.
        copy.setInfo(new ArrayList<>(getInfo()));
        return copy;
    }

    @Override
    public int getIcon() {
        return R.drawable.icon_temperature_humidity_sensor;
    }
}
