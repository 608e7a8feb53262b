/*
 * Models a 433 MHz handheld remote whose model, given at construction, fixes its channel count
 * through a lookup table. Each channel number is also a state index: press and release build
 * Actions that write the pressed or released value to that index, and the condition builders test
 * it. A public action factory, a public condition factory and a private Transmitter registered as
 * a component carry this logic. All three bind to the remote that made them, so the copy
 * constructor builds new ones.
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

public class RemoteControl extends Device implements IRemoteControl {

    public static final int CHANNEL_1 = 1;
    public static final int CHANNEL_2 = 2;
    public static final int CHANNEL_4 = 4;
    public static final int CHANNEL_5 = 5;
    public static final int CHANNEL_17 = 17;

    /**
     * Read-only table from remote model to channel count. For example, REMOTE_CONTROL_16_CHANNEL
     * gives 17, both AYCT models give 5 and two models give 1.
     */
    private static final Map<DeviceType, Integer> channels;

    static {
        Map<DeviceType, Integer> aMap = new HashMap<>();
        aMap.put(DeviceType.REMOTE_CONTROL_1_CHANNEL, CHANNEL_1);
        aMap.put(DeviceType.REMOTE_CONTROL_2_CHANNEL, CHANNEL_2);
        aMap.put(DeviceType.REMOTE_CONTROL_3_CHANNEL, CHANNEL_4);
        aMap.put(DeviceType.REMOTE_CONTROL_AYCT_202, CHANNEL_5);
        aMap.put(DeviceType.REMOTE_CONTROL_AYCT_303, CHANNEL_5);
        aMap.put(DeviceType.REMOTE_CONTROL_16_CHANNEL, CHANNEL_17);
        aMap.put(DeviceType.ARC_KEYCHAIN_REMOTE, CHANNEL_1);
        channels = Collections.unmodifiableMap(aMap);
    }

    private final DeviceType deviceType;
    private Transmitter transmitterComponent;
    private ActionFactory actionFactory;
    private ConditionFactory conditionFactory;

    /**
     * The type is not checked against the table here, so a type with no entry only fails later, in
     * getChannelCount.
     */
    public RemoteControl(DeviceType deviceType) {
        transmitterComponent = new TransmitterImpl();
        actionFactory = new ActionFactory();
        conditionFactory = new ConditionFactory();
        this.deviceType = deviceType;
        addComponent(transmitterComponent);
    }

    private RemoteControl(RemoteControl o) {
        super(o);
        deviceType = o.deviceType;
        transmitterComponent = new TransmitterImpl();
        actionFactory = new ActionFactory();
        conditionFactory = new ConditionFactory();
        addComponent(transmitterComponent);
    }

    public int getChannelCount() {
        // Unboxing the map result throws NullPointerException when the device type has no entry,
        // and also when the type is null.
        return channels.get(deviceType);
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
        return deviceType;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        // Only the keychain remote gets its own introduction; every other model shares the generic
        // remote text.
        if (deviceType == DeviceType.ARC_KEYCHAIN_REMOTE) {
            return context.getString(R.string.connect_remote_keychain);
        }
        return context.getString(R.string.connect_remote_control_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        return Collections.singletonList(ConnectOptionFactory.createConnectArcRemote433());
    }

    @Override
    public RemoteControl copy() {
        return new RemoteControl(this);
    }

    public class ActionFactory implements IActionFactory, Serializable {

        /**
         * The channel is passed unchecked as the state index, so press(3) yields an Action on
         * index 3 with VALUE_PRESSED.
         */
        public Action press(int channel) {
            return new Action(RemoteControl.this, channel, IRemoteControl.VALUE_PRESSED);
        }

        public Action release(int channel) {
            return new Action(RemoteControl.this, channel, IRemoteControl.VALUE_RELEASED);
        }

    }


    public class ConditionFactory implements IConditionFactory, Serializable {

        public Condition isPressed(int channel) {
            return new Condition(RemoteControl.this, channel, RelationalOperator.EQUAL, IRemoteControl.VALUE_PRESSED);
        }

        public Condition isReleased(int index) {
            return new Condition(RemoteControl.this, index, RelationalOperator.EQUAL, IRemoteControl.VALUE_RELEASED);
        }

    }


    /**
     * Repeats the factories' logic behind the Transmitter interface and forwards the channel count
     * to the outer remote.
     */
    private class TransmitterImpl implements Transmitter {

        @Override
        public Action press(int channel) {
            return new Action(RemoteControl.this, channel, IRemoteControl.VALUE_PRESSED);
        }

        @Override
        public Action release(int channel) {
            return new Action(RemoteControl.this, channel, IRemoteControl.VALUE_RELEASED);
        }

        @Override
        public Condition isPressed(int channel) {
            return new Condition(RemoteControl.this, channel, RelationalOperator.EQUAL, IRemoteControl.VALUE_PRESSED);
        }

        @Override
        public Condition isReleased(int channel) {
            return new Condition(RemoteControl.this, channel, RelationalOperator.EQUAL, IRemoteControl.VALUE_RELEASED);
        }

        @Override
        public int getChannelCount() {
            // Delegates instead of caching, so it runs the outer remote's table lookup each time
            // and fails the same way on a type with no entry.
            return RemoteControl.this.getChannelCount();
        }

    }

}
