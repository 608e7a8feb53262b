package com.veltanix.smarthome.commons.models.conditions;

import com.veltanix.smarthome.R;

/**
 * Presets offered when picking what a rule waits for: TRIGGER_ presets start a rule, CONDITION_
 * presets are checked when it runs.
 */
public class ConditionFactory {

    public enum Preset {

        CONDITION_LIGHT_ON(R.string.light_is_on),
        CONDITION_LIGHT_OFF(R.string.light_is_off),
        CONDITION_MOTION_DETECTED(R.string.motion_is_detected),
        CONDITION_MOTION_NOT_DETECTED(R.string.motion_is_not_detected),
        CONDITION_CONTACT_OPEN(R.string.door_window_is_open),
        CONDITION_CONTACT_CLOSED(R.string.door_window_is_closed),
        CONDITION_DAWN_DETECTED(R.string.dawn),
        CONDITION_DUSK_DETECTED(R.string.dusk),
        CONDITION_TEMPERATURE_IS_GREATER_THAN(R.string.temperature_is_greater_than),
        CONDITION_TEMPERATURE_IS_SMALLER_THAN(R.string.temperature_is_less_than),
        CONDITION_HUMIDITY_IS_GREATER_THAN(R.string.humidity_is_greater_than),
        CONDITION_HUMIDITY_IS_SMALLER_THAN(R.string.humidity_is_less_than),
        CONDITION_DEVICE_BATTERY_IS_HIGHER(R.string.battery_is_greater),
        CONDITION_DEVICE_BATTERY_IS_LOWER(R.string.battery_is_smaller),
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
        CONDITION_ALARM_STATE_CHANGED(R.string.security_status),
        CONDITION_DEVICE_ARMED(R.string.is_armed),
        CONDITION_DEVICE_DISARMED(R.string.is_disarmed),
        CONDITION_DEVICE_ACTIVATED(R.string.is_activated),
        CONDITION_DEVICE_DEACTIVATED(R.string.is_deactivated),
        CONDITION_DEVICE_TAMPERED(R.string.is_tampered_with),
        CONDITION_DEVICE_BATTERY_LOW(R.string.is_battery_low),
        CONDITION_DEVICE_BATTERY_OK(R.string.is_battery_ok),
        CONDITION_DEVICE_CONNECTED(R.string.device_is_connected),
        CONDITION_DEVICE_DISCONNECTED(R.string.is_disconnected),
        CONDITION_DEVICE_PANICKED(R.string.is_panic_pressed),
        CONDITION_DEVICE_CHANGED(R.string.device_changed),
        CONDITION_PULSE_RECEIVED(R.string.pulse_is_received),
        CONDITION_LEVEL_CHANGED(R.string.level_is_changed),
        CONDITION_ETHERNET_PACKET_RECEIVED(R.string.ethernet_packet_is_received),

        TRIGGER_LIGHT_ON(R.string.light_turned_on),
        TRIGGER_LIGHT_OFF(R.string.light_turned_off),
        TRIGGER_MOTION_DETECTED(R.string.motion_detected),
        TRIGGER_MOTION_NOT_DETECTED(R.string.motion_no_longer_detected),
        TRIGGER_CONTACT_OPEN(R.string.door_window_opened),
        TRIGGER_CONTACT_CLOSED(R.string.door_window_closed),
        TRIGGER_SUNSET_DETECTED(R.string.sunset_detected),
        TRIGGER_SUNRISE_DETECTED(R.string.sunrise_detected),
        TRIGGER_SMOKE_DETECTED(R.string.smoke_detected),
        TRIGGER_SMOKE_NOT_DETECTED(R.string.smoke_no_longer_detected),
        TRIGGER_WATER_DETECTED(R.string.water_detected),
        TRIGGER_WATER_NOT_DETECTED(R.string.water_no_longer_detected),
        TRIGGER_DOORBELL_PRESSED(R.string.doorbell_pressed),
        TRIGGER_REMOTE_CONTROL_PRESSED(R.string.remote_control_pressed),
        TRIGGER_WALL_SWITCH_PRESSED(R.string.wall_switch_pressed),
        TRIGGER_TEMPERATURE_BECAME_GREATER_THAN(R.string.temperature_becomes_greater_than),
        TRIGGER_TEMPERATURE_BECAME_SMALLER_THAN(R.string.temperature_becomes_less_than),
        TRIGGER_HUMIDITY_BECAME_GREATER_THAN(R.string.humidity_becomes_greater_than),
        TRIGGER_HUMIDITY_BECAME_SMALLER_THAN(R.string.humidity_becomes_less_than),
        TRIGGER_DEVICE_BATTERY_IS_HIGHER(R.string.battery_is_greater),
        TRIGGER_DEVICE_BATTERY_IS_LOWER(R.string.battery_is_smaller),
        TRIGGER_ENTERED_AREA(R.string.entered_an_area),
        TRIGGER_EXITED_AREA(R.string.exited_an_area),
        TRIGGER_TIMER(R.string.fixed_time),
        TRIGGER_SUNRISE(R.string.sunrise),
        TRIGGER_SUNSET(R.string.sunset),
        TRIGGER_STARTS_RAINING(R.string.starts_raining),
        TRIGGER_STOPS_RAINING(R.string.stops_raining),
        TRIGGER_STARTS_SHINING(R.string.sun_starts_shining),
        TRIGGER_STOPS_SHINING(R.string.sun_stops_shining),
        TRIGGER_AMOUNT_OF_PRECIPITATION_CHANGED(R.string.amount_of_precipitation),
        TRIGGER_RAIN_PREDICTION_CHANGED(R.string.rain_percentage),
        TRIGGER_SUN_PREDICTION_CHANGED(R.string.sun_percentage),
        TRIGGER_WIND_CHANGED(R.string.wind),
        TRIGGER_ELECTRICITY_PRODUCTION_CHANGED(R.string.power_produced),
        TRIGGER_GAS_CONSUMPTION_CHANGED(R.string.gas_consumption),
        TRIGGER_WATER_CONSUMPTION_CHANGED(R.string.water_consumed),
        TRIGGER_SYSTEM_ARMED(R.string.is_armed),
        TRIGGER_SYSTEM_DISARMED(R.string.is_disarmed),
        TRIGGER_ALARM_ACTIVATED(R.string.alarm_is_being_activated),
        TRIGGER_ALARM_STATE_CHANGED(R.string.security_status),
        TRIGGER_DEVICE_ARMED(R.string.is_armed),
        TRIGGER_DEVICE_DISARMED(R.string.is_disarmed),
        TRIGGER_DEVICE_ACTIVATED(R.string.is_activated),
        TRIGGER_DEVICE_DEACTIVATED(R.string.is_deactivated),
        TRIGGER_DEVICE_TAMPERED(R.string.is_tampered_with),
        TRIGGER_DEVICE_BATTERY_LOW(R.string.is_battery_low),
        TRIGGER_DEVICE_BATTERY_OK(R.string.is_battery_ok),
        TRIGGER_DEVICE_CONNECTED(R.string.light_comes_online),
        TRIGGER_DEVICE_DISCONNECTED(R.string.light_goes_offline),
        TRIGGER_DEVICE_PANICKED(R.string.is_panic_pressed),
        TRIGGER_DEVICE_CHANGED(R.string.device_changed),
        TRIGGER_PULSE_RECEIVED(R.string.pulse_is_received),
        TRIGGER_LEVEL_CHANGED(R.string.level_is_changed),
        TRIGGER_ETHERNET_PACKET_RECEIVED(R.string.ethernet_packet_is_received);

        /**
         * String resource id of the label.
         */
        public final int name;

        Preset(int name) {
            this.name = name;
        }
    }
}
