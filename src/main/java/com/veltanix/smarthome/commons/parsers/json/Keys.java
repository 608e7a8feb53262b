/*
 * Holds the JSON property names as public string constants, so the deserializers and adapters read
 * and write keys by name rather than by literal. The constants are grouped by the data they
 * describe: common identifiers, structure objects such as rooms, groups, scenes and scenarios,
 * home and device settings, module hardware details, time zone data, radio tests and energy
 * metering. Only the string values appear in the JSON, and in several places the key text differs
 * from the constant name. Keys are matched exactly, so case, spaces and hyphens in a value all
 * count.
 */
package com.veltanix.smarthome.commons.parsers.json;

public class Keys
{
	/* JSON Keys Begin */
	/* Alternatively known Ids */
	public final static String JSON_PROPERTY_ID = "id";
	public final static String JSON_PROPERTY_LINK_ID = "link_id";
	public final static String JSON_PROPERTY_NAME = "name";
	/**
	 * Named STATE_VERSION, but the key text is "status_version", which matches the "status" key of
	 * JSON_PROPERTY_STATE.
	 */
	public final static String JSON_PROPERTY_STATE_VERSION = "status_version";
	public final static String JSON_PROPERTY_DATA_VERSION = "data_version";
	public final static String JSON_PROPERTY_DEVICE_TYPE_VERSION = "device_type_version";
	public final static String JSON_PROPERTY_VALUE = "value";
	/**
	 * The area, group, scenario and scene deserializers take their data version from this
	 * "version" key, not from JSON_PROPERTY_DATA_VERSION.
	 */
	public final static String JSON_PROPERTY_VERSION = "version";
	public final static String JSON_PROPERTY_OPERATOR = "op";
	public final static String JSON_PROPERTY_PRECISION = "precision";
	public final static String JSON_PROPERTY_DATA = "data";
	public final static String JSON_PROPERTY_ALL = "all";

	/* Structure (app) primitive data keys: */
	public final static String JSON_PROPERTY_MODULE = "module";
	/**
	 * The constant says area but the key is "room"; AreaDeserializer unwraps its object under this
	 * key.
	 */
	public final static String JSON_PROPERTY_AREA = "room";
	/**
	 * Used in two places: GroupDeserializer unwraps its object under "group", and each structure
	 * deserializer reads the group id from "group" inside smd_info. That key is different from
	 * "group_id" below.
	 */
	public final static String JSON_PROPERTY_GROUP = "group";
	public final static String JSON_PROPERTY_GROUPS = "groups";
	public final static String JSON_PROPERTY_GROUP_ID = "group_id";
	/**
	 * Written with a hyphen, unlike most keys here, so a property spelled "group_type" would not
	 * match.
	 */
	public final static String JSON_PROPERTY_GROUP_TYPE = "group-type";
	public final static String JSON_PROPERTY_GROUP_CAPACITY = "group_capacity";
	public final static String JSON_PROPERTY_ZONE = "zone";
	public final static String JSON_PROPERTY_SCENE = "scene";
	/**
	 * The key is "scenario"; RuleDeserializer unwraps its object under it.
	 */
	public final static String JSON_PROPERTY_RULE = "scenario";
	/**
	 * Has the same text as JSON_PROPERTY_MAPS_STATUS, so both constants match the same "status"
	 * property.
	 */
	public final static String JSON_PROPERTY_STATE = "status";
	/**
	 * GroupDeserializer reads this as an int and passes it to Devices.createGroup, which picks the
	 * group object before any other field is filled.
	 */
	public final static String JSON_PROPERTY_DEVICE = "device";

	/* Basic SID keys for information inside the status of appliances */
	public final static String[] JSON_KEYS = new String[] {
		JSON_PROPERTY_MODULE,
		JSON_PROPERTY_AREA,
		JSON_PROPERTY_ZONE,
		JSON_PROPERTY_SCENE,
		JSON_PROPERTY_RULE,
		JSON_PROPERTY_GROUP
	};

	/* Home Server primitive data keys: */
	public final static String JSON_PROPERTY_HOMES = "homes";
	public final static String JSON_PROPERTY_HOME_ID = "home_id";
	public final static String JSON_PROPERTY_HOME_NAME = "home_name";
	public final static String JSON_PROPERTY_ROOMS = "rooms";
	/**
	 * Differs from JSON_PROPERTY_USER_SETTING ("user_setting") only by the trailing s; the two are
	 * distinct keys.
	 */
	public final static String JSON_PROPERTY_USER_SETTINGS = "user_settings";
	public final static String JSON_PROPERTY_DELAY = "delay";
	/**
	 * The key text is just "random".
	 */
	public final static String JSON_PROPERTY_RANDOM_DELAY = "random";
	public final static String JSON_PROPERTY_ALTERNATIVE_BACKEND_URL = "alternative_backend_url";
	public final static String JSON_PROPERTY_PRODUCT_NAME = "product_name";
	public final static String JSON_PROPERTY_END_POINT = "endpoint";
	public final static String JSON_PROPERTY_FUNCTION = "function";
	public final static String JSON_PROPERTY_FUNCTIONS = "functions";
	public final static String JSON_PROPERTY_PERSON_NAME = "person_name";
	public final static String JSON_PROPERTY_CHECK = "check";
	public final static String JSON_PROPERTY_NOTIFY = "notify";
	public final static String JSON_PROPERTY_ENTITIES = "entities";
	public final static String JSON_PROPERTY_REPORTS = "reports";
	public final static String JSON_PROPERTY_TIMERS = "timers";
	/**
	 * The key text is plural, "timeframes", although the constant name is singular.
	 */
	public final static String JSON_PROPERTY_TIME_FRAME = "timeframes";
	public final static String JSON_PROPERTY_FTP = "ftp";
	public final static String JSON_PROPERTY_POLL_INTERVAL = "poll_interval";

	/* SMD (device) primitive data keys */
	public final static String JSON_PROPERTY_DEVICE_NAME = "device_name";
	public final static String JSON_PROPERTY_DEVICE_UUID = "device_unique_id";
	public final static String JSON_PROPERTY_ARTICLE_NUMBER = "article_number";
	public final static String JSON_PROPERTY_DATA_POINTS = "data_points";
	public final static String JSON_PROPERTY_TIMESTAMP = "timestamp";
	/**
	 * RuleDeserializer reads the rule interval from this key.
	 */
	public final static String JSON_PROPERTY_INTERVAL = "interval";
	/**
	 * LocationAdapter writes and reads the coordinates under this key and the latitude key.
	 */
	public final static String JSON_PROPERTY_LONGITUDE = "longitude";
	public final static String JSON_PROPERTY_LATITUDE = "latitude";
	public final static String JSON_PROPERTY_GEOGRAPHIC_LOCATION = "geo_loc";
	/**
	 * RuleDeserializer stores the value under this key as the rule's cooldown.
	 */
	public final static String JSON_PROPERTY_TIMEOUT = "timeout";

	/* SMD (device) data keys */
	public final static String JSON_PROPERTY_SMD_IEEE_ADDRESS = "extended_address";
	public final static String JSON_PROPERTY_SMD_VERSION = "smd_version";

	/* User Settings network tree */
	public final static String JSON_PROPERTY_GATEWAY = "gateway"; /* Network */
	public final static String JSON_PROPERTY_IP_ADDRESS = "ip"; /* Network IP Address */
	public final static String JSON_PROPERTY_SUBNET_MASK = "subnet"; /* Network Netmask/subnet */
	public final static String JSON_PROPERTY_HOSTNAME = "hostname"; /* Network Name */
	public final static String JSON_PROPERTY_DNS = "dns"; /* Network DNS Server 1, 2, 3*/

	/* Last/General JSON Module Information Object */
	public final static String JSON_PROPERTY_INFO = "info";
	/**
	 * The key text is "wifi", although the constant name speaks of the current connection.
	 */
	public final static String JSON_PROPERTY_CURRENT_CONNECTION = "wifi";

	/* General hardware information */
	public final static String JSON_PROPERTY_HARDWARE_VERSION = "HW_revision";
	public final static String JSON_PROPERTY_FIRMWARE_VERSION = "SW_revision";
	public final static String JSON_PROPERTY_MAGIC_NUMBER = "magic";

	/* NRF Module Attributes */
	public final static String JSON_PROPERTY_SERIAL_NUMBER = "SN";
	public final static String JSON_PROPERTY_PRODUCT_NUMBER = "PN";
	public final static String JSON_PROPERTY_BOOTLOADER_VERSION = "BTL_revision";
	public final static String JSON_PROPERTY_CRC = "crc";

	/* Zigbee Module Attributes */
	public final static String JSON_PROPERTY_PROFILE_ID = "profile id";
	/**
	 * This key, "profile id" and "short id" contain a space rather than an underscore.
	 */
	public final static String JSON_PROPERTY_DEVICE_ID = "device id";
	public final static String JSON_PROPERTY_MAC_ADDRESS = "mac";
	public final static String JSON_PROPERTY_ZIGBEE_VERSION_SECONDARY = "ZigBee_firmware_secondary_version";
	public final static String JSON_PROPERTY_ZIGBEE_VERSION = "ZigBee_firmware_version";
	public final static String JSON_PROPERTY_SHORT_ID = "short id";
	public final static String JSON_PROPERTY_ZIGBEE_CHANNEL = "zigbee_channel";

	/* IMAGE Module Attributes */
	public final static String JSON_PROPERTY_MAC = "MAC";
	public final static String JSON_PROPERTY_SID = "SID";

	/* User settings and info objects */
	public final static String JSON_PROPERTY_USER_SETTING = "user_setting";
	public final static String JSON_PROPERTY_USER_SETTING_MAGIC = "us_magic";
	public final static String JSON_PROPERTY_USER_SETTING_VERSION = "us_version";
	public final static String JSON_PROPERTY_USER_SETTING_LAYOUT = "us_layout";
	public final static String JSON_PROPERTY_DEVICE_INFO = "device_info";
	/**
	 * Each structure deserializer looks for an optional nested object under this key and reads
	 * group, group-type, hidden, disabled and smd_version from it.
	 */
	public final static String JSON_PROPERTY_SMD_INFO = "smd_info";
	public final static String JSON_PROPERTY_SCAN = "scan";

	/* Used in Area or Group SMD's */
	public final static String JSON_PROPERTY_HIDDEN = "hidden";

	/* Home Server Geo data */
	public final static String JSON_PROPERTY_TIMEZONE = "timezone";
	public final static String JSON_PROPERTY_DST_ON_TIMESTAMPS = "dst_on_timestamps";
	public final static String JSON_PROPERTY_DST_OFF_TIMESTAMPS = "dst_off_timestamps";
	public final static String JSON_PROPERTY_DST_OFFSET = "dst_offset";

	/* Google Maps time zone data */
	public final static String JSON_PROPERTY_MAPS_STATUS = "status";
	/**
	 * These camelCase keys follow the response fields of the Google Maps time zone service, not
	 * the snake_case style used in the rest of this class.
	 */
	public final static String JSON_PROPERTY_MAPS_DST_OFFSET = "dstOffset";
	public final static String JSON_PROPERTY_MAPS_RAW_OFFSET = "rawOffset";
	public final static String JSON_PROPERTY_MAPS_TIMEZONE_ID = "timeZoneId";
	public final static String JSON_PROPERTY_MAPS_TIMEZONE_NAME = "timeZoneName";

	public static final String JSON_PROPERTY_CHANNEL = "channel";

	/* Channel assignment status */
	public static final String JSON_PROPERTY_CURRENT = "current";
	public static final String JSON_PROPERTY_PREVIOUS = "previous";

	/* Channel allocation status */
	public static final String JSON_PROPERTY_START_DATE = "start_date";
	public static final String JSON_PROPERTY_END_DATE = "end_date";
	public static final String JSON_PROPERTY_MODULES = "modules";

	/* Radio tests */
	public static final String JSON_PROPERTY_RF433_TEST_MODE = "rf433_test_mode";
	public static final String JSON_PROPERTY_RF868_TEST_MODE = "rf868_test_mode";
	public static final String JSON_PROPERTY_TEST_PA_LEVEL = "pa_level";
	public static final String JSON_PROPERTY_ZIGBEE_TEST_MODE = "zigbee_test_mode";

	public static final String JSON_PROPERTY_LED_STATE = "led";
	public static final String JSON_PROPERTY_REBOOT = "reboot";

	/**
	 * The structure deserializers read this key from smd_info into their disabled-in-UI flag.
	 */
	public static final String JSON_PROPERTY_DISABLED = "disabled";

	/* Power consumption */
    public static final String JSON_PROPERTY_ENERGY_MEASURING_MODE = "energy_measuring";
    /**
     * The constant name speaks of reporting, but the key text names a switch that disables
     * communication.
     */
    public static final String JSON_PROPERTY_ENERGY_REPORTING = "disable_energy_data_communication";
    public static final String JSON_PROPERTY_TARIFFS = "tariffs";
    /**
     * Named HIGH, but its key is "electricity_normal".
     */
    public static final String JSON_PROPERTY_ELECTRICITY_HIGH = "electricity_normal";
    public static final String JSON_PROPERTY_ELECTRICITY_LOW = "electricity_low";

    public static final String JSON_PROPERTY_UPDATE_GROUP_MEMBERS = "update_group_members";

	/* Set/Get block type */
	public static final String JSON_PROPERTY_TYPE = "type";
	public static final String JSON_PROPERTY_ENERGY = "energy";
	public static final String JSON_PROPERTY_WATER = "water";
	public static final String JSON_PROPERTY_GAS = "gas";

	/* Set/Get tariffs */
	public static final String JSON_PROPERTY_DURATION = "duration";
	public static final String JSON_PROPERTY_EFFECTIVE_SINCE = "effective_since";

	/* JSON Keys End */

	public static final String JSON_PROPERTY_FIRMWARE_AUTO_UPDATE="disable_fw_update_check";
	public static final String JSON_PROPERTY_LOCAL_MODE="local_communication_only";
	public static final String JSON_PROPERTY_NEWSLETTER="newsletter";
	public static final String JSON_PROPERTY_FTP_FIXED="ftp_fixed";

    public static final String JSON_PROPERTY_CAMERAS = "cameras";

	public static final String JSON_PROPERTY_USERNAME = "user";
	public static final String JSON_PROPERTY_PASSWORD = "pass";
	public static final String JSON_PROPERTY_TEST_MODE = "mode";
	public static final String JSON_PROPERTY_IF = "if";
	public static final String JSON_PROPERTY_TEST_ARGUMENT = "arg";
	/**
	 * RuleDeserializer reads the rule's active flag from this key.
	 */
	public static final String JSON_PROPERTY_ACTIVE = "active";

	public static final String JSON_PROPERTY_AES_KEY = "aes_key";

}
