/*
 * Represents an open/close/stop actuator whose live values sit in indexed Device state slots,
 * while its inversion flag lives separately in the device info list at position 4. The local open,
 * close and stop methods write state directly, whereas the private ActuatorComponent, registered
 * with the base device and returned by actions(), builds Action objects aimed at the same indices
 * for later execution. Invert actions read the current info flag at the moment they are built and
 * carry its opposite. Connecting offers a direct connect flow and a clone flow.
 */
package com.veltanix.smarthome.commons.models.devices._433;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.IActuatorComponent;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.IActuator;

import java.util.Arrays;
import java.util.List;

public class Actuator extends Device implements IActuator {

    //Indices
    public static final int INDEX_OPEN_CLOSE = 0;
    /**
     * Stop has its own state slot, so writing it does not overwrite the open/close value kept in
     * slot 0.
     */
    public static final int INDEX_STOP = 1;
    public static final int INDEX_INVERT = 2;

    //Values
    public static final Long VALUE_OPEN = 1L;
    public static final Long VALUE_CLOSE = 0L;
    /**
     * Stop shares the numeric value 1 with open; only the slot it is written to tells them apart.
     */
    public static final Long VALUE_STOP = VALUE_OPEN;
    public static final Integer VALUE_NOT_INVERTED = 0;
    public static final Integer VALUE_INVERTED = 1;

    /**
     * Position in the info list, not a state slot; actions for inversion target INDEX_INVERT
     * instead.
     */
    public static final int INDEX_DEVICE_INFO_INVERT_STATUS = 4;

    private ActuatorComponent actuatorComponent;

    public Actuator() {
        // Each instance needs its own component because the inner class captures Actuator.this, so
        // every action it builds targets this device.
        actuatorComponent = new ActuatorComponent();
        addComponent(actuatorComponent);
    }

    private Actuator(Actuator source) {
        super(source);
        // The copy builds a fresh component rather than reusing the source's, otherwise actions
        // created from the copy would still point at the source device.
        actuatorComponent = new ActuatorComponent();
        addComponent(actuatorComponent);
    }

    public boolean isOpen() {
        // Calling equals on the constant makes a null state return false, so with no recorded
        // value neither isOpen nor isClosed is true.
        return VALUE_OPEN.equals(getState(INDEX_OPEN_CLOSE));
    }

    public void open() {
        setState(INDEX_OPEN_CLOSE, VALUE_OPEN);
    }

    public boolean isClosed() {
        return VALUE_CLOSE.equals(getState(INDEX_OPEN_CLOSE));
    }

    public void close() {
        setState(INDEX_OPEN_CLOSE, VALUE_CLOSE);
    }

    public boolean isStopped() {
        return VALUE_STOP.equals(getState(INDEX_STOP));
    }

    public void stop() {
        setState(INDEX_STOP, VALUE_STOP);
    }

    public boolean isInverted() {
        // The size check keeps a short info list from throwing and reads it as not inverted;
        // Integer.equals matches only an Integer, so the entry must be stored as an Integer 1.
        return getInfo().size() > INDEX_DEVICE_INFO_INVERT_STATUS && VALUE_INVERTED.equals(getInfo().get(INDEX_DEVICE_INFO_INVERT_STATUS));
    }

    public void invert() {
        // List.set replaces an existing element, so the info list must already reach index 4; the
        // stored flag toggles, e.g. 1 becomes 0.
        getInfo().set(INDEX_DEVICE_INFO_INVERT_STATUS, getInvertedValue());
    }

    private int getInvertedValue() {
        // Inverted (1) yields 0; anything else, including a missing entry, yields 1.
        return isInverted() ? VALUE_NOT_INVERTED : VALUE_INVERTED;
    }

    @Override
    public IActionFactory actions() {
        return actuatorComponent;
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ACTUATOR;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_asun_650_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        ConnectOption arc = ConnectOptionFactory.createConnectArc433();
        ConnectOption clone = ConnectOptionFactory.createCloneArc433();
        clone.setInstruction(R.string.press_the_on_button_on_your_transmitter);
        clone.setMessage(R.string.waiting_for_on_signal);
        // Two options in fixed order: direct connect first, then cloning with the instruction and
        // waiting message changed to an on-button press.
        return Arrays.asList(arc, clone);
    }

    @Override
    public Actuator copy() {
        return new Actuator(this);
    }

    private class ActuatorComponent implements IActuatorComponent, IActionFactory {

        @Override
        public Action open() {
            return new Action(Actuator.this, INDEX_OPEN_CLOSE, VALUE_OPEN);
        }

        @Override
        public Action close() {
            return new Action(Actuator.this, INDEX_OPEN_CLOSE, VALUE_CLOSE);
        }

        @Override
        public Action stop() {
            return new Action(Actuator.this, INDEX_STOP, VALUE_STOP);
        }

        @Override
        public Action invert() {
            // The value is computed when the action is created, not when it runs, so an action
            // built while inverted carries 0.
            return new Action(Actuator.this, INDEX_INVERT, getInvertedValue());
        }
    }
}
