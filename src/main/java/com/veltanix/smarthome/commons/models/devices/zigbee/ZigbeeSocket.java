/*
 * Models a Zigbee on/off socket. setInfo publishes the Zigbee and switch components for whichever
 * of indexes 0, 1 and INDEX_ON_OFF appear in getFunctions. The current state is read and written
 * directly on INDEX_ON_OFF. The inner switch component builds Actions and Conditions on that same
 * index for rules. copy duplicates the info list so the copy rebuilds components bound to itself.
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

public class ZigbeeSocket extends ZigbeeDevice implements ISwitch {

    public final static int INDEX_GROUP = 2;
    /**
     * INDEX_ON_OFF holds VALUE_ON or VALUE_OFF; a missing or other value makes both isOn and isOff
     * false.
     */
    public final static int INDEX_ON_OFF = 3;
    public final static Long VALUE_OFF = 0L;
    public final static Long VALUE_ON = 1L;
    private SwitchComponentImpl switchComponent = new SwitchComponentImpl();

    public ZigbeeSocket() {
    }

    protected ZigbeeSocket(ZigbeeSocket source) {
        super(source);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ZIGBEE_SOCKET;
    }

    @Override
    public ZigbeeSocket copy() {
        final ZigbeeSocket socket = new ZigbeeSocket(this);
        socket.setInfo(new ArrayList<>(getInfo()));
        return socket;
    }

    @Override
    public void setInfo(List<Integer> info) {
        // Components are rebuilt after the parent stores the new info; the Zigbee component,
        // mapped at both indexes 0 and 1, collapses to one entry in the HashSet.
        super.setInfo(info);

        // update components
        Map components = new HashMap<>();
        // network connection and cluster identify
        components.put(0, zigbeeComponent);
        components.put(1, zigbeeComponent);
        components.put(INDEX_ON_OFF, switchComponent);
        Set<Integer> indexes = getFunctions();
        components.keySet().retainAll(indexes);
        setComponents(new HashSet<>(components.values()));
    }

    @Override
    public boolean isOn() {
        return VALUE_ON.equals(getState(INDEX_ON_OFF));
    }

    @Override
    public void turnOnNow() {
        // Writes the state directly, whereas turnOn builds an Action for later execution.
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

    /**
     * Looks up the concrete switch class, which setInfo adds only when INDEX_ON_OFF is a function.
     */
    public boolean isSwitch() {
        return has(SwitchComponentImpl.class);
    }

    /**
     * Returns the switch component even when setInfo left it out of the component set.
     */
    @Override
    public IActionFactory actions() {
        return switchComponent;
    }

    @Override
    public boolean isControllable() {
        return true;
    }

    private class SwitchComponentImpl implements SwitchComponent, IActionFactory {

        @Override
        public Action turnOn() {
            return new Action(ZigbeeSocket.this, INDEX_ON_OFF, VALUE_ON);
        }

        @Override
        public Action turnOff() {
            return new Action(ZigbeeSocket.this, INDEX_ON_OFF, VALUE_OFF);
        }

        /**
         * On a single socket the group-off action is identical to turnOff.
         */
        @Override
        public Action turnGroupOff() {
            return new Action(ZigbeeSocket.this, INDEX_ON_OFF, VALUE_OFF);
        }

        @Override
        public Condition isOn() {
            return new Condition(ZigbeeSocket.this, INDEX_ON_OFF, RelationalOperator.EQUAL, VALUE_ON);
        }

        /**
         * State queries use EQUAL; the turned-on and turned-off forms use EQUAL_ with the same
         * value.
         */
        @Override
        public Condition isTurnedOn() {
            return new Condition(ZigbeeSocket.this, INDEX_ON_OFF, RelationalOperator.EQUAL_, VALUE_ON);
        }

        @Override
        public Condition isOff() {
            return new Condition(ZigbeeSocket.this, INDEX_ON_OFF, RelationalOperator.EQUAL, VALUE_OFF);
        }

        @Override
        public Condition isTurnedOff() {
            return new Condition(ZigbeeSocket.this, INDEX_ON_OFF, RelationalOperator.EQUAL_, VALUE_OFF);
        }

    }

}
