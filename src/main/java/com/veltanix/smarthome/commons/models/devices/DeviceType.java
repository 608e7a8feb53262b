/*
 * Pairs every kind of device or system module with its numeric id and its drawable icon.
 * Device.getType and Device.getIcon read these two values, and valueOf(int) maps a numeric id back
 * to a constant. Constants are declared in groups rather than in id order, and the lookup searches
 * by id, so declaration order only matters for values() and ordinal().
 */
package com.veltanix.smarthome.commons.models.devices;

import com.veltanix.smarthome.R;

public enum DeviceType {

	/**
	 * Id 0 is also the fallback that valueOf returns for any id without a matching constant.
	 */
	UNKNOWN(0, R.drawable.icon_unknown),
	SWITCH(1, R.drawable.icon_switch),
	DIMMER(2, R.drawable.icon_dimmer),
	ACTUATOR(3, R.drawable.icon_actuator),
	/**
	 * This constant is declared out of numeric order (56 among ids 0 to 5); lookups are unaffected
	 * because they compare ids.
	 */
	ACTUATORWITHSLIDER(56, R.drawable.icon_actuator),
	MOTION_SENSOR(4, R.drawable.icon_motion_sensor),
	CONTACT_SENSOR(5, R.drawable.icon_contact_sensor),
	DOORBELL_ACDB_7000A(6, R.drawable.icon_doorbell),
	WALL_CONTROL_1_CHANNEL(7, R.drawable.icon_wall_switch_single),
	WALL_CONTROL_2_CHANNEL(8, R.drawable.icon_wall_switch),
	REMOTE_CONTROL_1_CHANNEL(9, R.drawable.icon_remote_control),
	REMOTE_CONTROL_2_CHANNEL(10, R.drawable.icon_remote_control),
	REMOTE_CONTROL_3_CHANNEL(11, R.drawable.icon_remote_control),
	REMOTE_CONTROL_16_CHANNEL(12, R.drawable.icon_remote_control),
	REMOTE_CONTROL_AYCT_202(15, R.drawable.icon_remote_control),
	REMOTE_CONTROL_AYCT_303(55, R.drawable.icon_remote_control),
	CHIME(13, R.drawable.icon_chime),
	DUSK_SENSOR(14, R.drawable.icon_dusk_sensor),
	ARC_REMOTE(16, R.drawable.icon_remote_control),
	ARC_CONTACT_SENSOR(17, R.drawable.icon_contact_sensor),
	ARC_MOTION_SENSOR(18, R.drawable.icon_motion_sensor),
	ARC_SMOKE_SENSOR(19, R.drawable.icon_motion_sensor),
	ARC_SIREN(20, R.drawable.icon_siren),
	DOORBELL_ACDB_7000B(21, R.drawable.icon_awmt),
	AWMT(22, R.drawable.icon_awmt),
	SOMFY_ACTUATOR(23, R.drawable.icon_actuator),
	LIGHT(24, R.drawable.icon_bulb),
	WALL_SWITCH_AGST_8800(25, R.drawable.icon_wall_switch_single),
	WALL_SWITCH_AGST_8802(26, R.drawable.icon_wall_switch),
	BREL_ACTUATOR(27, R.drawable.icon_actuator),
	CONTACT_SENSOR_2(28, R.drawable.icon_contact_sensor),
	ARC_KEYCHAIN_REMOTE(29, R.drawable.icon_remote_control),
	ARC_ACTION_BUTTON(30, R.drawable.icon_action_button),
	ARC_ROTARY_DIMMER(31, R.drawable.icon_rotary_dimmer),

	/**
	 * The Zigbee group uses ids 32 to 54, but 45 is unused, so valueOf(45) gives UNKNOWN, not
	 * ZIGBEE_UNKNOWN_DEVICE.
	 */
	ZIGBEE_UNKNOWN_DEVICE(32, R.drawable.icon_unknown),
	ZIGBEE_SWITCH(33, R.drawable.icon_bulb),
	ZIGBEE_DIMMER(34, R.drawable.icon_bulb),
	ZIGBEE_RGB(35, R.drawable.icon_bulb),
	ZIGBEE_TUNABLE(36, R.drawable.icon_bulb),
	ZIGBEE_MULTI_PURPOSE_SENSOR(37, R.drawable.icon_unknown),
	ZIGBEE_LOCK(38, R.drawable.icon_contact_sensor),
	ZIGBEE_LIGHT_LINK_REMOTE(39, R.drawable.icon_remote_control),
	ZIGBEE_LIGHT(40, R.drawable.icon_bulb),
	ZIGBEE_SOCKET(41, R.drawable.icon_zigbee_socket),
	ZIGBEE_BUILT_IN_SWITCH(53, R.drawable.icon_zigbee_builtin_switch),
	ZIGBEE_BUILT_IN_DIMMER(54, R.drawable.icon_zigbee_builtin_dimmer),
	ZIGBEE_LEAKAGE_SENSOR(42, R.drawable.icon_leakage_sensor),
	ZIGBEE_SMOKE_SENSOR(43, R.drawable.icon_smoke_sensor),
	ZIGBEE_CARBON_MONOXIDE_SENSOR(47, R.drawable.icon_carbon_monoxide_sensor),
	ZIGBEE_TEMPERATURE_AND_HUMIDITY_SENSOR(46, R.drawable.icon_smoke_sensor),
	ZIGBEE_LIGHT_GROUP(48, R.drawable.icon_bulbs),
	ZIGBEE_FIREANGEL_SENSOR(49, R.drawable.icon_fire_angel_sensor),
	ZIGBEE_POWER_METER(44, R.drawable.icon_zigbee_socket),

	DOORBELL_ACDB_8000A(50, R.drawable.icon_doorbell_acdb8000),
	FOREST_SHUTTLE(51, R.drawable.icon_actuator),
	FOREST_5121(52, R.drawable.icon_actuator),

	MOTION_BLINDS_LIFT(65, R.drawable.icon_actuator),
	MOTION_BLINDS_TILT_LIFT(66, R.drawable.icon_actuator),
	MOTION_BLINDS_TILT(67, R.drawable.icon_actuator),

	/**
	 * The module entries use hexadecimal ids from 0xEE (238) to 0xF4 (244), above every device id
	 * declared here.
	 */
	CAMERA_MODULE(0xF1, R.drawable.icon_siren),
	LOCATION_MODULE(0xF2, R.drawable.icon_siren),
	SYSTEM_MODULE(0xF3, R.drawable.icon_siren),
	ENERGY_MODULE(0xEE, R.drawable.tab_energy_unselected),
	WEATHER_MODULE(0xF4, R.drawable.tab_weather_unselected),
	SECURITY_MODULE(0xF0, R.drawable.icon_siren);

	/**
	 * Both fields are set only by the constructor.
	 */
	private int id;
	private int icon;

	DeviceType(int id, int icon) {
		this.id = id;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public int getIcon() {
		return icon;
	}

	/**
	 * Scans all constants linearly; ids are unique, so at most one matches. This int overload sits
	 * beside the compiler-generated valueOf(String) and never returns null, because an unmatched
	 * id such as 100 yields UNKNOWN.
	 */
	public static DeviceType valueOf(int value) {
		for (DeviceType source : DeviceType.values()) {
			if (value == source.getId()) {
				return source;
			}
		}
		return DeviceType.UNKNOWN;
	}

}
