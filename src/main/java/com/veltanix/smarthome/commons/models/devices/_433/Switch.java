/*
 * Models a 433 MHz on/off switch whose state lives in slot 0, holding 1 for on and 0 for off.
 * Direct methods read and write that slot. A package-visible inner component builds Actions and
 * Conditions over the slot and is also the action factory that actions() returns. The public
 * ConditionFactory only forwards to that component, so both helpers must belong to the same
 * switch; each constructor creates them fresh and registers the component.
 */
package com.veltanix.smarthome.commons.models.devices._433;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.ISwitch;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Switch extends Device implements ISwitch {

    public static final int INDEX_ON_OFF = 0;
    public static final Long VALUE_ON = 1L;
    public static final Long VALUE_OFF = 0L;
    /**
     * Used only as an action value for turning a group off; a state of 2 makes both isOn and isOff
     * return false.
     */
    public static final Long VALUE_GROUP_OFF = 2L;

    SwitchComponentImpl switchComponent;
    private ConditionFactory conditionFactory;

    public Switch() {
        switchComponent = new SwitchComponentImpl();
        conditionFactory = new ConditionFactory();
        addComponent(switchComponent);
    }

    /**
     * New inner helpers are built because the originals are bound to o; sharing them would make
     * the copy's actions target the original switch.
     */
    protected Switch(Switch o) {
        super(o);
        switchComponent = new SwitchComponentImpl();
        conditionFactory = new ConditionFactory();
        addComponent(switchComponent);
    }

    @Override
    public boolean isOn() {
        // Calling equals on the constant means a null state gives false, so isOn and isOff can
        // both be false before any state is set.
        return VALUE_ON.equals(getState(INDEX_ON_OFF));
    }

    @Override
    public void turnOnNow() {
        setState(INDEX_ON_OFF, VALUE_ON);
    }

    @Override
    public boolean isOff() {
        return VALUE_OFF.equals(getState(INDEX_ON_OFF));
    }

    @Override
    public void turnOffNow() {
        setState(INDEX_ON_OFF, VALUE_OFF);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.SWITCH;
    }

    @Override
    public IActionFactory actions() {
        // Returns the component itself, which also implements IActionFactory, so actions and the
        // registered component are one object.
        return switchComponent;
    }

    public ConditionFactory conditions() {
        return conditionFactory;
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        ConnectOption arcOption = ConnectOptionFactory.createConnectArc433();
        ConnectOption cloneOption = ConnectOptionFactory.createCloneArc433();
        return Arrays.asList(arcOption, cloneOption);
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_switch_intro);
    }

    @Override
    public Switch copy() {
        return new Switch(this);
    }

    class SwitchComponentImpl implements SwitchComponent, IActionFactory {

        @Override
        public Action turnOn() {
            return new Action(Switch.this, INDEX_ON_OFF, VALUE_ON);
        }

        @Override
        public Action turnOff() {
            return new Action(Switch.this, INDEX_ON_OFF, VALUE_OFF);
        }

        @Override
        public Action turnGroupOff() {
            return new Action(Switch.this, INDEX_ON_OFF, VALUE_GROUP_OFF);
        }

        @Override
        public Condition isOn() {
            return new Condition(Switch.this, INDEX_ON_OFF, RelationalOperator.EQUAL, VALUE_ON);
        }

        @Override
        public Condition isTurnedOn() {
            // Uses the same slot and value as isOn but with the EQUAL_ operator; isTurnedOff pairs
            // with isOff in the same way.
            return new Condition(Switch.this, INDEX_ON_OFF, RelationalOperator.EQUAL_, VALUE_ON);
        }

        @Override
        public Condition isOff() {
            return new Condition(Switch.this, INDEX_ON_OFF, RelationalOperator.EQUAL, VALUE_OFF);
        }

        @Override
        public Condition isTurnedOff() {
            return new Condition(Switch.this, INDEX_ON_OFF, RelationalOperator.EQUAL_, VALUE_OFF);
        }

    }


    /**
     * Each method forwards to switchComponent, so replacing that field changes which switch these
     * conditions are built for.
     */
    public class ConditionFactory implements Serializable {

        public Condition isOn() {
            return switchComponent.isOn();
        }

        public Condition isTurnedOn() {
            return switchComponent.isTurnedOn();
        }

        public Condition isOff() {
            return switchComponent.isOff();
        }

        public Condition isTurnedOff() {
            return switchComponent.isTurnedOff();
        }

    }

}
