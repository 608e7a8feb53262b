/*
 * Models a 433 MHz wall-mounted transmitter that behaves like a remote: each channel number is a
 * state index, press and release set it to the pressed or released value, and the conditions test
 * it. The channel count is looked up once, at construction, from a table keyed by device type that
 * reuses the remote's channel constants. A public action factory, a public condition factory and a
 * private Transmitter component all bind to the wall switch that made them, so the copy
 * constructor creates new ones.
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
import com.veltanix.smarthome.commons.models.devices.IRemoteControl;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallSwitch extends Device implements IRemoteControl {

    /**
     * Read-only table from wall model to channel count. For example, WALL_SWITCH_AGST_8802 maps to
     * CHANNEL_2, so getChannelCount returns 2.
     */
    private static final Map<DeviceType, Integer> types;

    static {
        Map<DeviceType, Integer> aMap = new HashMap<>();
        aMap.put(DeviceType.WALL_CONTROL_1_CHANNEL, RemoteControl.CHANNEL_1);
        aMap.put(DeviceType.WALL_CONTROL_2_CHANNEL, RemoteControl.CHANNEL_2);
        aMap.put(DeviceType.ARC_ACTION_BUTTON, RemoteControl.CHANNEL_1);
        aMap.put(DeviceType.AWMT, RemoteControl.CHANNEL_2);
        aMap.put(DeviceType.WALL_SWITCH_AGST_8800, RemoteControl.CHANNEL_1);
        aMap.put(DeviceType.WALL_SWITCH_AGST_8802, RemoteControl.CHANNEL_2);
        aMap.put(DeviceType.ARC_ROTARY_DIMMER, RemoteControl.CHANNEL_1);
        types = Collections.unmodifiableMap(aMap);
    }

    private final int channels;
    private final DeviceType type;
    private Transmitter transmitterComponent;
    private ActionFactory actionFactory;
    private ConditionFactory conditionFactory;

    public WallSwitch(DeviceType type) {
        transmitterComponent = new TransmitterImpl();
        actionFactory = new ActionFactory();
        conditionFactory = new ConditionFactory();
        this.type = type;
        // Unboxing into the int field throws NullPointerException for a type missing from the
        // table, so an unknown type fails at construction.
        this.channels = types.get(type);
        addComponent(transmitterComponent);
    }

    private WallSwitch(WallSwitch o) {
        super(o);
        type = o.type;
        // Copies the cached count instead of repeating the table lookup.
        channels = o.channels;
        transmitterComponent = new TransmitterImpl();
        actionFactory = new ActionFactory();
        conditionFactory = new ConditionFactory();
        addComponent(transmitterComponent);
    }

    public int getChannelCount() {
        return channels;
    }

    @Override
    public IActionFactory actions() {
        return actionFactory;
    }

    @Override
    public IConditionFactory conditions() {
        return conditionFactory;
    }

    @Override
    public DeviceType getDeviceType() {
        return type;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_wall_switch_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        ConnectOption option = ConnectOptionFactory.createConnectArcRemote433();
        // Unlike the handheld remote, this option is given an explicit instruction before being
        // returned as a one-item list.
        option.setInstruction(R.string.press_the_on_button_on_your_transmitter);
        return Collections.singletonList(option);
    }

    @Override
    public WallSwitch copy() {
        return new WallSwitch(this);
    }

    public class ActionFactory implements IActionFactory, Serializable {

        /**
         * The channel is used unchecked as the state index, so press(2) yields an Action on index
         * 2 with VALUE_PRESSED.
         */
        public Action press(int channel) {
            return new Action(WallSwitch.this, channel, IRemoteControl.VALUE_PRESSED);
        }

        public Action release(int channel) {
            return new Action(WallSwitch.this, channel, IRemoteControl.VALUE_RELEASED);
        }

    }


    public class ConditionFactory implements IConditionFactory, Serializable {

        public Condition isPressed(int channel) {
            return new Condition(WallSwitch.this, channel, RelationalOperator.EQUAL, IRemoteControl.VALUE_PRESSED);
        }

        public Condition isReleased(int channel) {
            return new Condition(WallSwitch.this, channel, RelationalOperator.EQUAL, IRemoteControl.VALUE_RELEASED);
        }

    }


    /**
     * The constructor registers this as the device's component; it repeats the factories' Action
     * and Condition building behind the Transmitter interface.
     */
    private class TransmitterImpl implements Transmitter {

        @Override
        public Action press(int channel) {
            return new Action(WallSwitch.this, channel, IRemoteControl.VALUE_PRESSED);
        }

        @Override
        public Action release(int channel) {
            return new Action(WallSwitch.this, channel, IRemoteControl.VALUE_RELEASED);
        }

        @Override
        public Condition isPressed(int channel) {
            return new Condition(WallSwitch.this, channel, RelationalOperator.EQUAL, IRemoteControl.VALUE_PRESSED);
        }

        @Override
        public Condition isReleased(int channel) {
            return new Condition(WallSwitch.this, channel, RelationalOperator.EQUAL, IRemoteControl.VALUE_RELEASED);
        }

        @Override
        public int getChannelCount() {
            // Returns the count that the outer wall switch cached at construction.
            return WallSwitch.this.getChannelCount();
        }

    }

}
