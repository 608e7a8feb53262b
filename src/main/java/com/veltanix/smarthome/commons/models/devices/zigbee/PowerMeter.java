/*
 * Models a Zigbee device that keeps an on/off value under function index 3 and a level under index
 * 4, read and written through the inherited getState and setState. setInfo decides which
 * components the device exposes, keeping only those whose function index appears in getFunctions.
 * The inner switch and dimmer components turn the same indices into Action and Condition objects
 * aimed at this instance. ActionFactory, returned by actions(), forwards to those components.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.DimmerComponent;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.IDimmer;
import com.veltanix.smarthome.commons.models.devices.ISwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PowerMeter extends ZigbeeDevice implements IDimmer {

    /**
     * These are the values stored under function 3; isOn and isOff compare with equals, so a
     * missing (null) state makes both return false.
     */
    public static final Long VALUE_ON = 1L;
    public static final Long VALUE_OFF = 0L;

    /**
     * Both components are created with every instance; setInfo decides which of them end up in
     * components.
     */
    private SwitchComponentImpl switchComponent = new SwitchComponentImpl();
    private DimmerComponentImpl dimmerComponent = new DimmerComponentImpl();

    public ActionFactory actionFactory = new ActionFactory();

    public PowerMeter() {

    }

    private PowerMeter(PowerMeter powerMeter) {
        super(powerMeter);
    }

    @Override
    public final DeviceType getDeviceType() {
        return DeviceType.ZIGBEE_POWER_METER;
    }

    @Override
    public final Device copy() {
        // The copy constructor only passes the source to super. Calling setInfo on the copy with
        // its own new ArrayList rebuilds components from the copy's inner objects, which are bound
        // to the copy rather than to this.
        PowerMeter copy = new PowerMeter(this);
        copy.setInfo(new ArrayList<Integer>(this.info));
        return copy;
    }

    @Override
    public final void setInfo(List<Integer> info) {
        super.setInfo(info);
        // Function index -> component; only the functions this device reports are kept
        Map functionComponentMap = new HashMap<>();
        functionComponentMap.put(0, zigbeeComponent);
        functionComponentMap.put(1, zigbeeComponent);
        functionComponentMap.put(3, switchComponent);
        functionComponentMap.put(4, dimmerComponent);

        Set<Integer> functionsSet = getFunctions();
        // retainAll on the key set removes the matching entries from the map itself.
        functionComponentMap.keySet().retainAll(functionsSet);
        this.components = new HashSet<>(functionComponentMap.values());
    }

    @Override
    public final boolean isOn() {
        return VALUE_ON.equals(getState(3));
    }

    @Override
    public final boolean isOff() {
        return VALUE_OFF.equals(getState(3));
    }

    @Override
    public final void turnOnNow() {
        setState(3, VALUE_ON);
    }

    @Override
    public final void turnOffNow() {
        setState(3, VALUE_OFF);
    }

    @Override
    public final boolean hasLevel() {
        return getState(4) != null;
    }

    @Override
    public final void setLevel(Long level) {
        setState(4, level);
    }

    @Override
    public final int getLevel() {
        Long state = getState(4);
        // A missing level reads as 0.
        return state == null ? 0 : state.intValue();
    }

    @Override
    public final boolean isControllable() {
        // Returns false no matter which components are present.
        return false;
    }

    private final class SwitchComponentImpl implements SwitchComponent {

        private SwitchComponentImpl() {
        }

        @Override
        public Action turnOn() {
            return new Action(PowerMeter.this, 3, VALUE_ON);
        }

        @Override
        public Action turnOff() {
            return new Action(PowerMeter.this, 3, VALUE_OFF);
        }

        @Override
        public Condition isOn() {
            return new Condition(PowerMeter.this, 3, RelationalOperator.EQUAL, VALUE_ON.longValue());
        }

        @Override
        public Condition isOff() {
            return new Condition(PowerMeter.this, 3, RelationalOperator.EQUAL, VALUE_OFF.longValue());
        }
    }

    public class DimmerComponentImpl implements DimmerComponent {

        private DimmerComponentImpl() {
        }

        @Override
        public Action dim(int level) {
            return new Action(PowerMeter.this, 4, level);
        }

        @Override
        public int getDimLevelInPercent() {
            // Adds 1 to the level and scales by 0.39215687 before rounding: level 254 gives 255 ×
            // 0.392 = 100, level 127 gives about 50, and level 0 gives 0.
            return Math.round((PowerMeter.this.getLevel() + 1) * 0.39215687F);
        }

        @Override
        public int getMaxDimLevel() {
            return 254;
        }
    }

    @Override
    public final IDimmer.IActionFactory actions() {
        return this.actionFactory;
    }

    /**
     * Both interfaces are met by forwarding to this device's switch and dimmer components.
     */
    public final class ActionFactory implements DimmerComponent, IDimmer.IActionFactory {
        @Override
        public Action turnOn() {
            return switchComponent.turnOn();
        }

        @Override
        public Action turnOff() {
            return switchComponent.turnOff();
        }

        /**
         * Group off produces the same Action as a plain turnOff.
         */
        @Override
        public Action turnGroupOff() {
            return switchComponent.turnOff();
        }

        @Override
        public Action dim(int level) {
            return dimmerComponent.dim(level);
        }

        @Override
        public int getMaxDimLevel() {
            return dimmerComponent.getMaxDimLevel();
        }

        @Override
        public int getDimLevelInPercent() {
            return dimmerComponent.getDimLevelInPercent();
        }
    }

    @Override
    public final int getMaxLevel() {
        return dimmerComponent.getMaxDimLevel();
    }
}
