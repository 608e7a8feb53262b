/*
 * Models a Zigbee dimmer whose values are read and written by index through getState and setState.
 * Index 3 holds on/off as 1L or 0L, and index 4 holds the dim level. setInfo rebuilds the set of
 * components from the function indices the device reports, and isSwitch, isDimmer and
 * isControllable all depend on that set. Inner switch and dimmer components build Action and
 * Condition objects aimed at those indices, and the public ActionFactory forwards to them. The
 * device type fixed for each instance also selects the connect options and the introduction text.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.DimmerComponent;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.IDimmer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZigbeeBuiltInDimmer extends ZigbeeDevice implements IDimmer {

    /**
     * These are state indices shared by getState/setState, the Actions and the Conditions, and
     * setInfo matches them against the reported functions. INDEX_GROUP is declared but not read
     * anywhere in this class.
     */
    public static final int INDEX_GROUP = 2;
    public static final int INDEX_ON_OFF = 3;
    public static final int INDEX_DIM = 4;

    /**
     * Boxed Long values, so that equals() against the Long returned by getState compares values; a
     * null state matches neither.
     */
    public static final Long VALUE_ON = 1L;
    public static final Long VALUE_OFF = 0L;

    /**
     * Dim levels run from 1 to 254, with 0 reserved for off; getMaxLevel and getMaxDimLevel both
     * report the 254.
     */
    public static final int OFF_DIM_LEVEL = 0;
    public static final int MIN_DIM_LEVEL = 1;
    public static final int MAX_DIM_LEVEL = 0xfe; // 254

    public static final float MIN_LIGHTNESS = 0.5f;

    private SwitchComponent switchComponent;
    private DimmerComponent dimmerComponent;

    /**
     * One instance per device, returned by actions(); its methods forward to the switch and dimmer
     * components of this same device.
     */
    private ActionFactory actionFactory;
    private DeviceType type;

    /**
     * Makes fresh components bound to the new object and copies the type before anything calls
     * setInfo, because setInfo skips the component rebuild when type is null. The component set
     * itself is rebuilt only when copy() calls setInfo.
     */
    protected ZigbeeBuiltInDimmer(ZigbeeBuiltInDimmer zbld){
        super(zbld);
        this.switchComponent = new SwitchComponentImpl();
        this.dimmerComponent = new DimmerComponentImpl();
        this.actionFactory = new ActionFactory();
        this.type = zbld.type;
    }

    /**
     * Defaults to ZIGBEE_BUILT_IN_DIMMER, the only type that gets the special connect options and
     * instructions.
     */
    public ZigbeeBuiltInDimmer() {
        this(DeviceType.ZIGBEE_BUILT_IN_DIMMER);
    }

    public ZigbeeBuiltInDimmer(DeviceType type) {
        this.switchComponent = new SwitchComponentImpl();
        this.dimmerComponent = new DimmerComponentImpl();
        this.actionFactory = new ActionFactory();
        this.type = type;
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        // Only the built-in dimmer type gets a single option that connects without a short id,
        // with a timeout of 25 * 1000 = 25000 and a please-wait message. Every other type uses the
        // superclass options.
        if (getDeviceType() == DeviceType.ZIGBEE_BUILT_IN_DIMMER) {
            ConnectOption co1 = ConnectOptionFactory.createConnectZigbeeWithoutShortId();
            co1.setTimeout(25 * 1000);
            co1.setMessage(R.string.please_wait);
            return Collections.singletonList(co1);
        } else {
            return super.getConnectOptions();
        }
    }

    @Override
    public void setInfo(List<Integer> info) {
        // The superclass stores the info first, so getFunctions below reads the new list.
        super.setInfo(info);

        // A null type leaves the existing components untouched.
        if (this.type != null) {
            // function index -> component providing it; indices 0 and 1 belong to the zigbee address
            Map map = new HashMap<>();
            map.put(0, this.zigbeeComponent);
            map.put(1, this.zigbeeComponent);
            map.put(INDEX_ON_OFF, this.switchComponent);
            map.put(INDEX_DIM, this.dimmerComponent);

            Set<Integer> functions = this.getFunctions();
            // Keeps only the entries whose index the device reports. For example, functions {0, 1,
            // 3} keep zigbeeComponent and switchComponent, so isDimmer becomes false.
            map.keySet().retainAll(functions);

            // Copying the values into a set means zigbeeComponent, which is mapped under both 0
            // and 1, appears at most once.
            this.setComponents(new HashSet<>(map.values()));
        }
    }

    public boolean isOn() {
        // A missing state is neither on nor off, so isOn and isOff can both be false.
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

    @Override
    public boolean hasLevel() {
        // True whenever a dim value is present, even when that value is OFF_DIM_LEVEL.
        return getState(INDEX_DIM) != null;
    }

    @Override
    public int getLevel() {
        Long value = getState(INDEX_DIM);
        // A missing level reads as 0, the same as OFF_DIM_LEVEL; use hasLevel to tell the two
        // cases apart.
        return value == null ? 0 : value.intValue();
    }

    public void setLevel(Long state) {
        setState(INDEX_DIM, state);
    }

    @Override
    public DeviceType getDeviceType() {
        return type;
    }

    @Override
    public boolean isControllable() {
        // Follows the components that setInfo installed, so the result can change after each
        // setInfo call.
        return isSwitch() || isDimmer();
    }

    public boolean isSwitch() {
        return has(SwitchComponent.class);
    }

    public boolean isDimmer() {
        return has(DimmerComponent.class);
    }

    @Override
    public ActionFactory actions(){
        return actionFactory;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        if (type == DeviceType.ZIGBEE_BUILT_IN_DIMMER) {
            return context.getString(R.string.connect_zigbee_builtin_dimmer_instructions);
        } else {
            return super.getConnectIntroduction(context);
        }
    }

    @Override
    public ZigbeeBuiltInDimmer copy() {
        ZigbeeBuiltInDimmer copy = new ZigbeeBuiltInDimmer(this);
        // Passes a new list so that the copy does not share its info list with the original; the
        // same call also rebuilds the copy's components.
        copy.setInfo(new ArrayList<>(getInfo()));
        return copy;
    }

    public int getMaxLevel() {
        // Returns 254, the same as DimmerComponentImpl.getMaxDimLevel.
        return MAX_DIM_LEVEL;
    }

    /**
     * Inner class, so every Action and Condition it builds targets the enclosing dimmer at
     * INDEX_ON_OFF.
     */
    private class SwitchComponentImpl implements SwitchComponent {

        @Override
        public Action turnOn() {
            return new Action(ZigbeeBuiltInDimmer.this, INDEX_ON_OFF, VALUE_ON);
        }

        @Override
        public Action turnOff() {
            return new Action(ZigbeeBuiltInDimmer.this, INDEX_ON_OFF, VALUE_OFF);
        }

        @Override
        public Condition isOn() {
            return new Condition(ZigbeeBuiltInDimmer.this, INDEX_ON_OFF, RelationalOperator.EQUAL, VALUE_ON);
        }

        @Override
        public Condition isTurnedOn() {
            return new Condition(ZigbeeBuiltInDimmer.this, INDEX_ON_OFF, RelationalOperator.EQUAL_, VALUE_ON);
        }

        @Override
        public Condition isOff() {
            return new Condition(ZigbeeBuiltInDimmer.this, INDEX_ON_OFF, RelationalOperator.EQUAL, VALUE_OFF);
        }

        @Override
        public Condition isTurnedOff() {
            return new Condition(ZigbeeBuiltInDimmer.this, INDEX_ON_OFF, RelationalOperator.EQUAL_, VALUE_OFF);
        }

    }

    private class DimmerComponentImpl implements DimmerComponent {

        @Override
        public Action dim(int level) {
            // Sends the level unchanged; there is no clamping here to
            // MIN_DIM_LEVEL..MAX_DIM_LEVEL.
            return new Action(ZigbeeBuiltInDimmer.this, INDEX_DIM, level);
        }

        @Override
        public int getMaxDimLevel() {
            return MAX_DIM_LEVEL;
        }

        @Override
        public int getDimLevelInPercent() {
            // Both values are shifted by one, so 0..254 maps onto 1..255. For example, level 127
            // gives 128 * 100 / 255 ≈ 50.2, which rounds to 50; level 254 gives 100; level 0, or a
            // missing state, gives about 0.39, which rounds to 0.
            return toPercent(getLevel() + 1, getMaxLevel() + 1);
        }

        private int toPercent(int level, int maxLevel) {
            float percent = level * (100f / maxLevel);
            return Math.round(percent);
        }

    }

    /**
     * Public facade returned by actions(). Every method delegates to the same device's switch or
     * dimmer component.
     */
    public class ActionFactory implements DimmerComponent, IDimmer.IActionFactory {

        @Override
        public Action turnOn() {
            return switchComponent.turnOn();
        }

        @Override
        public Action turnGroupOff() {
            return switchComponent.turnOff();
        }

        @Override
        public Action turnOff() {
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

}
