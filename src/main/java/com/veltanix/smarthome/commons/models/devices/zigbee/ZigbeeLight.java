/*
 * Zigbee light model whose state lives in numbered indices: on/off, dim, several color encodings,
 * a color pointer and color effects. The device type picks a function mask through the inherited
 * getFunctionMask. setInfo maps the supported indices to switch, dimmer, color, color-temperature,
 * pointer and effect components and keeps only those the mask covers. Getters read local state
 * with warm-white fallbacks, and getColor follows the color pointer to choose which stored
 * encoding becomes an ARGB color. The component classes build Actions and Conditions on this
 * light's indices, some packing a transition time above the lower 16 bits.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Action;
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
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.IDimmer;
import com.veltanix.smarthome.commons.utils.color.ColorTemperature;
import com.veltanix.smarthome.commons.utils.color.Hsl;
import com.veltanix.smarthome.commons.utils.color.Hsv;
import com.veltanix.smarthome.commons.utils.color.Yxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZigbeeLight extends ZigbeeDevice implements IDimmer {

    public static final int MIN_COLOR_TEMPERATURE = 0;
    public static final int MAX_COLOR_TEMPERATURE = 600;

    /**
     * Dim levels run from 1 to 254, with 0 meaning off. getDimLevelInPercent offsets both the
     * level and the maximum by MIN_DIM_LEVEL.
     */
    public static final int MIN_DIM_LEVEL = 1;
    public static final int OFF_DIM_LEVEL = 0;
    public static final int MAX_DIM_LEVEL = 254;

    public static final int MAX_HUE_VALUE = 254;
    public static final int MAX_LIGHTNESS_VALUE = 254;
    public static final float MIN_LIGHTNESS = 0.5f;

    public static final int COLOR_4000K_ARGB = -3;
    public static final int COLOR_WARM_WHITE_ARGB = -2353;
    /**
     * Fallbacks for missing color state. The Yxy is used when the xy state is null or 0, the HSV
     * supplies the default hue and lightness, and this temperature is used when no color
     * temperature is stored.
     */
    public static final ColorTemperature WARM_WHITE_COLOR_TEMPERATURE = new ColorTemperature(2700.0f);
    public static final Yxy COLOR_WARM_WHITE_YXY = new Yxy(0.9167654f, 0.34271383f, 0.36765102f);
    public static final Hsv COLOR_WARM_WHITE_HSV = new Hsl(48.75f, 1.0f, 0.90588236f).toHsv();

    public static final Long VALUE_OFF = 0l;
    public static final Long VALUE_ON = 1l;

    /**
     * Continues ZigbeeDevice's indices 0 and 1. INDEX_GROUP gets no entry in setInfo's component
     * map.
     */
    public static final int INDEX_GROUP = 2;

    public static final int INDEX_ON_OFF = 3;
    public static final int INDEX_DIM = 4;

    public static final int INDEX_COLOR_XY = 5;
    public static final int INDEX_HUE = 6;
    public static final int INDEX_LIGHTNESS = 7;
    public static final int INDEX_HUE_SATURATION = 8;
    public static final int INDEX_COLOR_TEMPERATURE = 9;
    public static final int INDEX_COLOR_POINTER = 10;
    public static final int INDEX_COLOR_LOOP = 11;
    public static final int INDEX_COLOR_HUE_TRANSITION = 12;

    /**
     * Null until a constructor body assigns it, because it is set after super() returns.
     * getDeviceType, and through it getFunctions, returns this field.
     */
    private DeviceType type;

    /**
     * These field initializers run after the superclass constructor, so the fields are null during
     * it. Each light, copies included, gets its own instances. The two static classes take the
     * light explicitly.
     */
    private SwitchComponent switchComponent = new SwitchComponentImpl();
    private DimmerComponent dimmerComponent = new DimmerComponentImpl();
    private ColorControlComponent colorControlComponent = new ColorControlComponentImpl(this);
    private ColorTemperatureControlComponent colorTemperatureControlComponent = new ColorTemperatureControlComponentImpl(this);
    private ColorPointer colorPointer = new ColorPointerImpl();
    private ColorEffects colorEffects = new ColorEffectsImpl(this, INDEX_COLOR_LOOP);
    public ActionFactory actionFactory = new ActionFactory();

    public ZigbeeLight() {
        this(DeviceType.ZIGBEE_LIGHT);
    }

    public ZigbeeLight(DeviceType type) {
        super();

        this.type = type;
    }

    protected ZigbeeLight(ZigbeeLight entity) {
        super(entity);

        // The type is copied after the super constructor runs, and no info list is set here, so
        // the copy's components are not built until the caller calls setInfo.
        type = entity.type;
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        // Only a plain ZIGBEE_LIGHT gets its own option with the 25000 timeout. Other light types
        // use the base option.
        if (getDeviceType() == DeviceType.ZIGBEE_LIGHT) {
            ConnectOption option = ConnectOptionFactory.createConnectZigbeeWithoutShortId();
            option.setTimeout(25000);
            option.setMessage(R.string.please_wait);

            return Collections.singletonList(option);

        } else {
            return super.getConnectOptions();
        }
    }

    @Override
    public void setInfo(List<Integer> info) {
        super.setInfo(info);

        // Skips the rebuild while type is still unset, since the component fields and getFunctions
        // are not ready then.
        if (type != null) {
            // Keys are state indices and values are the component serving them. A component
            // serving several indices appears under each, for example color control under 5 to 8.
            Map componentMap = new HashMap<>();

            componentMap.put(ZigbeeDevice.INDEX_NETWORK_CONNECTION, zigbeeComponent);
            componentMap.put(ZigbeeDevice.INDEX_CLUSTER_IDENTIFY, zigbeeComponent);

            componentMap.put(INDEX_ON_OFF, switchComponent);
            componentMap.put(INDEX_DIM, dimmerComponent);

            componentMap.put(INDEX_COLOR_XY, colorControlComponent);
            componentMap.put(INDEX_HUE, colorControlComponent);
            componentMap.put(INDEX_LIGHTNESS, colorControlComponent);
            componentMap.put(INDEX_HUE_SATURATION, colorControlComponent);
            componentMap.put(INDEX_COLOR_TEMPERATURE, colorTemperatureControlComponent);
            componentMap.put(INDEX_COLOR_POINTER, colorPointer);

            componentMap.put(INDEX_COLOR_LOOP, colorEffects);
            componentMap.put(INDEX_COLOR_HUE_TRANSITION, colorEffects);

            Set<Integer> indices = getFunctions();
            // Drops every index missing from the function set, and a component survives if any one
            // of its keys does. If the functions were {0, 1, 2, 3}, keys 0, 1 and 3 would remain,
            // leaving the Zigbee and switch components, because index 2 has no entry.
            componentMap.keySet().retainAll(indices);

            // The HashSet collapses repeated components to one each. The Zigbee component from the
            // constructor is passed on only if key 0 or 1 survived.
            setComponents(new HashSet<>(componentMap.values()));
        }
    }

    @Override
    public boolean isOn() {
        // isOn and isOff are both false when the on/off state is missing.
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
    public int getMaxLevel() {
        return MAX_DIM_LEVEL;
    }

    @Override
    public boolean hasLevel() {
        // getLevel returns 0 both for a missing dim state and for level 0, so this method tells
        // the two apart.
        return getState(INDEX_DIM) != null;
    }

    @Override
    public int getLevel() {
        Long dim = getState(INDEX_DIM);
        return dim == null ? 0 : dim.intValue();
    }

    @Override
    public void setLevel(Long dimValue) {
        setState(INDEX_DIM, dimValue);
    }

    public int getColor(int defaultColor) {
        Integer pointer = getColorPointer();
        int argb;

        // Only pointers 5 to 9 name a stored color encoding. Null, 10 to 12 and any other value
        // fall back to defaultColor.
        if (pointer == null || pointer < INDEX_COLOR_XY || pointer > INDEX_COLOR_TEMPERATURE) {
            argb = defaultColor;
        } else {
            switch (pointer) {
                case INDEX_COLOR_XY:
                    argb = getColorYxy().toXyz().toRgb().toArgb();
                    break;
                case INDEX_HUE:
                case INDEX_LIGHTNESS:
                    // A hue or lightness pointer renders the same color: the stored hue and
                    // lightness at full saturation.
                    argb = new Hsl(getHue(), 1f, getLightness()).toRgb().toArgb();
                    break;
                case INDEX_HUE_SATURATION:
                    // getColorHsv returns null when no hue/saturation state exists, and then the
                    // default color is used.
                    Hsv hsv = getColorHsv();
                    argb = hsv == null ? defaultColor : hsv.toRgb().toArgb();
                    break;
                case INDEX_COLOR_TEMPERATURE:
                    argb = getColorTemperature().toArgb();
                    break;
                default:
                    argb = defaultColor;
                    break;
            }
        }

        return argb;
    }

    public Yxy getColorYxy() {
        Long xy = getState(INDEX_COLOR_XY);
        // A stored 0 counts as absent too and yields warm white.
        return xy == null || xy == 0 ? COLOR_WARM_WHITE_YXY : XyValue.fromValue(xy).getColor();
    }

    public float getHue() {
        return getHue(COLOR_WARM_WHITE_HSV.getHue());
    }

    public float getHue(float defaultHue) {
        Long hue = getState(INDEX_HUE);
        return hue == null ? defaultHue : HueValue.fromValue(hue).getHue();
    }

    public float getLightness() {
        // The default is the warm-white HSV's value component.
        return getLightness(COLOR_WARM_WHITE_HSV.getValue());
    }

    public float getLightness(float defaultLightness) {
        Long lightness = getState(INDEX_LIGHTNESS);
        return lightness == null ? defaultLightness : LightnessValue.fromValue(lightness).toValue();
    }

    public Hsv getColorHsv() {
        Long hsv = getState(INDEX_HUE_SATURATION);
        // Unlike the other color getters, this one has no warm-white fallback.
        return hsv == null ? null : HueSaturationValue.fromValue(hsv).getColor();
    }

    public ColorTemperature getColorTemperature() {
        Long temperature = getState(INDEX_COLOR_TEMPERATURE);
        // The stored state is in mired, which is why it is converted with fromMiredTemperature.
        return temperature == null ? WARM_WHITE_COLOR_TEMPERATURE : ColorTemperature.fromMiredTemperature(temperature);
    }

    public Integer getColorPointer() {
        return getColorPointer(null);
    }

    public Integer getColorPointer(Integer defaultValue) {
        Long pointer = getState(INDEX_COLOR_POINTER);
        return pointer == null ? defaultValue : pointer.intValue();
    }

    @Override
    public DeviceType getDeviceType() {
        return type;
    }

    @Override
    public boolean isControllable() {
        return isSwitch() || isDimmer() || isColorLight();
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
        // Both color checks also require the ColorPointer component. setInfo keeps that component
        // only when index 10 is among the functions.
        return has(ColorTemperatureControlComponent.class) && has(ColorPointer.class);
    }

    public boolean isRgbLight() {
        return has(ColorControlComponent.class) && has(ColorPointer.class);
    }

    @Override
    public ActionFactory actions() {
        return actionFactory;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        // Only a plain ZIGBEE_LIGHT gets the light-specific introduction.
        return type == DeviceType.ZIGBEE_LIGHT ? context.getString(R.string.connect_zigbee_trustsmarthome_light_intro) : super.getConnectIntroduction(context);
    }

    @Override
    public ZigbeeLight copy() {
        ZigbeeLight copy = new ZigbeeLight(this);
        // setInfo on the copy rebuilds its components from its own new list, since the copy
        // constructor builds none.
        copy.setInfo(new ArrayList<>(getInfo()));

        return copy;
    }

    /**
     * Always delegates to this light's own switch and dimmer fields, whether or not setInfo kept
     * them as components. turnGroupOff returns the same on/off action as turnOff, not one on
     * INDEX_GROUP.
     */
    public class ActionFactory implements IActionFactory, DimmerComponent {

        @Override
        public Action turnGroupOff() {
            return switchComponent.turnOff();
        }

        @Override
        public Action turnOn() {
            return switchComponent.turnOn();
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

    private class SwitchComponentImpl implements SwitchComponent {

        @Override
        public Action turnOn() {
            return new Action(ZigbeeLight.this, INDEX_ON_OFF, VALUE_ON);
        }

        @Override
        public Action turnOff() {
            return new Action(ZigbeeLight.this, INDEX_ON_OFF, VALUE_OFF);
        }

        @Override
        public Condition isOn() {
            return new Condition(ZigbeeLight.this, INDEX_ON_OFF, RelationalOperator.EQUAL, VALUE_ON);
        }

        @Override
        public Condition isTurnedOn() {
            // Each isOn/isTurnedOn and isOff/isTurnedOff pair differs only in the operator.
            return new Condition(ZigbeeLight.this, INDEX_ON_OFF, RelationalOperator.EQUAL_, VALUE_ON);
        }

        @Override
        public Condition isOff() {
            return new Condition(ZigbeeLight.this, INDEX_ON_OFF, RelationalOperator.EQUAL, VALUE_OFF);
        }

        @Override
        public Condition isTurnedOff() {
            return new Condition(ZigbeeLight.this, INDEX_ON_OFF, RelationalOperator.EQUAL_, VALUE_OFF);
        }
    }

    private class DimmerComponentImpl implements DimmerComponent {

        @Override
        public Action dim(int level) {
            // The level is passed through unchanged.
            return new Action(ZigbeeLight.this, INDEX_DIM, level);
        }

        @Override
        public int getMaxDimLevel() {
            return MAX_DIM_LEVEL;
        }

        @Override
        public int getDimLevelInPercent() {
            // Adds 1 to both values, so 254 maps to 255 × (100/255) = 100, 127 maps to 128 × 0.392
            // ≈ 50, and 0 or a missing dim state maps to about 0.39, which rounds to 0.
            return toPercent(getLevel() + MIN_DIM_LEVEL, getMaxLevel() + MIN_DIM_LEVEL);
        }

        private int toPercent(int value, int max) {
            return Math.round(value * (100f / max));
        }
    }

    /**
     * Holds the light explicitly, so every getter returns that light's local state with its
     * fallbacks.
     */
    public static class ColorControlComponentImpl implements ColorControlComponent {

        private ZigbeeLight entity;

        public ColorControlComponentImpl(ZigbeeLight entity) {
            this.entity = entity;
        }

        @Override
        public Yxy getYxyColor() {
            return entity.getColorYxy();
        }

        @Override
        public Action setColor(Yxy color) {
            return new Action(entity, INDEX_COLOR_XY, new XyValue(color).toValue());
        }

        @Override
        public Hsv getHsvColor() {
            return entity.getColorHsv();
        }

        @Override
        public Action setColor(Hsv color, int transitionTimeInSec) {
            HueSaturationValue hueSat = new HueSaturationValue(color.getHue(), color.getSaturation());

            // Transition time is carried in the bits above the lower 16
            return new Action(entity, INDEX_HUE_SATURATION, transitionTimeInSec * 65536 + hueSat.toValue());
        }

        @Override
        public Action setColor(Hsv color) {
            return new Action(entity, INDEX_HUE_SATURATION, new HueSaturationValue(color).toValue());
        }

        @Override
        public float getHue() {
            return entity.getHue();
        }

        @Override
        public Action setHue(float hue) {
            return new Action(entity, INDEX_HUE, new HueValue(hue).toLong());
        }

        @Override
        public float getLightness() {
            return entity.getLightness();
        }

        @Override
        public Action setLightness(float lightness) {
            return new Action(entity, INDEX_LIGHTNESS, new LightnessValue(lightness).toValue());
        }
    }

    public static class ColorTemperatureControlComponentImpl implements ColorTemperatureControlComponent {

        private ZigbeeLight entity;

        public ColorTemperatureControlComponentImpl(ZigbeeLight entity) {
            this.entity = entity;
        }

        @Override
        public float getColorTemperature() {
            // Returns mired, the same unit that setColor takes.
            return entity.getColorTemperature().getMiredColorTemperature();
        }

        @Override
        public Action setColor(float miredTemperature) {
            // The cast truncates the fraction, so 370.9 mired is stored as 370.
            return new Action(entity, INDEX_COLOR_TEMPERATURE, (long) miredTemperature);
        }

        @Override
        public Action setColor(float miredTemperature, int transitionTimeInSec) {
            // The sum is computed as a float and then truncated. With 2 seconds and 370.5 mired,
            // 131072 + 370.5 = 131442.5 is stored as 131442.
            long value = (long) (transitionTimeInSec * 65536 + miredTemperature);

            return new Action(entity, INDEX_COLOR_TEMPERATURE, value);
        }
    }

    private class ColorPointerImpl implements ColorPointer {

        @Override
        public boolean isXy() {
            // Each check uses -1 as the default, so a missing pointer matches no index.
            return INDEX_COLOR_XY == getColorPointer(-1);
        }

        @Override
        public boolean isTemperature() {
            return INDEX_COLOR_TEMPERATURE == getColorPointer(-1);
        }

        @Override
        public boolean isHue() {
            return INDEX_HUE == getColorPointer(-1);
        }

        @Override
        public boolean isSaturation() {
            return INDEX_LIGHTNESS == getColorPointer(-1);
        }

        @Override
        public boolean isHsv() {
            return INDEX_HUE_SATURATION == getColorPointer(-1);
        }

        @Override
        public boolean isLoop() {
            return INDEX_COLOR_LOOP == getColorPointer(-1);
        }

        @Override
        public int getCurrentColorInArgb() {
            // A pointer of INDEX_COLOR_LOOP (11) lies outside getColor's 5 to 9 range, so the
            // warm-white ARGB default is returned then.
            return getColor(COLOR_WARM_WHITE_ARGB);
        }
    }
}
