/*
 * Models a 433 MHz light as a Dimmer variant that reports the LIGHT type, shows its own connection
 * text and offers two ways to connect it.
 */
package com.veltanix.smarthome.commons.models.devices._433;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.DeviceType;

import java.util.Arrays;
import java.util.List;

public class Light extends Dimmer {

    public Light() {
    }

    /**
     * Copying is handed entirely to the Dimmer copy constructor, since Light adds no fields of its
     * own.
     */
    public Light(Light o) {
        super(o);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.LIGHT;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_aled_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        ConnectOption option1 = ConnectOptionFactory.createConnectArc433();

        ConnectOption option2 = ConnectOptionFactory.createCloneArc433();
        // Only the clone option is given an instruction; the direct-connect option keeps whatever
        // the factory set on it.
        option2.setInstruction(R.string.press_the_on_button_on_your_transmitter);

        return Arrays.asList(option1, option2);
    }

    @Override
    public Light copy() {
        return new Light(this);
    }

}
