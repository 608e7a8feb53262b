/*
 * Models a group of Zigbee lights as one dimmable entity whose state lives in indexed slots: 3 is
 * on/off, 4 is level, 5 to 9 hold colour values and 10 holds the active colour pointer. Each
 * membership change, and each consume, rebuilds the component set from the function indexes that
 * the Zigbee members report. Capabilities such as colour therefore appear only when some member
 * offers them, while switch and dimmer are always kept. Components turn requests into GroupAction
 * objects. The getters decode the group's own stored state into colour objects and fall back to
 * warm-white defaults when a slot is empty.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.commons.models.actions.HueSaturationValue;
import com.veltanix.smarthome.commons.models.actions.HueValue;
import com.veltanix.smarthome.commons.models.actions.LightnessValue;
import com.veltanix.smarthome.commons.models.actions.XyValue;
import com.veltanix.smarthome.commons.models.components.ColorControlComponent;
import com.veltanix.smarthome.commons.models.components.ColorEffects;
import com.veltanix.smarthome.commons.models.components.ColorEffectsImpl;
import com.veltanix.smarthome.commons.models.components.ColorPointer;
import com.veltanix.smarthome.commons.models.components.ColorTemperatureControlComponent;
import com.veltanix.smarthome.commons.models.components.DimmerComponent;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.components.ZigbeeComponent;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.IDimmer;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.color.ColorTemperature;
import com.veltanix.smarthome.commons.utils.color.Hsl;
import com.veltanix.smarthome.commons.utils.color.Hsv;
import com.veltanix.smarthome.commons.utils.color.Yxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ZigbeeLightGroup extends Group implements IDimmer {

    public static final int MAXIMUM_MEMBERS = 20;

    private ZigbeeComponent zigbeeComponent = new ZigbeeComponentImpl();
    private SwitchComponent switchComponent = new GroupSwitchComponent();
    private DimmerComponent dimmerComponent = new DimmerComponentImpl();
    private ColorControlComponent colorControlComponent = new ColorControlComponentImpl(this);
    private ColorTemperatureControlComponent colorTemperatureControlComponent = new ColorTemperatureControlComponentImpl(this);
    private ColorPointer colorPointer = new ColorPointerImpl();
    /**
     * Built with this group and 11, the same value isLoop compares the colour pointer against and
     * one of the two indexes this component is registered under in updateComponents.
     */
    private ColorEffects colorEffects = new ColorEffectsImpl(this, 11);
    /**
     * Shared instance that actions() returns, so callers always get the same factory.
     */
    public ActionFactory actionFactory = new ActionFactory();

    public ZigbeeLightGroup() {
        super();
        // Runs after the field initialisers, so every component field is set before the first
        // rebuild; with no members the result is just the switch and dimmer components.
        updateComponents();
    }

    protected ZigbeeLightGroup(ZigbeeLightGroup other) {
        // Rebuilds components from whatever members super(other) leaves in place, because the
        // component fields are fresh instances for the copy.
        super(other);
        updateComponents();
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ZIGBEE_LIGHT_GROUP;
    }

    @Override
    public void addDevice(Device device) {
        super.addDevice(device);
        updateComponents();
    }

    @Override
    public void addDevices(Collection<Device> devices) {
        super.addDevices(devices);
        updateComponents();
    }

    @Override
    public void removeDevice(Device device) {
        super.removeDevice(device);
        updateComponents();
    }

    /**
     * Maps each function index to the component that handles it, keeps only the indexes that
     * members report plus on/off and level, then installs the distinct remaining components.
     * Example: one member reporting {0, 3, 4, 9} keeps keys 0, 3, 4 and 9, giving the zigbee,
     * switch, dimmer and colour temperature components; index 10 is absent, so isTemperatureLight
     * stays false.
     */
    private void updateComponents() {
        // Function index to the component that handles it
        Map availableComponents = new HashMap<>();
        availableComponents.put(0, zigbeeComponent);
        availableComponents.put(1, zigbeeComponent);
        Integer onOffIndex = 3;
        availableComponents.put(onOffIndex, switchComponent);
        Integer levelIndex = 4;
        availableComponents.put(levelIndex, dimmerComponent);
        availableComponents.put(5, colorControlComponent);
        availableComponents.put(6, colorControlComponent);
        availableComponents.put(7, colorControlComponent);
        availableComponents.put(8, colorControlComponent);
        availableComponents.put(9, colorTemperatureControlComponent);
        availableComponents.put(10, colorPointer);
        availableComponents.put(11, colorEffects);
        availableComponents.put(12, colorEffects);

        Set<Integer> functions = getFunctions();
        // On/off and level are forced in, so every group keeps switch and dimmer components, even
        // when it is empty or holds no ZigbeeDevice members.
        functions.add(onOffIndex);
        functions.add(levelIndex);

        // keySet is a live view, so retainAll removes the unmatched entries from
        // availableComponents itself, which is what narrows values() below.
        Set<Integer> intersection = availableComponents.keySet();
        intersection.retainAll(functions);

        // Copying into a HashSet collapses components registered under several indexes, such as
        // colorControlComponent for 5 to 8, into one entry.
        setComponents(new HashSet<>(availableComponents.values()));
    }

    /**
     * Unions the function indexes of members that are ZigbeeDevice instances; other members add
     * nothing. Returns a fresh set, so updateComponents can add to it without touching any member.
     */
    private Set<Integer> getFunctions() {
        Set<Integer> functions = new HashSet<>();
        for (ZigbeeDevice zigbeeDevice : Collections.findAll(getDevices(), ZigbeeDevice.class)) {
            functions.addAll(zigbeeDevice.getFunctions());
        }
        return functions;
    }

    public class ZigbeeComponentImpl implements ZigbeeComponent {

        @Override
        public Action identify() {
            // Index 1 is one of the two indexes routed to this component in updateComponents.
            return new Action(ZigbeeLightGroup.this, 1, 3L);
        }

        @Override
        public Condition isConnected() {
            // isTrue is overridden to return true, so the group reads as connected whatever index
            // 0 holds; isDisconnected likewise always returns false.
            return new Condition(ZigbeeLightGroup.this, 0, RelationalOperator.EQUAL, ZigbeeDevice.VALUE_ONLINE) {
                @Override
                public boolean isTrue() {
                    return true;
                }
            };
        }

        @Override
        public Condition isBeingConnected() {
            // Unlike isConnected, this keeps the base isTrue and uses the EQUAL_ operator.
            return new Condition(ZigbeeLightGroup.this, 0, RelationalOperator.EQUAL_, ZigbeeDevice.VALUE_ONLINE);
        }

        @Override
        public Condition isDisconnected() {
            return new Condition(ZigbeeLightGroup.this, 0, RelationalOperator.EQUAL, ZigbeeDevice.VALUE_OFFLINE) {
                @Override
                public boolean isTrue() {
                    return false;
                }
            };
        }

        @Override
        public Condition isBeingDisconnected() {
            return new Condition(ZigbeeLightGroup.this, 0, RelationalOperator.EQUAL_, ZigbeeDevice.VALUE_OFFLINE);
        }
    }

    public class GroupSwitchComponent implements SwitchComponent {

        /**
         * Reads index 3 on each member directly: an empty group yields true, and a member with no
         * value at index 3 yields false.
         */
        public boolean areAllMembersOn() {
            for (Device member : getDevices()) {
                Long value = member.getState(3);
                if (!ZigbeeLight.VALUE_ON.equals(value)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Writes the on value straight into each member's state without building an action.
         */
        public void turnAllMembersOn() {
            for (Device member : getDevices()) {
                member.setState(3, ZigbeeLight.VALUE_ON);
            }
        }

        @Override
        public Action turnOn() {
            return new GroupAction(ZigbeeLightGroup.this, 3, ZigbeeLight.VALUE_ON, true);
        }

        @Override
        public Action turnOff() {
            return new GroupAction(ZigbeeLightGroup.this, 3, ZigbeeLight.VALUE_OFF, true);
        }

        @Override
        public com.veltanix.smarthome.commons.models.conditions.Condition isOn() {
            return new Condition(ZigbeeLightGroup.this, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_ON);
        }

        @Override
        public com.veltanix.smarthome.commons.models.conditions.Condition isTurnedOn() {
            return new Condition(ZigbeeLightGroup.this, 3, RelationalOperator.EQUAL_, ZigbeeLight.VALUE_ON);
        }

        @Override
        public com.veltanix.smarthome.commons.models.conditions.Condition isOff() {
            return new Condition(ZigbeeLightGroup.this, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_OFF);
        }

        @Override
        public com.veltanix.smarthome.commons.models.conditions.Condition isTurnedOff() {
            return new Condition(ZigbeeLightGroup.this, 3, RelationalOperator.EQUAL_, ZigbeeLight.VALUE_OFF);
        }
    }

    private class DimmerComponentImpl implements DimmerComponent {

        @Override
        public Action dim(int level) {
            return new GroupAction(ZigbeeLightGroup.this, 4, level, true);
        }

        @Override
        public int getDimLevelInPercent() {
            // Level and maximum are both shifted by one, so 0 to 254 maps onto 1 to 255. Level 0
            // gives round(1 × 100/255) = 0, level 127 gives round(128 × 0.392) = 50, and level 254
            // gives 100. An unset level counts as 0.
            return toPercent(getLevel() + 1, getMaxLevel() + 1);
        }

        private int toPercent(int level, int maxLevel) {
            float step = 100.0f / maxLevel;
            return Math.round(level * step);
        }

        @Override
        public int getMaxDimLevel() {
            return 254;
        }
    }

    @Override
    public boolean hasLevel() {
        // Lets callers tell an unset level apart, since getLevel returns 0 in that case.
        return getState(4) != null;
    }

    @Override
    public int getLevel() {
        Long level = getState(4);
        return level == null ? 0 : level.intValue();
    }

    @Override
    public void setLevel(Long level) {
        setState(4, level);
    }

    @Override
    public int getMaxLevel() {
        return 254;
    }

    @Override
    public boolean isControllable() {
        return true;
    }

    /**
     * Converts whichever colour the pointer at index 10 selects into an ARGB int; with no pointer,
     * or any pointer outside 5 to 9, defaultValue is returned. Pointers 6 and 7 both build an HSL
     * colour from the stored hue and lightness at full saturation.
     */
    public int getColor(int defaultValue) {
        Integer pointer = getColorPointer();
        if (pointer == null) {
            return defaultValue;
        }
        switch (pointer) {
            case 5:
                return getColorYxy().toXyz().toRgb().toArgb();
            case 6:
            case 7:
                return new Hsl(getHue(), 1f, getLightness()).toRgb().toArgb();
            case 8:
                return getColorHsv() == null ? defaultValue : getColorHsv().toRgb().toArgb();
            case 9:
                return getColorTemperature().toArgb();
            default:
                return defaultValue;
        }
    }

    public Yxy getColorYxy() {
        Long value = getState(5);
        // Zero is treated like an unset value; both give the warm-white default.
        if (value == null || value == 0) {
            return ZigbeeLight.COLOR_WARM_WHITE_YXY;
        }
        return XyValue.fromValue(value).getColor();
    }

    public float getHue() {
        // The default hue comes from the warm-white HSV constant; getLightness uses that
        // constant's value component the same way.
        return getHue(ZigbeeLight.COLOR_WARM_WHITE_HSV.getHue());
    }

    public float getHue(float defaultValue) {
        Long value = getState(6);
        return value != null ? HueValue.fromValue(value).getHue() : defaultValue;
    }

    public float getLightness() {
        return getLightness(ZigbeeLight.COLOR_WARM_WHITE_HSV.getValue());
    }

    public float getLightness(float defaultValue) {
        Long value = getState(7);
        return value != null ? LightnessValue.fromValue(value).toValue() : defaultValue;
    }

    public Hsv getColorHsv() {
        Long value = getState(8);
        // Unlike the other colour getters this returns null when unset, so getColor with pointer 8
        // and no state at index 8 returns its default value.
        return value == null ? null : HueSaturationValue.fromValue(value).getColor();
    }

    public ColorTemperature getColorTemperature() {
        Long value = getState(9);
        // Index 9 holds a mired value, which is decoded here or replaced by warm white when unset.
        return value == null ? ZigbeeLight.WARM_WHITE_COLOR_TEMPERATURE : ColorTemperature.fromMiredTemperature(value);
    }

    public Integer getColorPointer() {
        return getColorPointer(null);
    }

    public Integer getColorPointer(Integer defaultValue) {
        Long value = getState(10);
        return value != null ? Integer.valueOf(value.intValue()) : defaultValue;
    }

    @Override
    public boolean isOn() {
        // isOn and isOff compare against separate constants, so with index 3 unset both return
        // false.
        return ZigbeeLight.VALUE_ON.equals(getState(3));
    }

    @Override
    public void turnOnNow() {
        setState(3, ZigbeeLight.VALUE_ON);
    }

    @Override
    public boolean isOff() {
        return ZigbeeLight.VALUE_OFF.equals(getState(3));
    }

    @Override
    public void turnOffNow() {
        setState(3, ZigbeeLight.VALUE_OFF);
    }

    public boolean isOffline() {
        // Always false for the group itself, whatever its members report.
        return false;
    }

    public boolean isSwitch() {
        return has(SwitchComponent.class);
    }

    public boolean isDimmer() {
        return has(DimmerComponent.class);
    }

    public boolean isColorLight() {
        return isTemperatureLight() || isRgbLight();
    }

    public boolean isTemperatureLight() {
        // Also requires the colour pointer component, which updateComponents installs only when
        // some member reports function 10.
        return has(ColorTemperatureControlComponent.class) && has(ColorPointerImpl.class);
    }

    public boolean isRgbLight() {
        return has(ColorControlComponent.class) && has(ColorPointerImpl.class);
    }

    /**
     * Static, so the group is passed in. Each setter builds a GroupAction for that group, flagged
     * to update members, and encodes the value with the matching value class.
     */
    public static class ColorControlComponentImpl implements ColorControlComponent {

        private ZigbeeLightGroup entity;

        public ColorControlComponentImpl(ZigbeeLightGroup entity) {
            this.entity = entity;
        }

        @Override
        public Yxy getYxyColor() {
            return entity.getColorYxy();
        }

        @Override
        public Action setColor(Yxy color) {
            GroupAction action = new GroupAction();
            action.setEntity(entity);
            action.setIndex(5);
            action.setValue(new XyValue(color).toValue());
            action.setUpdateMembers(true);
            return action;
        }

        @Override
        public Hsv getHsvColor() {
            return entity.getColorHsv();
        }

        @Override
        public Action setColor(Hsv color) {
            GroupAction action = new GroupAction();
            action.setEntity(entity);
            action.setIndex(8);
            action.setValue(new HueSaturationValue(color).toValue());
            action.setUpdateMembers(true);
            return action;
        }

        @Override
        public Action setColor(Hsv color, int time) {
            // Built from hue and saturation only, so color's value component is not sent in this
            // timed form. For the packing below, time 10 adds 10 × 65536 = 655360 to the encoded
            // colour.
            HueSaturationValue value = new HueSaturationValue(color.getHue(), color.getSaturation());
            GroupAction action = new GroupAction();
            action.setEntity(entity);
            action.setIndex(8);
            // The time is carried in the bits above the low 16
            action.setValue(time * 65536 + value.toValue());
            action.setUpdateMembers(true);
            return action;
        }

        @Override
        public float getHue() {
            return entity.getHue();
        }

        @Override
        public Action setHue(float hue) {
            GroupAction action = new GroupAction();
            action.setEntity(entity);
            action.setIndex(6);
            action.setValue(new HueValue(hue).toLong());
            action.setUpdateMembers(true);
            return action;
        }

        @Override
        public float getLightness() {
            return entity.getLightness();
        }

        @Override
        public Action setLightness(float lightness) {
            GroupAction action = new GroupAction();
            action.setEntity(entity);
            action.setIndex(7);
            action.setValue(new LightnessValue(lightness).toValue());
            action.setUpdateMembers(true);
            return action;
        }
    }

    public static class ColorTemperatureControlComponentImpl implements ColorTemperatureControlComponent {

        private ZigbeeLightGroup entity;

        public ColorTemperatureControlComponentImpl(ZigbeeLightGroup entity) {
            this.entity = entity;
        }

        @Override
        public float getColorTemperature() {
            return entity.getColorTemperature().getMiredColorTemperature();
        }

        @Override
        public Action setColor(float temperature) {
            GroupAction action = new GroupAction();
            action.setEntity(entity);
            action.setIndex(9);
            // The cast truncates a fractional mired value; for example, 250.9 becomes 250.
            action.setValue((long) temperature);
            action.setUpdateMembers(true);
            return action;
        }

        @Override
        public Action setColor(float temperature, int time) {
            GroupAction action = new GroupAction();
            action.setEntity(entity);
            action.setIndex(9);
            // Packs time above the low 16 bits, like the timed HSV setter. The sum is computed as
            // a float before the cast, so time 2 and temperature 370.6 give 131072 + 370.6 =
            // 131442.6, stored as 131442.
            action.setValue((long) (time * 65536 + temperature));
            action.setUpdateMembers(true);
            return action;
        }
    }

    /**
     * Each check reads the pointer with -1 as the default, so an unset pointer matches none of
     * them.
     */
    private class ColorPointerImpl implements ColorPointer {

        @Override
        public boolean isXy() {
            return 5 == getColorPointer(-1);
        }

        @Override
        public boolean isTemperature() {
            return 9 == getColorPointer(-1);
        }

        @Override
        public boolean isHue() {
            return 6 == getColorPointer(-1);
        }

        @Override
        public boolean isSaturation() {
            return 7 == getColorPointer(-1);
        }

        @Override
        public boolean isHsv() {
            return 8 == getColorPointer(-1);
        }

        @Override
        public boolean isLoop() {
            return 11 == getColorPointer(-1);
        }

        @Override
        public int getCurrentColorInArgb() {
            // -2353 is returned when no pointer is set or the pointer matches no colour case in
            // getColor.
            return ZigbeeLightGroup.this.getColor(-2353);
        }
    }

    /**
     * Implements DimmerComponent itself and forwards each call to the group's switch or dimmer
     * component; turnGroupOff and turnOff produce the same action.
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

    @Override
    public ActionFactory actions() {
        return actionFactory;
    }

    @Override
    public void consume(Entity entity) {
        // Rebuilds after the base merge, so the component set reflects the members the group holds
        // afterwards.
        super.consume(entity);
        updateComponents();
    }

    @Override
    public ZigbeeLightGroup copy() {
        ZigbeeLightGroup copy = new ZigbeeLightGroup(this);
        // The info list is copied into a new ArrayList, so the copy and this group do not share
        // one list object.
        copy.setInfo(new ArrayList<>(getInfo()));
        return copy;
    }
}
