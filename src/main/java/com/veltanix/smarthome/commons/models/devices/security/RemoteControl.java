/*
 * Models a remote control as a SecurityDevice with one extra state slot, slot 1 for battery, next
 * to the inherited arm/disarm slot 0. Connection, intrusion and tamper are fixed answers rather
 * than state reads. conditions() offers only arm and battery Conditions. copy() passes this
 * instance to the protected constructor, which registers a battery component bound to the new
 * object.
 */
package com.veltanix.smarthome.commons.models.devices.security;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.components.BatterySensorSimple;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class RemoteControl extends SecurityDevice {

    public static final int INDEX_BATTERY_LOW_HIGH = 1;

    private BatterySensorSimple batteryIndicatorComponent = new BatterySensorImpl(this,
        INDEX_BATTERY_LOW_HIGH);
    private ConditionFactory conditionFactory = new ConditionFactory();

    public RemoteControl() {
        addComponent(batteryIndicatorComponent);
    }

    /**
     * Accepts any Device, not only a RemoteControl, and passes it to SecurityDevice's copy
     * constructor. The battery component always comes fresh from the field initializer.
     */
    protected RemoteControl(final Device original) {
        super(original);
        addComponent(batteryIndicatorComponent);
    }

    /**
     * With no connection slot, the remote always reports connected, and isDisconnected always
     * reports false.
     */
    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isDisconnected() {
        return false;
    }

    /**
     * Intrusion and tamper are reported as absent whatever the arm state is.
     */
    @Override
    public boolean isIntrusionDetected() {
        return false;
    }

    @Override
    public boolean isTampered() {
        return false;
    }

    @Override
    public boolean isBatteryLow() {
        // Tests slot 1 against the inherited 0 (low) or 1 (ok). Any other value makes both checks
        // false.
        return VALUE_BATTERY_LOW.equals(getState(INDEX_BATTERY_LOW_HIGH));
    }

    public void setBatteryLowNow() {
        setState(INDEX_BATTERY_LOW_HIGH, VALUE_BATTERY_LOW);
    }

    @Override
    public boolean isBatteryOk() {
        return VALUE_BATTERY_OK.equals(getState(INDEX_BATTERY_LOW_HIGH));
    }

    public void setBatteryOkNow() {
        setState(INDEX_BATTERY_LOW_HIGH, VALUE_BATTERY_OK);
    }

    public ConditionFactory conditions() {
        return conditionFactory;
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ARC_REMOTE;
    }

    @Override
    public String getConnectIntroduction(final Context context) {
        return context.getString(R.string.connect_alkct_2000_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        ConnectOption connectOption = ConnectOptionFactory.createConnectArc868();
        connectOption.setInstruction(R.string.connecting_remote_control);
        return Collections.singletonList(connectOption);
    }

    @Override
    public RemoteControl copy() {
        return new RemoteControl(this);
    }

    /**
     * Inner class, so Java serialization of it also writes the enclosing remote.
     */
    public class ConditionFactory implements Serializable {

        public Condition isArmed() {
            return armDisarmComponent.isArmed();
        }

        public Condition isDisarmed() {
            return armDisarmComponent.isDisarmed();
        }

        public Condition isBatteryLow() {
            return batteryIndicatorComponent.isBatteryLow();
        }

        public Condition isBatteryOk() {
            return batteryIndicatorComponent.isBatteryOk();
        }
    }
}
