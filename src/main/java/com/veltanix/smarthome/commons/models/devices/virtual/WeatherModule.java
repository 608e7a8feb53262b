package com.veltanix.smarthome.commons.models.devices.virtual;

import android.content.Context;

import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;

import java.util.Collections;
import java.util.List;

/**
 * This is a virtual device for storing shared state and actions regarding internal modules receiving
 * weather-related information
 */
public class WeatherModule extends Device {

    /**
     * The default id of the module
     */
    public static final long ID = 100663298L;

    /**
     * Constructor
     */
    public WeatherModule() {
        super();
        setId(ID);
        setName("Weather Module");
        setHidden(true);
    }

    /**
     * Copy path used by copy(); id, name and hidden flag come from the source device rather than
     * being reset here.
     */
    protected WeatherModule(Device device) {
        super(device);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.WEATHER_MODULE;
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        // No connect options are offered because this module is created internally, not paired by
        // the user.
        return Collections.emptyList();
    }

    @Override
    public WeatherModule copy() {
        return new WeatherModule(this);
    }

    @Override
    public String getConnectIntroduction(Context context) {
        // Returns null since there is no connect flow to introduce.
        return null;
    }
}
