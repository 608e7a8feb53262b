/*
 * Models a doorbell button: state slot 0 holds 1 when pressed and 0 when released, and the device
 * type comes from the constructor. TransmitterImpl, the component registered with the base device,
 * builds press and release actions and conditions for whatever channel index it receives and
 * reports a single channel. The public ActionFactory and ConditionFactory wrap it, fixing the
 * channel to INDEX_PRESS_RELEASE and exposing only press and isPressed.
 */
package com.veltanix.smarthome.commons.models.devices._433;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.Transmitter;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class Doorbell extends Device {

    //Indices
    public static final int INDEX_PRESS_RELEASE = 0;

    //Values
    public static final Long VALUE_RELEASED = 0L;
    public static final Long VALUE_PRESSED = 1L;

    private Transmitter transmitterComponent;
    private ActionFactory actionFactory;
    private ConditionFactory conditionFactory;

    /**
     * Final; the copy constructor takes it straight from the source.
     */
    private final DeviceType type;

    public Doorbell(DeviceType type) {
        transmitterComponent = new TransmitterImpl();
        actionFactory = new ActionFactory();
        conditionFactory = new ConditionFactory();
        this.type = type;
        // Registration happens last, after every field has been assigned.
        addComponent(transmitterComponent);
    }

    protected Doorbell(Doorbell source) {
        super(source);
        transmitterComponent = new TransmitterImpl();
        actionFactory = new ActionFactory();
        conditionFactory = new ConditionFactory();
        // Reads the source's field directly, not getDeviceType(), so a subclass override of that
        // method does not change the copied type.
        this.type = source.type;
        addComponent(transmitterComponent);
    }

    public boolean isPressed() {
        // A null state compares unequal to the constant and reads as not pressed.
        return VALUE_PRESSED.equals(getState(INDEX_PRESS_RELEASE));
    }

    public void pressNow() {
        // Only the pressed value is written here; no method in this class stores VALUE_RELEASED in
        // state.
        setState(INDEX_PRESS_RELEASE, VALUE_PRESSED);
    }

    @Override
    public DeviceType getDeviceType() {
        return type;
    }

    public ActionFactory actions() {
        return actionFactory;
    }

    public ConditionFactory conditions() {
        return conditionFactory;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_doorbell_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        ConnectOption connectArc433 = ConnectOptionFactory.createConnectArcTransmitter433();
        connectArc433.setInstruction(R.string.press_the_doorbell);
        connectArc433.setMessage(R.string.waiting_for_button_press);
        return Collections.singletonList(connectArc433);
    }

    @Override
    public Doorbell copy() {
        return new Doorbell(this);
    }

    private class TransmitterImpl implements Transmitter {

        @Override
        public Action press(int channel) {
            // The channel is used directly as the state index and is not checked against
            // getChannelCount.
            return new Action(Doorbell.this, channel, VALUE_PRESSED);
        }

        @Override
        public Action release(int channel) {
            return new Action(Doorbell.this, channel, VALUE_RELEASED);
        }

        @Override
        public Condition isPressed(int channel) {
            return new Condition(Doorbell.this, channel, RelationalOperator.EQUAL, VALUE_PRESSED.longValue());
        }

        @Override
        public Condition isReleased(int channel) {
            return new Condition(Doorbell.this, channel, RelationalOperator.EQUAL, VALUE_RELEASED.longValue());
        }

        @Override
        public int getChannelCount() {
            // One channel, which the factories address as index 0.
            return 1;
        }
    }

    /**
     * As an inner class it holds a reference to the enclosing Doorbell, so serializing it includes
     * the device.
     */
    public class ActionFactory implements Serializable {

        public Action press() {
            // Fixes the channel to slot 0; release actions are reachable only through the
            // transmitter component itself.
            return transmitterComponent.press(INDEX_PRESS_RELEASE);
        }
    }

    public class ConditionFactory implements Serializable {

        public Condition isPressed() {
            // Checks slot 0 with the EQUAL operator against the pressed value.
            return transmitterComponent.isPressed(INDEX_PRESS_RELEASE);
        }
    }
}
