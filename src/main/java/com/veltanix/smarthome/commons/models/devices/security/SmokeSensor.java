/*
 * Models a smoke sensor as a security device that keeps its panic, battery and connection state in
 * three numbered slots through getState and setState. It registers no components and has no action
 * or condition factories of its own. Tampering and intrusion are always reported as false. Its
 * connection setup follows the siren's pattern, with one ARC 868 option carrying smoke sensor
 * instructions.
 */
package com.veltanix.smarthome.commons.models.devices.security;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.IConnectible;

import java.util.Collections;
import java.util.List;

public class SmokeSensor extends SecurityDevice implements IConnectible {

    /**
     * These private slot numbers differ from Siren's for the same names. For example, the battery
     * slot is 2 here and 5 in Siren, so a slot number only has meaning for its own device type.
     */
    private static final int INDEX_PANIC = 1;
    private static final int INDEX_BATTERY_LOW_HIGH = 2;
    private static final int INDEX_CONNECT_DISCONNECT = 3;

    /**
     * Adds no components, unlike Siren. All state goes straight through setState.
     */
    public SmokeSensor() {

    }

    protected SmokeSensor(SmokeSensor another) {
        super(another);
    }

    public void panicNow() {
        setState(INDEX_PANIC, VALUE_PANIC);
    }

    @Override
    public boolean isBatteryLow() {
        // Returns false for an unset slot, since the constant is the receiver of equals.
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

    @Override
    public boolean isIntrusionDetected() {
        // Always false whatever the arm state, because this sensor has no tamper slot. isTampered
        // below is likewise fixed to false.
        return false;
    }

    @Override
    public boolean isConnected() {
        return VALUE_CONNECTED.equals(getState(INDEX_CONNECT_DISCONNECT));
    }

    public void connectNow() {
        setState(INDEX_CONNECT_DISCONNECT, VALUE_CONNECTED);
    }

    @Override
    public boolean isDisconnected() {
        return VALUE_DISCONNECTED.equals(getState(INDEX_CONNECT_DISCONNECT));
    }

    public void disconnectNow() {
        setState(INDEX_CONNECT_DISCONNECT, VALUE_DISCONNECTED);
    }     

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ARC_SMOKE_SENSOR;
    }

    @Override
    public boolean isTampered() {
        return false;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_security_smoke_sensor_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        // Returns one unmodifiable ARC 868 option with smoke sensor instruction text.
        ConnectOption connectOption = ConnectOptionFactory.createConnectArc868();
        connectOption.setInstruction(R.string.connecting_smoke_sensor);
        return Collections.singletonList(connectOption);
    }

    @Override
    public SmokeSensor copy() {
        return new SmokeSensor(this);
    }
}
