/*
 * Models a Zigbee on/off switch whose state is read and written by index through getState and
 * setState, with index 3 holding 1L for on and 0L for off. setInfo rebuilds the components from
 * the function indices the device reports. A single inner component both builds Action and
 * Condition objects for index 3 and serves as the action factory that actions() returns.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.ISwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZigbeeBuiltInSwitch extends ZigbeeDevice implements ISwitch {

    public static final int INDEX_GROUP = 2;
    public static final int INDEX_ON_OFF = 3;

    public static final Long VALUE_ON = 1L;
    public static final Long VALUE_OFF = 0L;

    /**
     * Bound to this instance as an inner class; it is installed as a component and also handed out
     * by actions().
     */
    private SwitchComponentImpl switchComponent;

    public ZigbeeBuiltInSwitch() {
        super();
        this.switchComponent = new SwitchComponentImpl();
    }

    protected ZigbeeBuiltInSwitch(ZigbeeBuiltInSwitch zbls) {
        super(zbls);
        // Creates a new component bound to the copy; the copied device's components are rebuilt
        // only when copy() then calls setInfo.
        this.switchComponent = new SwitchComponentImpl();
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ZIGBEE_BUILT_IN_SWITCH;
    }

    @Override
    public ZigbeeBuiltInSwitch copy() {
        ZigbeeBuiltInSwitch copy = new ZigbeeBuiltInSwitch(this);
        // Passes a new list so the copy does not share its info list with the original, and
        // setInfo rebuilds the copy's components from it.
        copy.setInfo(new ArrayList<>(getInfo()));
        return copy;
    }

    public void setInfo(List<Integer> info) {
        // The superclass stores the info first, so getFunctions below reads the new list.
        super.setInfo(info);

        // function index -> component providing it; indices 0 and 1 belong to the zigbee address
        Map map = new HashMap<>();
        map.put(0, this.zigbeeComponent);
        map.put(1, this.zigbeeComponent);
        map.put(INDEX_ON_OFF, this.switchComponent);

        Set<Integer> functions = this.getFunctions();
        // Keeps only the reported indices. For example, functions {0, 3} keep zigbeeComponent and
        // switchComponent; without 3, isSwitch becomes false.
        map.keySet().retainAll(functions);

        // Copying into a set keeps zigbeeComponent once, even when both index 0 and index 1 are
        // reported.
        this.setComponents(new HashSet<>(map.values()));
    }
    public boolean isOn() {
        // A missing state counts as neither on nor off, so isOn and isOff can both be false.
        return VALUE_ON.equals(getState(INDEX_ON_OFF));
    }

    public void turnOnNow() {
        setState(INDEX_ON_OFF, VALUE_ON);
    }

    public boolean isOff() {
        return VALUE_OFF.equals(getState(INDEX_ON_OFF));
    }

    public void turnOffNow() {
        setState(INDEX_ON_OFF, VALUE_OFF);
    }

    public boolean isSwitch() {
        return has(SwitchComponentImpl.class);
    }

    @Override
    public boolean isControllable() {
        // Returns true regardless of which components setInfo installed.
        return true;
    }

    @Override
    public IActionFactory actions() {
        // Returns the same component instance on every call.
        return this.switchComponent;
    }

    private class SwitchComponentImpl implements SwitchComponent, IActionFactory {

        @Override
        public Action turnOn() {
            return new Action(ZigbeeBuiltInSwitch.this, INDEX_ON_OFF, VALUE_ON);
        }

        @Override
        public Action turnGroupOff() {
            // Builds the same Action as turnOff; INDEX_GROUP is not used.
            return new Action(ZigbeeBuiltInSwitch.this, INDEX_ON_OFF, VALUE_OFF);
        }

        @Override
        public Action turnOff() {
            return new Action(ZigbeeBuiltInSwitch.this, INDEX_ON_OFF, VALUE_OFF);
        }

        @Override
        public Condition isOn() {
            return new Condition(ZigbeeBuiltInSwitch.this, INDEX_ON_OFF, RelationalOperator.EQUAL, VALUE_ON);
        }

        @Override
        public Condition isTurnedOn() {
            return new Condition(ZigbeeBuiltInSwitch.this, INDEX_ON_OFF, RelationalOperator.EQUAL_, VALUE_ON);
        }

        @Override
        public Condition isOff() {
            return new Condition(ZigbeeBuiltInSwitch.this, INDEX_ON_OFF, RelationalOperator.EQUAL, VALUE_OFF);
        }

        @Override
        public Condition isTurnedOff() {
            return new Condition(ZigbeeBuiltInSwitch.this, INDEX_ON_OFF, RelationalOperator.EQUAL_, VALUE_OFF);
        }

    }
}
