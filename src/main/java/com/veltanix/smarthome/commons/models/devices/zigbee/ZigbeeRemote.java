/*
 * Defines a Zigbee remote that reports the light-link remote device type, takes its connection
 * intro text from Android string resources and offers one way to connect.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.DeviceType;

import java.util.Collections;
import java.util.List;

public class ZigbeeRemote extends ZigbeeDevice {

    public ZigbeeRemote() {
        super();
    }

    protected ZigbeeRemote(ZigbeeRemote other) {
        super(other);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ZIGBEE_LIGHT_LINK_REMOTE;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_zigbee_remote_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        // A single option that connects without a short id, with instruction and message resources
        // set; singletonList returns an immutable list.
        ConnectOption option = ConnectOptionFactory.createConnectZigbeeWithoutShortId();
        option.setInstruction(R.string.keep_pressing_the_button);
        option.setMessage(R.string.connecting_device);
        return Collections.singletonList(option);
    }

    @Override
    public ZigbeeRemote copy() {
        // Goes through the copy constructor, which only passes through to ZigbeeDevice.
        return new ZigbeeRemote(this);
    }
}
