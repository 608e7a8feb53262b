/*
 * Maps rule conditions and device entities onto a fixed set of trigger and condition kinds, each
 * carrying an Android string resource id for its label. There are two static lookups. of(Entity)
 * tests which of a short list of types an entity has and picks a default trigger. of(ICondition)
 * walks an ordered table of matchers built by createMap and returns the kind paired with the first
 * matcher that accepts the condition. Both lookups return null when nothing fits, and nothing is
 * cached between calls, so the table's entry order alone settles which kind wins when matchers
 * overlap.
 */
package com.veltanix.smarthome.ics2000.features.rule;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.components.ArmDisarmComponent;
import com.veltanix.smarthome.commons.models.components.BatterySensorSimple;
import com.veltanix.smarthome.commons.models.components.CarbonMonoxideSensor;
import com.veltanix.smarthome.commons.models.components.IContactSensorComponent;
import com.veltanix.smarthome.commons.models.components.IDuskSensorComponent;
import com.veltanix.smarthome.commons.models.components.IFireAngelSensor;
import com.veltanix.smarthome.commons.models.components.IGasSensor;
import com.veltanix.smarthome.commons.models.components.IMotionSensorComponent;
import com.veltanix.smarthome.commons.models.components.PanicButton;
import com.veltanix.smarthome.commons.models.components.SmokeSensor;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.components.TamperSwitch;
import com.veltanix.smarthome.commons.models.components.Thermometer;
import com.veltanix.smarthome.commons.models.components.Transmitter;
import com.veltanix.smarthome.commons.models.components.WaterSensor;
import com.veltanix.smarthome.commons.models.components.ZigbeeComponent;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.BatterySensor;
import com.veltanix.smarthome.commons.models.devices.HumiditySensor;
import com.veltanix.smarthome.commons.models.devices.IRemoteControl;
import com.veltanix.smarthome.commons.models.devices._433.ContactSensor;
import com.veltanix.smarthome.commons.models.devices._433.Doorbell;
import com.veltanix.smarthome.commons.models.devices._433.DuskSensor;
import com.veltanix.smarthome.commons.models.devices._433.MotionSensor;
import com.veltanix.smarthome.commons.models.devices._433.RemoteControl;
import com.veltanix.smarthome.commons.models.devices._433.Switch;
import com.veltanix.smarthome.commons.models.devices._433.WallSwitch;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.SecurityState;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeCarbonMonoxideSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLeakageSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSmokeSensor;
import com.veltanix.smarthome.commons.utils.Matcher;
import com.veltanix.smarthome.commons.utils.Matchers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Constants come in two runs, TRIGGER_ and then CONDITION_. Declaration order fixes ordinal() and
 * the order of values(), so inserting a constant in the middle shifts the ordinal of every
 * constant after it.
 */
public enum ConditionType {

    /**
     * Trigger kinds. In createMap these are paired with the sunrise, sunset and fixed timer
     * matchers and with every entry whose final boolean argument is true. of(Entity) returns only
     * constants from this run.
     */
    TRIGGER_LIGHT_ON(R.string.light_turned_on),
    TRIGGER_LIGHT_OFF(R.string.light_turned_off),
    /**
     * TRIGGER_SECURITY_SYSTEM_ARMED and TRIGGER_DEVICE_ARMED share the is_armed resource, and the
     * same holds for the disarmed pair. The label therefore cannot tell these constants apart;
     * compare the constants themselves.
     */
    TRIGGER_SECURITY_SYSTEM_ARMED(R.string.is_armed),
    TRIGGER_SECURITY_SYSTEM_DISARMED(R.string.is_disarmed),
    TRIGGER_MOTION_DETECTED(R.string.motion_detected),
    TRIGGER_MOTION_NOT_DETECTED(R.string.motion_no_longer_detected),
    TRIGGER_CONTACT_OPEN(R.string.door_window_opened),
    TRIGGER_CONTACT_CLOSED(R.string.door_window_closed),
    TRIGGER_SUNSET_DETECTED(R.string.sunset_detected),
    TRIGGER_SUNRISE_DETECTED(R.string.sunrise_detected),
    /**
     * The smoke, carbon monoxide and water detected triggers reuse the same resources as their
     * CONDITION_ counterparts below. A displayed label does not show whether a trigger or a
     * condition was chosen.
     */
    TRIGGER_SMOKE_DETECTED(R.string.smoke_detected),
    TRIGGER_SMOKE_NOT_DETECTED(R.string.smoke_no_longer_detected),
    TRIGGER_CARBON_MONOXIDE_DETECTED(R.string.carbon_monoxide_detected),
    TRIGGER_CARBON_MONOXIDE_NOT_DETECTED(R.string.carbon_monoxide_no_longer_detected),
    TRIGGER_FIRE_ANGEL_DETECTED(R.string.fireangel_danger_detected),
    TRIGGER_FIRE_ANGEL_NOT_DETECTED(R.string.fireangel_danger_no_longer_detected),
    TRIGGER_WATER_DETECTED(R.string.water_detected),
    TRIGGER_WATER_NOT_DETECTED(R.string.water_no_longer_detected),
    TRIGGER_TEMPERATURE_CHANGED(R.string.temperature_changes),
    TRIGGER_HUMIDITY_CHANGED(R.string.humidity),
    TRIGGER_AIR_PRESSURE_CHANGED(R.string.air_pressure),
    TRIGGER_WIND_SPEED_CHANGED(R.string.wind_speed),
    TRIGGER_WIND_DIRECTION_CHANGED(R.string.wind_direction),
    TRIGGER_DOORBELL_PRESSED(R.string.doorbell_pressed),
    TRIGGER_REMOTE_CONTROL_PRESSED(R.string.remote_control_pressed),
    TRIGGER_WALL_SWITCH_PRESSED(R.string.wall_switch_pressed),
    TRIGGER_SECURITY_SYSTEM_ACTIVATED(R.string.alarm_is_being_activated),
    /**
     * The temperature and humidity triggers use separate "becomes" labels, while their conditions
     * further down use "is" labels. In createMap each is chosen by the operator: BECOMES_* yields
     * these, IS_* yields the conditions.
     */
    TRIGGER_TEMPERATURE_BECOMES_GREATER_THAN(R.string.temperature_becomes_greater_than),
    TRIGGER_TEMPERATURE_BECOMES_LESS_THAN(R.string.temperature_becomes_less_than),
    TRIGGER_HUMIDITY_BECOMES_GREATER_THAN(R.string.humidity_becomes_greater_than),
    TRIGGER_HUMIDITY_BECOMES_LESS_THAN(R.string.humidity_becomes_less_than),
    /**
     * Unlike temperature and humidity, the two battery triggers share the battery_is_greater and
     * battery_is_smaller resources with CONDITION_BATTERY_IS_GREATER_THAN and
     * CONDITION_BATTERY_IS_LESS_THAN.
     */
    TRIGGER_BATTERY_BECOMES_GREATER_THAN(R.string.battery_is_greater),
    TRIGGER_BATTERY_BECOMES_LESS_THAN(R.string.battery_is_smaller),
    TRIGGER_ENTERED_AREA(R.string.entered_an_area),
    TRIGGER_EXITED_AREA(R.string.exited_an_area),
    TRIGGER_TIMER(R.string.fixed_time),
    TRIGGER_SUNRISE(R.string.sunrise),
    TRIGGER_SUNSET(R.string.sunset),
    /**
     * Shares the temperature_changes resource with TRIGGER_TEMPERATURE_CHANGED, so code that must
     * tell the two apart has to compare the constants, not their labels.
     */
    TRIGGER_TEMPERATURE_CHANGED_WEB_SOURCE(R.string.temperature_changes),
    TRIGGER_STARTS_RAINING(R.string.starts_raining),
    TRIGGER_STOPS_RAINING(R.string.stops_raining),
    TRIGGER_STARTS_SHINING(R.string.sun_starts_shining),
    TRIGGER_STOPS_SHINING(R.string.sun_stops_shining),
    TRIGGER_AMOUNT_OF_PRECIPITATION_CHANGED(R.string.amount_of_precipitation),
    TRIGGER_RAIN_PREDICTION_CHANGED(R.string.rain_percentage),
    TRIGGER_SUN_PREDICTION_CHANGED(R.string.sun_percentage),
    TRIGGER_WIND_CHANGED(R.string.wind),
    TRIGGER_ELECTRICITY_CONSUMPTION_CHANGED(R.string.power_consumed),
    TRIGGER_ELECTRICITY_PRODUCTION_CHANGED(R.string.power_produced),
    TRIGGER_GAS_CONSUMPTION_CHANGED(R.string.gas_consumption),
    TRIGGER_WATER_CONSUMPTION_CHANGED(R.string.water_consumed),
    TRIGGER_SECURITY_STATE_CHANGED(R.string.security_status),
    TRIGGER_DEVICE_ARMED(R.string.is_armed),
    TRIGGER_DEVICE_DISARMED(R.string.is_disarmed),
    TRIGGER_DEVICE_ACTIVATED(R.string.is_activated),
    TRIGGER_DEVICE_DEACTIVATED(R.string.is_deactivated),
    TRIGGER_DEVICE_TAMPERED(R.string.is_tampered_with),
    TRIGGER_DEVICE_BATTERY_LOW(R.string.is_battery_low),
    TRIGGER_DEVICE_BATTERY_OK(R.string.is_battery_ok),
    /**
     * Produced by the ZigbeeDevice entries in createMap; the matching condition form is
     * CONDITION_DEVICE_CONNECTED, not a constant with "online" in its name.
     */
    TRIGGER_DEVICE_COMES_ONLINE(R.string.light_comes_online),
    TRIGGER_DEVICE_GOES_OFFLINE(R.string.light_goes_offline),
    TRIGGER_DEVICE_PANICKED(R.string.is_panic_pressed),
    TRIGGER_DEVICE_CHANGED(R.string.device_changed),
    TRIGGER_PULSE_RECEIVED(R.string.pulse_is_received),
    TRIGGER_LEVEL_CHANGED(R.string.level_is_changed),
    TRIGGER_ETHERNET_PACKET_RECEIVED(R.string.ethernet_packet_is_received),

    /**
     * Condition kinds. In createMap these are paired with the daytime, nighttime and generic
     * time-frame matchers and with every entry whose final boolean argument is false.
     */
    CONDITION_LIGHT_ON(R.string.light_is_on),
    CONDITION_LIGHT_OFF(R.string.light_is_off),
    CONDITION_MOTION_DETECTED(R.string.motion_is_detected),
    CONDITION_MOTION_NOT_DETECTED(R.string.motion_is_not_detected),
    CONDITION_CONTACT_OPEN(R.string.door_window_is_open),
    CONDITION_CONTACT_CLOSED(R.string.door_window_is_closed),
    CONDITION_DAWN_DETECTED(R.string.dawn),
    CONDITION_DUSK_DETECTED(R.string.dusk),
    CONDITION_SMOKE_DETECTED(R.string.smoke_detected),
    CONDITION_CARBON_MONOXIDE_DETECTED(R.string.carbon_monoxide_detected),
    CONDITION_WATER_DETECTED(R.string.water_detected),
    CONDITION_TEMPERATURE_CHANGED(R.string.temperature),
    CONDITION_HUMIDITY_CHANGED(R.string.humidity),
    CONDITION_AIR_PRESSURE_CHANGED(R.string.air_pressure),
    CONDITION_WIND_SPEED_CHANGED(R.string.wind_speed),
    CONDITION_WIND_DIRECTION_CHANGED(R.string.wind_direction),
    CONDITION_TEMPERATURE_IS_GREATER_THAN(R.string.temperature_is_greater_than),
    CONDITION_TEMPERATURE_IS_LESS_THAN(R.string.temperature_is_less_than),
    CONDITION_HUMIDITY_IS_GREATER_THAN(R.string.humidity_is_greater_than),
    CONDITION_HUMIDITY_IS_LESS_THAN(R.string.humidity_is_less_than),
    CONDITION_BATTERY_IS_GREATER_THAN(R.string.battery_is_greater),
    CONDITION_BATTERY_IS_LESS_THAN(R.string.battery_is_smaller),
    CONDITION_INSIDE_AREA(R.string.inside_an_area),
    CONDITION_OUTSIDE_AREA(R.string.outside_an_area),
    CONDITION_WITHIN_TIME_SPAN(R.string.within_timespan),
    CONDITION_OUTSIDE_TIME_SPAN(R.string.outside_timespan),
    CONDITION_DURING_DAYTIME(R.string.its_light),
    CONDITION_DURING_NIGHTTIME(R.string.its_dark),
    CONDITION_TEMPERATURE_CHANGED_WEB_SOURCE(R.string.temperature),
    CONDITION_IS_RAINING(R.string.is_raining),
    CONDITION_IS_NOT_RAINING(R.string.is_not_raining),
    CONDITION_IS_SHINING(R.string.sun_is_shining),
    CONDITION_IS_NOT_SHINING(R.string.sun_is_not_shining),
    CONDITION_AMOUNT_OF_PRECIPITATION_CHANGED(R.string.amount_of_precipitation),
    CONDITION_RAIN_PREDICTION_CHANGED(R.string.rain_percentage),
    CONDITION_SUN_PREDICTION_CHANGED(R.string.sun_percentage),
    CONDITION_WIND_CHANGED(R.string.wind),
    CONDITION_ELECTRICITY_CONSUMPTION_CHANGED(R.string.power_consumed),
    CONDITION_ELECTRICITY_PRODUCTION_CHANGED(R.string.power_produced),
    CONDITION_GAS_CONSUMPTION_CHANGED(R.string.gas_consumption),
    CONDITION_WATER_CONSUMPTION_CHANGED(R.string.water_consumed),
    CONDITION_SECURITY_STATE_CHANGED(R.string.security_status),
    /**
     * Also returned for security-module arm conditions, because createMap maps both SecurityModule
     * and SecurityDevice condition forms to this constant; the same holds for
     * CONDITION_DEVICE_DISARMED.
     */
    CONDITION_DEVICE_ARMED(R.string.is_armed),
    CONDITION_DEVICE_DISARMED(R.string.is_disarmed),
    CONDITION_DEVICE_ACTIVATED(R.string.is_activated),
    CONDITION_DEVICE_DEACTIVATED(R.string.is_deactivated),
    CONDITION_DEVICE_TAMPERED(R.string.is_tampered_with),
    CONDITION_DEVICE_BATTERY_LOW(R.string.is_battery_low),
    CONDITION_DEVICE_BATTERY_OK(R.string.is_battery_ok),
    /**
     * Paired in createMap with ZigbeeDevice online entries under both EQUAL and EQUAL_;
     * CONDITION_DEVICE_DISCONNECTED is paired with the offline entry.
     */
    CONDITION_DEVICE_CONNECTED(R.string.device_is_connected),
    CONDITION_DEVICE_DISCONNECTED(R.string.is_disconnected),
    CONDITION_DEVICE_PANICKED(R.string.is_panic_pressed),
    CONDITION_DEVICE_CHANGED(R.string.device_changed),
    CONDITION_PULSE_RECEIVED(R.string.pulse_is_received),
    CONDITION_LEVEL_CHANGED(R.string.level_is_changed),
    CONDITION_ETHERNET_PACKET_RECEIVED(R.string.ethernet_packet_is_received);


    /**
     * Android string resource id used as the display label. It is set once by the constructor and
     * only read through getName. This int has no connection to Enum.name(), which still returns
     * the constant's identifier.
     */
    private int name;


    /**
     * Enum constructors are implicitly private, so the set of kinds and their labels is fixed when
     * the class loads.
     */
    ConditionType(int name) {
        this.name = name;
    }


    /**
     * Returns the resource id, which must be resolved through Android resources to get text.
     * Several constants share a resource, so this value cannot be used to look a constant back up.
     */
    @Deprecated
    public int getName() {
        return this.name;
    }


    /**
     * Tests the entity against a fixed sequence of types and returns the trigger for the first one
     * it has. For example, an entity with both a motion and a contact component yields
     * TRIGGER_MOTION_DETECTED, because motion is tested first. Returns null when none of the
     * tested types is present, and it never returns a CONDITION_ kind.
     */
    public static ConditionType of(Entity entity) {
        if (entity.has(IMotionSensorComponent.class)) {
            return TRIGGER_MOTION_DETECTED;
        } else if (entity.has(IContactSensorComponent.class)) {
            return TRIGGER_CONTACT_OPEN;
        } else if (entity.has(WaterSensor.class)) {
            return TRIGGER_WATER_DETECTED;
        } else if (entity.has(SmokeSensor.class)) {
            return TRIGGER_SMOKE_DETECTED;
        } else if (entity.has(SmokeSensor.class)) {
            return TRIGGER_SMOKE_DETECTED;
        } else if (entity.has(ZigbeeSmokeSensor.class)) {
            return TRIGGER_SMOKE_DETECTED;
        } else if (entity.has(CarbonMonoxideSensor.class)) {
            return TRIGGER_CARBON_MONOXIDE_DETECTED;
        } else if (entity.has(ZigbeeCarbonMonoxideSensor.class)) {
            return TRIGGER_CARBON_MONOXIDE_DETECTED;
        } else if (entity.has(Transmitter.class)) {
            return TRIGGER_DOORBELL_PRESSED;
        } else if (entity.has(IFireAngelSensor.class)) {
            return TRIGGER_FIRE_ANGEL_DETECTED;
        }
        // No tested type was present; callers must handle a null kind.
        return null;
    }


    /**
     * Scans the table in insertion order and returns on the first matcher whose matches accepts
     * the condition. When two matchers accept the same condition, the one put earlier wins.
     * Returns null when no matcher accepts it. Each call rebuilds the whole table, so every
     * matcher is constructed again per lookup.
     */
    public static ConditionType of(ICondition condition) {
        // Iteration over a LinkedHashMap follows insertion order, which is what makes
        // first-match-wins depend on the order of the put calls. With an unordered map, the winner
        // among overlapping matchers would depend on hashing.
        for (Map.Entry<Matcher, ConditionType> entry : createMap().entrySet()) {
            if (entry.getKey().matches(condition)) {
                return entry.getValue();
            }
        }
        return null;
    }


    /**
     * Builds a fresh insertion-ordered table from matcher to kind. Most entries come from
     * Matchers.condition with a device class, a component class, one or two ints, an operator, a
     * value and a boolean flag. In every entry here, a true flag is paired with a TRIGGER_ kind
     * and a false flag with a CONDITION_ kind. A put on a key equal to one already present
     * replaces the value but keeps the earlier position, so two matchers that compare equal would
     * collapse into a single entry.
     */
    private static Map<Matcher, ConditionType> createMap() {
        Map<Matcher, ConditionType> map = new LinkedHashMap<>();

        // timer
        map.put(Matchers.sunriseTimer(), TRIGGER_SUNRISE);
        map.put(Matchers.sunsetTimer(), TRIGGER_SUNSET);
        map.put(Matchers.fixedTimer(), TRIGGER_TIMER);
        // The daytime and nighttime frame matchers are put before the plain timeFrame matcher. If
        // timeFrame also accepts those conditions, this order is what stops them from coming back
        // as CONDITION_WITHIN_TIME_SPAN.
        map.put(Matchers.timeFrameDayTime(), CONDITION_DURING_DAYTIME);
        map.put(Matchers.timeFrameNightTime(), CONDITION_DURING_NIGHTTIME);
        map.put(Matchers.timeFrame(), CONDITION_WITHIN_TIME_SPAN);

        // 433 matchers

        map.put(Matchers.condition(MotionSensor.class, IMotionSensorComponent.class, 0, RelationalOperator.EQUAL, MotionSensor.VALUE_MOTION_DETECTED, true), TRIGGER_MOTION_DETECTED);
        map.put(Matchers.condition(MotionSensor.class, IMotionSensorComponent.class, 0, RelationalOperator.EQUAL, MotionSensor.VALUE_MOTION_DETECTED, false), CONDITION_MOTION_DETECTED);
        map.put(Matchers.condition(MotionSensor.class, IMotionSensorComponent.class, 0, RelationalOperator.EQUAL, MotionSensor.VALUE_MOTION_NOT_DETECTED, true), TRIGGER_MOTION_NOT_DETECTED);
        map.put(Matchers.condition(MotionSensor.class, IMotionSensorComponent.class, 0, RelationalOperator.EQUAL, MotionSensor.VALUE_MOTION_NOT_DETECTED, false), CONDITION_MOTION_NOT_DETECTED);
        // Written fully qualified because the simple name MotionSensor is imported from the _433
        // package. These four entries mirror the ones above with int 1 and the security class's
        // own value constants.
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, IMotionSensorComponent.class, 1, RelationalOperator.EQUAL, com.veltanix.smarthome.commons.models.devices.security.MotionSensor.VALUE_MOTION_DETECTED, true), TRIGGER_MOTION_DETECTED);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, IMotionSensorComponent.class, 1, RelationalOperator.EQUAL, com.veltanix.smarthome.commons.models.devices.security.MotionSensor.VALUE_MOTION_DETECTED, false), CONDITION_MOTION_DETECTED);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, IMotionSensorComponent.class, 1, RelationalOperator.EQUAL, com.veltanix.smarthome.commons.models.devices.security.MotionSensor.VALUE_MOTION_NOT_DETECTED, true), TRIGGER_MOTION_NOT_DETECTED);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, IMotionSensorComponent.class, 1, RelationalOperator.EQUAL, com.veltanix.smarthome.commons.models.devices.security.MotionSensor.VALUE_MOTION_NOT_DETECTED, false), CONDITION_MOTION_NOT_DETECTED);

        // Same four-entry pattern for contact sensors: opened maps to the open kinds and closed to
        // the closed kinds. The security ContactSensor below is fully qualified for the same
        // reason as the security MotionSensor.
        map.put(Matchers.condition(ContactSensor.class, IContactSensorComponent.class, 0, RelationalOperator.EQUAL, ContactSensor.VALUE_OPENED, true), TRIGGER_CONTACT_OPEN);
        map.put(Matchers.condition(ContactSensor.class, IContactSensorComponent.class, 0, RelationalOperator.EQUAL, ContactSensor.VALUE_OPENED, false), CONDITION_CONTACT_OPEN);
        map.put(Matchers.condition(ContactSensor.class, IContactSensorComponent.class, 0, RelationalOperator.EQUAL, ContactSensor.VALUE_CLOSED, true), TRIGGER_CONTACT_CLOSED);
        map.put(Matchers.condition(ContactSensor.class, IContactSensorComponent.class, 0, RelationalOperator.EQUAL, ContactSensor.VALUE_CLOSED, false), CONDITION_CONTACT_CLOSED);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.ContactSensor.class, IContactSensorComponent.class, 1, RelationalOperator.EQUAL, com.veltanix.smarthome.commons.models.devices.security.ContactSensor.VALUE_OPENED, true), TRIGGER_CONTACT_OPEN);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.ContactSensor.class, IContactSensorComponent.class, 1, RelationalOperator.EQUAL, com.veltanix.smarthome.commons.models.devices.security.ContactSensor.VALUE_OPENED, false), CONDITION_CONTACT_OPEN);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.ContactSensor.class, IContactSensorComponent.class, 1, RelationalOperator.EQUAL, com.veltanix.smarthome.commons.models.devices.security.ContactSensor.VALUE_CLOSED, true), TRIGGER_CONTACT_CLOSED);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.ContactSensor.class, IContactSensorComponent.class, 1, RelationalOperator.EQUAL, com.veltanix.smarthome.commons.models.devices.security.ContactSensor.VALUE_CLOSED, false), CONDITION_CONTACT_CLOSED);

        // The dusk sensor has only trigger entries: VALUE_DUSK maps to TRIGGER_SUNSET_DETECTED and
        // VALUE_DAWN to TRIGGER_SUNRISE_DETECTED. No false-flag entry exists for this sensor.
        map.put(Matchers.condition(DuskSensor.class, IDuskSensorComponent.class, 0, RelationalOperator.EQUAL, DuskSensor.VALUE_DUSK, true), TRIGGER_SUNSET_DETECTED);
        map.put(Matchers.condition(DuskSensor.class, IDuskSensorComponent.class, 0, RelationalOperator.EQUAL, DuskSensor.VALUE_DAWN, true), TRIGGER_SUNRISE_DETECTED);


        // Trigger only; a doorbell condition with a false flag has no entry here.
        map.put(Matchers.condition(Doorbell.class, Transmitter.class, 0, RelationalOperator.EQUAL, Doorbell.VALUE_PRESSED, true), TRIGGER_DOORBELL_PRESSED);

        // Both EQUAL and EQUAL_ forms are listed, each giving the same kinds. Whichever of the two
        // operators a switch condition carries, on and off resolve alike: eight entries for two
        // values times two operators times trigger and condition form.
        map.put(Matchers.condition(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL, Switch.VALUE_ON, true), TRIGGER_LIGHT_ON);
        map.put(Matchers.condition(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL, Switch.VALUE_ON, false), CONDITION_LIGHT_ON);
        map.put(Matchers.condition(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL, Switch.VALUE_OFF, true), TRIGGER_LIGHT_OFF);
        map.put(Matchers.condition(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL, Switch.VALUE_OFF, false), CONDITION_LIGHT_OFF);
        map.put(Matchers.condition(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL_, Switch.VALUE_ON, true), TRIGGER_LIGHT_ON);
        map.put(Matchers.condition(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL_, Switch.VALUE_ON, false), CONDITION_LIGHT_ON);
        map.put(Matchers.condition(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL_, Switch.VALUE_OFF, true), TRIGGER_LIGHT_OFF);
        map.put(Matchers.condition(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL_, Switch.VALUE_OFF, false), CONDITION_LIGHT_OFF);

        // Takes two ints, 0 and 16, instead of one. Both VALUE_PRESSED and VALUE_RELEASED map to
        // TRIGGER_REMOTE_CONTROL_PRESSED, so a release trigger is reported with the pressed kind.
        // No condition form is listed.
        map.put(Matchers.condition(RemoteControl.class, Transmitter.class, 0, 16, RelationalOperator.EQUAL, IRemoteControl.VALUE_PRESSED, true), TRIGGER_REMOTE_CONTROL_PRESSED);
        map.put(Matchers.condition(RemoteControl.class, Transmitter.class, 0, 16, RelationalOperator.EQUAL, IRemoteControl.VALUE_RELEASED, true), TRIGGER_REMOTE_CONTROL_PRESSED);

        // Same shape as the remote control, with ints 0 and 1 and its own kind. Pressed and
        // released both give TRIGGER_WALL_SWITCH_PRESSED.
        map.put(Matchers.condition(WallSwitch.class, Transmitter.class, 0, 1, RelationalOperator.EQUAL, IRemoteControl.VALUE_PRESSED, true), TRIGGER_WALL_SWITCH_PRESSED);
        map.put(Matchers.condition(WallSwitch.class, Transmitter.class, 0, 1, RelationalOperator.EQUAL, IRemoteControl.VALUE_RELEASED, true), TRIGGER_WALL_SWITCH_PRESSED);

        // zigbee matchers

        map.put(Matchers.condition(ZigbeeDevice.class, ZigbeeComponent.class, 0, RelationalOperator.EQUAL_, ZigbeeDevice.VALUE_ONLINE, true), TRIGGER_DEVICE_COMES_ONLINE);
        map.put(Matchers.condition(ZigbeeDevice.class, ZigbeeComponent.class, 0, RelationalOperator.EQUAL_, ZigbeeDevice.VALUE_ONLINE, false), CONDITION_DEVICE_CONNECTED);
        map.put(Matchers.condition(ZigbeeDevice.class, ZigbeeComponent.class, 0, RelationalOperator.EQUAL, ZigbeeDevice.VALUE_ONLINE, true), TRIGGER_DEVICE_COMES_ONLINE);
        map.put(Matchers.condition(ZigbeeDevice.class, ZigbeeComponent.class, 0, RelationalOperator.EQUAL, ZigbeeDevice.VALUE_ONLINE, false), CONDITION_DEVICE_CONNECTED);

        // Offline maps to TRIGGER_DEVICE_GOES_OFFLINE in trigger form and to
        // CONDITION_DEVICE_DISCONNECTED in condition form.
        map.put(Matchers.condition(ZigbeeDevice.class, ZigbeeComponent.class, 0, RelationalOperator.EQUAL, ZigbeeDevice.VALUE_OFFLINE, true), TRIGGER_DEVICE_GOES_OFFLINE);
        map.put(Matchers.condition(ZigbeeDevice.class, ZigbeeComponent.class, 0, RelationalOperator.EQUAL, ZigbeeDevice.VALUE_OFFLINE, false), CONDITION_DEVICE_DISCONNECTED);

        // ZigbeeSensor entries use the shared VALUE_ACTIVATED and VALUE_DEACTIVATED values. Motion
        // uses int 6. The contact, water, smoke and gas entries below all use int 5 and the same
        // two values, so only the component class separates them.
        map.put(Matchers.condition(ZigbeeSensor.class, IMotionSensorComponent.class, 6, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED, true), TRIGGER_MOTION_DETECTED);
        map.put(Matchers.condition(ZigbeeSensor.class, IMotionSensorComponent.class, 6, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED, false), CONDITION_MOTION_DETECTED);
        map.put(Matchers.condition(ZigbeeSensor.class, IMotionSensorComponent.class, 6, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED, true), TRIGGER_MOTION_NOT_DETECTED);
        map.put(Matchers.condition(ZigbeeSensor.class, IMotionSensorComponent.class, 6, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED, false), CONDITION_MOTION_NOT_DETECTED);

        map.put(Matchers.condition(ZigbeeSensor.class, IContactSensorComponent.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED, true), TRIGGER_CONTACT_OPEN);
        map.put(Matchers.condition(ZigbeeSensor.class, IContactSensorComponent.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED, false), CONDITION_CONTACT_OPEN);
        map.put(Matchers.condition(ZigbeeSensor.class, IContactSensorComponent.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED, true), TRIGGER_CONTACT_CLOSED);
        map.put(Matchers.condition(ZigbeeSensor.class, IContactSensorComponent.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED, false), CONDITION_CONTACT_CLOSED);

        // Water, smoke and gas have only trigger entries, with activated giving the detected kind
        // and deactivated the not-detected kind. No false-flag entry exists for these three
        // components.
        map.put(Matchers.condition(ZigbeeSensor.class, WaterSensor.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED, true), TRIGGER_WATER_DETECTED);
        map.put(Matchers.condition(ZigbeeSensor.class, WaterSensor.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED, true), TRIGGER_WATER_NOT_DETECTED);

        map.put(Matchers.condition(ZigbeeSensor.class, SmokeSensor.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED, true), TRIGGER_SMOKE_DETECTED);
        map.put(Matchers.condition(ZigbeeSensor.class, SmokeSensor.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED, true), TRIGGER_SMOKE_NOT_DETECTED);

        // IGasSensor is mapped to the carbon monoxide kinds; there is no separate gas-detected
        // kind.
        map.put(Matchers.condition(ZigbeeSensor.class, IGasSensor.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED, true), TRIGGER_CARBON_MONOXIDE_DETECTED);
        map.put(Matchers.condition(ZigbeeSensor.class, IGasSensor.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED, true), TRIGGER_CARBON_MONOXIDE_NOT_DETECTED);

        // No value argument is passed here, so the threshold is not among the arguments that
        // select the kind. The operator does: BECOMES_GREATER_THAN with true gives the trigger,
        // IS_GREATER_THAN with false gives the condition, and the same holds for the less-than
        // pair.
        map.put(Matchers.condition(ZigbeeSensor.class, Thermometer.class, 4, RelationalOperator.BECOMES_GREATER_THAN, true), TRIGGER_TEMPERATURE_BECOMES_GREATER_THAN);
        map.put(Matchers.condition(ZigbeeSensor.class, Thermometer.class, 4, RelationalOperator.IS_GREATER_THAN, false), CONDITION_TEMPERATURE_IS_GREATER_THAN);
        map.put(Matchers.condition(ZigbeeSensor.class, Thermometer.class, 4, RelationalOperator.BECOMES_LESS_THAN, true), TRIGGER_TEMPERATURE_BECOMES_LESS_THAN);
        map.put(Matchers.condition(ZigbeeSensor.class, Thermometer.class, 4, RelationalOperator.IS_LESS_THAN, false), CONDITION_TEMPERATURE_IS_LESS_THAN);

        // Humidity uses HumiditySensor from the devices package as the component argument, with
        // int 11, following the same becomes/is pattern as temperature.
        map.put(Matchers.condition(ZigbeeSensor.class, HumiditySensor.class, 11, RelationalOperator.BECOMES_GREATER_THAN, true), TRIGGER_HUMIDITY_BECOMES_GREATER_THAN);
        map.put(Matchers.condition(ZigbeeSensor.class, HumiditySensor.class, 11, RelationalOperator.IS_GREATER_THAN, false), CONDITION_HUMIDITY_IS_GREATER_THAN);
        map.put(Matchers.condition(ZigbeeSensor.class, HumiditySensor.class, 11, RelationalOperator.BECOMES_LESS_THAN, true), TRIGGER_HUMIDITY_BECOMES_LESS_THAN);
        map.put(Matchers.condition(ZigbeeSensor.class, HumiditySensor.class, 11, RelationalOperator.IS_LESS_THAN, false), CONDITION_HUMIDITY_IS_LESS_THAN);

        // Battery thresholds use BatterySensor with int 3. The security devices below use
        // BatterySensorSimple with fixed low and ok values instead of threshold operators.
        map.put(Matchers.condition(ZigbeeSensor.class, BatterySensor.class, 3, RelationalOperator.BECOMES_GREATER_THAN, true), TRIGGER_BATTERY_BECOMES_GREATER_THAN);
        map.put(Matchers.condition(ZigbeeSensor.class, BatterySensor.class, 3, RelationalOperator.IS_GREATER_THAN, false), CONDITION_BATTERY_IS_GREATER_THAN);
        map.put(Matchers.condition(ZigbeeSensor.class, BatterySensor.class, 3, RelationalOperator.BECOMES_LESS_THAN, true), TRIGGER_BATTERY_BECOMES_LESS_THAN);
        map.put(Matchers.condition(ZigbeeSensor.class, BatterySensor.class, 3, RelationalOperator.IS_LESS_THAN, false), CONDITION_BATTERY_IS_LESS_THAN);

        // ZigbeeLight repeats the Switch pattern with int 3 and its own on and off value
        // constants, again under both EQUAL and EQUAL_.
        map.put(Matchers.condition(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_ON, true), TRIGGER_LIGHT_ON);
        map.put(Matchers.condition(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_ON, false), CONDITION_LIGHT_ON);
        map.put(Matchers.condition(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_OFF, true), TRIGGER_LIGHT_OFF);
        map.put(Matchers.condition(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_OFF, false), CONDITION_LIGHT_OFF);
        map.put(Matchers.condition(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeLight.VALUE_ON, true), TRIGGER_LIGHT_ON);
        map.put(Matchers.condition(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeLight.VALUE_ON, false), CONDITION_LIGHT_ON);
        map.put(Matchers.condition(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeLight.VALUE_OFF, true), TRIGGER_LIGHT_OFF);
        map.put(Matchers.condition(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeLight.VALUE_OFF, false), CONDITION_LIGHT_OFF);

        // ZigbeeBuiltInDimmer gets the same eight entries as ZigbeeLight, using its own value
        // constants, and lands on the same light kinds.
        map.put(Matchers.condition(ZigbeeBuiltInDimmer.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeBuiltInDimmer.VALUE_ON, true), TRIGGER_LIGHT_ON);
        map.put(Matchers.condition(ZigbeeBuiltInDimmer.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeBuiltInDimmer.VALUE_ON, false), CONDITION_LIGHT_ON);
        map.put(Matchers.condition(ZigbeeBuiltInDimmer.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeBuiltInDimmer.VALUE_OFF, true), TRIGGER_LIGHT_OFF);
        map.put(Matchers.condition(ZigbeeBuiltInDimmer.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeBuiltInDimmer.VALUE_OFF, false), CONDITION_LIGHT_OFF);
        map.put(Matchers.condition(ZigbeeBuiltInDimmer.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeBuiltInDimmer.VALUE_ON, true), TRIGGER_LIGHT_ON);
        map.put(Matchers.condition(ZigbeeBuiltInDimmer.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeBuiltInDimmer.VALUE_ON, false), CONDITION_LIGHT_ON);
        map.put(Matchers.condition(ZigbeeBuiltInDimmer.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeBuiltInDimmer.VALUE_OFF, true), TRIGGER_LIGHT_OFF);
        map.put(Matchers.condition(ZigbeeBuiltInDimmer.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeBuiltInDimmer.VALUE_OFF, false), CONDITION_LIGHT_OFF);

        // security matchers
        map.put(Matchers.condition(SecurityModule.class, ArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityState.ALARM_ACTIVATED.getValue(), true), TRIGGER_SECURITY_SYSTEM_ACTIVATED);
        // Gives TRIGGER_SECURITY_STATE_CHANGED for any security-module condition it accepts that
        // the entry above did not. It also sits before the int-15 arm and disarm entries, so those
        // are reached only for conditions this one rejects.
        map.put(Matchers.condition(SecurityModule.class, 0, true), TRIGGER_SECURITY_STATE_CHANGED);

        // In trigger form the module yields the SECURITY_SYSTEM kinds. In condition form it yields
        // CONDITION_DEVICE_ARMED and CONDITION_DEVICE_DISARMED, the same kinds a SecurityDevice
        // condition gets below.
        map.put(Matchers.condition(SecurityModule.class, ArmDisarmComponent.class, 15, RelationalOperator.EQUAL, SecurityDevice.VALUE_ARM, true), TRIGGER_SECURITY_SYSTEM_ARMED);
        map.put(Matchers.condition(SecurityModule.class, ArmDisarmComponent.class, 15, RelationalOperator.EQUAL, SecurityDevice.VALUE_ARM, false), CONDITION_DEVICE_ARMED);
        map.put(Matchers.condition(SecurityModule.class, ArmDisarmComponent.class, 15, RelationalOperator.EQUAL, SecurityDevice.VALUE_DISARM, true), TRIGGER_SECURITY_SYSTEM_DISARMED);
        map.put(Matchers.condition(SecurityModule.class, ArmDisarmComponent.class, 15, RelationalOperator.EQUAL, SecurityDevice.VALUE_DISARM, false), CONDITION_DEVICE_DISARMED);
        // SecurityDevice uses int 0, and its trigger form yields the DEVICE kinds rather than the
        // SECURITY_SYSTEM ones the module gets.
        map.put(Matchers.condition(SecurityDevice.class, ArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityDevice.VALUE_ARM, true), TRIGGER_DEVICE_ARMED);
        map.put(Matchers.condition(SecurityDevice.class, ArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityDevice.VALUE_ARM, false), CONDITION_DEVICE_ARMED);
        map.put(Matchers.condition(SecurityDevice.class, ArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityDevice.VALUE_DISARM, true), TRIGGER_DEVICE_DISARMED);
        map.put(Matchers.condition(SecurityDevice.class, ArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityDevice.VALUE_DISARM, false), CONDITION_DEVICE_DISARMED);

        // Each security device class pairs BatterySensorSimple with its own int: remote control 1,
        // contact sensor 2, motion sensor 3, siren 4. Each has low and ok values in both forms.
        // RemoteControl is fully qualified because the simple name refers to the _433 class.
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.RemoteControl.class, BatterySensorSimple.class, 1, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_LOW, true), TRIGGER_DEVICE_BATTERY_LOW);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.RemoteControl.class, BatterySensorSimple.class, 1, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_LOW, false), CONDITION_DEVICE_BATTERY_LOW);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.RemoteControl.class, BatterySensorSimple.class, 1, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_OK, true), TRIGGER_DEVICE_BATTERY_OK);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.RemoteControl.class, BatterySensorSimple.class, 1, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_OK, false), CONDITION_DEVICE_BATTERY_OK);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.ContactSensor.class, BatterySensorSimple.class, 2, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_LOW, true), TRIGGER_DEVICE_BATTERY_LOW);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.ContactSensor.class, BatterySensorSimple.class, 2, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_LOW, false), CONDITION_DEVICE_BATTERY_LOW);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.ContactSensor.class, BatterySensorSimple.class, 2, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_OK, true), TRIGGER_DEVICE_BATTERY_OK);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.ContactSensor.class, BatterySensorSimple.class, 2, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_OK, false), CONDITION_DEVICE_BATTERY_OK);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, BatterySensorSimple.class, 3, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_LOW, true), TRIGGER_DEVICE_BATTERY_LOW);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, BatterySensorSimple.class, 3, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_LOW, false), CONDITION_DEVICE_BATTERY_LOW);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, BatterySensorSimple.class, 3, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_OK, true), TRIGGER_DEVICE_BATTERY_OK);
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, BatterySensorSimple.class, 3, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_OK, false), CONDITION_DEVICE_BATTERY_OK);
        map.put(Matchers.condition(Siren.class, BatterySensorSimple.class, 4, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_LOW, true), TRIGGER_DEVICE_BATTERY_LOW);
        map.put(Matchers.condition(Siren.class, BatterySensorSimple.class, 4, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_LOW, false), CONDITION_DEVICE_BATTERY_LOW);
        map.put(Matchers.condition(Siren.class, BatterySensorSimple.class, 4, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_OK, true), TRIGGER_DEVICE_BATTERY_OK);
        map.put(Matchers.condition(Siren.class, BatterySensorSimple.class, 4, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_OK, false), CONDITION_DEVICE_BATTERY_OK);

        // Trigger only: a siren panic condition with a false flag has no entry here.
        map.put(Matchers.condition(Siren.class, PanicButton.class, 1, RelationalOperator.EQUAL, Siren.VALUE_PANIC, true), TRIGGER_DEVICE_PANICKED);

        // Tamper matchers pass no operator or value, only the device class, TamperSwitch, an int
        // and the flag, and all are trigger form. The security motion sensor uses 2, the siren 4,
        // and the three Zigbee classes 7.
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, TamperSwitch.class, 2, true), TRIGGER_DEVICE_TAMPERED);
        map.put(Matchers.condition(Siren.class, TamperSwitch.class, 4, true), TRIGGER_DEVICE_TAMPERED);
        map.put(Matchers.condition(ZigbeeSensor.class, TamperSwitch.class, 7, true), TRIGGER_DEVICE_TAMPERED);
        map.put(Matchers.condition(ZigbeeSmokeSensor.class, TamperSwitch.class, 7, true), TRIGGER_DEVICE_TAMPERED);
        map.put(Matchers.condition(ZigbeeLeakageSensor.class, TamperSwitch.class, 7, true), TRIGGER_DEVICE_TAMPERED);

        // A new map is returned on each call; of(ICondition) only reads it, so no lookup can alter
        // what a later lookup sees.
        return map;
    }
}
