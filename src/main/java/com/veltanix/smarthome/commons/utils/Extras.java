/*
 * Defines the string keys under which values are stored and read back when passing data between
 * activities and dialogs. Each key is built once at class initialization by prepending a fixed
 * package prefix to a short value. The field name and the value often differ, and only the value
 * ends up in the key. Every value below is distinct, so no two fields share a slot. A new key must
 * keep that true, or a later put would overwrite an earlier one.
 */
package com.veltanix.smarthome.commons.utils;

/**
 * Constants used for temporary information during activity transitions.
 */

public final class Extras
{
    /**
     * This is a compile-time constant, so it is inlined and ready for every prefix call below
     * whatever the field order. If it were computed at run time, it would have to stay above the
     * keys, or they would begin with "null".
     */
    private static final String PREFIX = "com.veltanix.smarthome.";

    /**
     * The argument, not the field name, forms the key: "EMAIL" gives
     * "com.veltanix.smarthome.EMAIL".
     */
    public static final String EXTRA_EMAIL = prefix("EMAIL");
    public static final String EXTRA_PASSWORD = prefix("PASSWORD");
    public static final String EXTRA_MAC_ADDRESS = prefix("MAC_ADDRESS");
    public static final String EXTRA_GATEWAY = prefix("GATEWAY");
    /**
     * "DEVICE_TYPES" and "DEVICE_TYPE" differ by one letter, yet they are separate keys.
     */
    public static final String EXTRA_DEVICE_TYPE_ARRAY = prefix("DEVICE_TYPES");
    public static final String EXTRA_DEVICE_TYPE = prefix("DEVICE_TYPE");
    /**
     * The argument carries its own "EXTRA_" prefix, giving "com.veltanix.smarthome.EXTRA_DEVICE",
     * while EXTRA_DEVICE_TYPE gives "com.veltanix.smarthome.DEVICE_TYPE".
     */
    public static final String EXTRA_DEVICE = prefix("EXTRA_DEVICE");
    public static final String EXTRA_RULE = prefix("RULE");
    public static final String EXTRA_SCENE = prefix("SCENE");
    public static final String EXTRA_HOME_ID = prefix("HOME_ID");
    /**
     * The value differs from the field name. Any code that uses the raw string must use
     * "DEVICE_FILTER", not "DEVICES".
     */
    public static final String EXTRA_DEVICES = prefix("DEVICE_FILTER");
    public static final String EXTRA_TIME = prefix("TIME");
    public static final String EXTRA_START_TIME = prefix("START_TIME");
    public static final String EXTRA_STOP_TIME = prefix("STOP_TIME");
    /**
     * Stored as "...DATE", without "WEEK".
     */
    public static final String EXTRA_WEEK_DATE = prefix("DATE");
    public static final String EXTRA_CONDITIONS = prefix("CONDITIONS");
    public static final String EXTRA_TIMER = prefix("TIMER");
    public static final String EXTRA_OBJECTS = prefix("OBJECTS");
    public static final String EXTRA_ACTION = prefix("ACTION");
    /**
     * Stored as "...ACTIONS_SELECTED", which keeps it apart from EXTRA_ACTION's "...ACTION".
     */
    public static final String EXTRA_ACTIONS = prefix("ACTIONS_SELECTED");
    public static final String EXTRA_EVENT = prefix("EVENT");
    public static final String EXTRA_LEARN_METHOD = prefix("LEARN_METHOD");

    /**
     * Each dialog key has a twin ending in "_ID" with its own value, so one bundle can hold both
     * without either overwriting the other.
     */
    public static final String EXTRA_DIALOG_TITLE = prefix("DIALOG_TITLE");
    public static final String EXTRA_DIALOG_TITLE_ID = prefix("DIALOG_TITLE_ID");
    /**
     * The values say OK, CANCEL and NEUTRAL where the field names say positive, negative and
     * neutral.
     */
    public static final String EXTRA_DIALOG_POSITIVE_BUTTON_TEXT = prefix("DIALOG_BUTTON_OK_TEXT");
    public static final String EXTRA_DIALOG_POSITIVE_BUTTON_TEXT_ID = prefix("DIALOG_BUTTON_OK_TEXT_ID");
    public static final String EXTRA_DIALOG_NEGATIVE_BUTTON_TEXT = prefix("DIALOG_BUTTON_CANCEL_TEXT");
    public static final String EXTRA_DIALOG_NEGATIVE_BUTTON_TEXT_ID = prefix("DIALOG_BUTTON_CANCEL_TEXT_ID");
    public static final String EXTRA_DIALOG_NEUTRAL_BUTTON_TEXT = prefix("DIALOG_BUTTON_NEUTRAL_TEXT");
    public static final String EXTRA_DIALOG_NEUTRAL_BUTTON_TEXT_ID = prefix("DIALOG_BUTTON_NEUTRAL_TEXT_ID");
    /**
     * The text and hint values start with "NAME_DIALOG_", which the field names do not show.
     */
    public static final String EXTRA_DIALOG_TEXT = prefix("NAME_DIALOG_TEXT");
    public static final String EXTRA_DIALOG_TEXT_ID = prefix("NAME_DIALOG_TEXT_ID");
    public static final String EXTRA_DIALOG_HINT = prefix("NAME_DIALOG_HINT");
    public static final String EXTRA_DIALOG_HINT_ID = prefix("NAME_DIALOG_HINT_ID");
    public static final String EXTRA_DIALOG_MESSAGE = prefix("DIALOG_MESSAGE");
    public static final String EXTRA_DIALOG_MESSAGE_ID = prefix("DIALOG_MESSAGE_ID");
    public static final String EXTRA_DIALOG_CAPTION = prefix("DIALOG_CAPTION");
    public static final String EXTRA_DIALOG_CAPTION_ID = prefix("DIALOG_CAPTION_ID");
    public static final String EXTRA_DIALOG_ITEMS = prefix("DIALOG_ITEMS");
    public static final String EXTRA_DIALOG_ITEMS_ID = prefix("DIALOG_ITEMS_ID");

    /**
     * From here on, many values carry "EXTRA_" themselves, giving keys like
     * "com.veltanix.smarthome.EXTRA_SECONDS". Only the full string matters, so mixing the two
     * styles is harmless.
     */
    public static final String EXTRA_SECONDS = prefix("EXTRA_SECONDS");
    public static final String EXTRA_TEXT = prefix("EXTRA_TEXT");
    public static final String EXTRA_TEXT_ID = prefix("EXTRA_TEXT_ID");
    public static final String EXTRA_PADDING = prefix("EXTRA_PADDING");

    /**
     * "EXTRA_TITLE" and "EXTRA_MESSAGE" are different keys from the dialog title and message keys
     * above.
     */
    public static final String EXTRA_TITLE = prefix("EXTRA_TITLE");
    public static final String EXTRA_MESSAGE = prefix("EXTRA_MESSAGE");

    public static final String EXTRA_FUNCTION_CLASS = prefix("FUNCTION_CLASS");
    public static final String EXTRA_ENTITY_CLASSES = prefix("ENTITY_CLASSES");

    public static final String EXTRA_ENTITY_ID = prefix("ENTITY_ID");
    public static final String EXTRA_ENTITY_IDS = prefix("ENTITY_IDS");

    public static final String EXTRA_ZONE = prefix("ZONE");
    public static final String EXTRA_AREA = prefix("AREA");

    public static final String EXTRA_ZONE_ID = prefix("ZONE_ID");
    public static final String EXTRA_AREA_ID = prefix("AREA_ID");
    public static final String EXTRA_GROUP_ID = prefix("GROUP_ID");
    public static final String EXTRA_NAME = prefix("NAME");
    public static final String EXTRA_BUNDLE = prefix("BUNDLE");

    public static final String EXTRA_RULES = prefix("RULES");
    /**
     * Stored as "...CATEGORY_ITEMS", not "CONDITION_ITEMS".
     */
    public static final String EXTRA_CONDITION_ITEMS = prefix("CATEGORY_ITEMS");

    public static final String EXTRA_LATITUDE = prefix("LATITUDE");
    public static final String EXTRA_LONGITUDE = prefix("LONGITUDE");

    public static final String EXTRA_ZIGBEE_CHANNEL = prefix("ZIGBEE_CHANNEL");

    public static final String EXTRA_TAB_TO_OPEN = prefix("TAB_TO_OPEN");

    public static final String EXTRA_TOP = prefix("TOP");
    public static final String EXTRA_INDEX = prefix("INDEX");
    public static final String EXTRA_VALUE = prefix("VALUE");


    public static final String EXTRA_MINIMUM_VALUE = prefix("MINIMUM_VALUE");
    public static final String EXTRA_MAXIMUM_VALUE = prefix("MAXIMUM_VALUE");

    public static final String EXTRA_BOOLEAN = prefix("BOOLEAN");

    public static final String EXTRA_COLOR_ARGB = prefix("EXTRA_COLOR_ARGB");

    /**
     * The value includes "TIME", which the field name leaves out.
     */
    public static final String EXTRA_WALKOUT_START = prefix("EXTRA_WALKOUT_TIME_START");

    public static final String EXTRA_RESOURCE = prefix("EXTRA_RESOURCE");
    public static final String EXTRA_RESOURCES = prefix("EXTRA_RESOURCES");

    public static final String EXTRA_CAMERA_ID1 = prefix("EXTRA_CAMERA_ID1");
    public static final String EXTRA_CAMERA_ID2 = prefix("EXTRA_CAMERA_ID2");
    public static final String EXTRA_CAMERA_ID3 = prefix("EXTRA_CAMERA_ID3");
    public static final String EXTRA_CAMERA_ID4 = prefix("EXTRA_CAMERA_ID4");

    public static final String EXTRA_SENSITIVITY = prefix("EXTRA_SENSITIVITY");

    public static final String EXTRA_STARTX = prefix("EXTRA_STARTX");
    public static final String EXTRA_STARTY = prefix("EXTRA_STARTY");
    public static final String EXTRA_ENDX = prefix("EXTRA_ENDX");
    public static final String EXTRA_ENDY = prefix("EXTRA_ENDY");
    public static final String EXTRA_STATES = prefix("EXTRA_STATES");


    /**
     * The field names are singular, but the values end in "ACTIONS".
     */
    public static final String EXTRA_BLIND_TOP_ACTION = prefix("EXTRA_BLIND_TOP_ACTIONS");
    public static final String EXTRA_BLIND_BOTTOM_ACTION = prefix("EXTRA_BLIND_BOTTOM_ACTIONS");

    /**
     * This field has no EXTRA_ in its name, but it is built in the same way and has the same
     * prefix.
     */
    public static final String SHOW_SUCCESS = prefix("SHOW_SUCCESS");

    public static final String EXTRA_CURRENT_NAME = prefix("EXTRA_CURRENT_NAME");
    public static final String EXTRA_CURRENT_EMAIL = prefix("EXTRA_CURRENT_EMAIL");

    /**
     * The private constructor, together with the final class, means the type only holds constants
     * and is never instantiated or extended.
     */
    private Extras()
    {
    }


    /**
     * Joins the prefix and the value with no separator: "TIME" becomes "com.veltanix.smarthome.TIME".
     */
    private static String prefix(String value)
    {
        return String.format("%s%s", PREFIX, value);
    }

}
