/*
 * Holds fixed integer codes, all distinct, that callers use to tell requests, and the replies that
 * come back, apart.
 */
package com.veltanix.smarthome.commons.utils;

public class Requests {

    /**
     * Codes are grouped in steps of 16: 1 to 5, 16 to 20, 32 and 33, 48 to 51, 64 to 66, 80 to 82,
     * 96 and 97, 112 to 114, then 128 and 144. A new code must not reuse any value here, or two
     * requests would receive each other's results.
     */
    public static final int REQUEST_CREATE_TRIGGER = 1;
    public static final int REQUEST_CREATE_CONDITION = 2;
    public static final int REQUEST_CREATE_TIMER = 3;
    public static final int REQUEST_CREATE_REMOTE_CONDITION = 4;
    public static final int REQUEST_CREATE_NOTIFICATION = 5;
    public static final int REQUEST_ADD_TRIGGERS = 16;
    public static final int REQUEST_EDIT_TRIGGERS = 17;
    public static final int REQUEST_ADD_CONDITIONS = 18;
    public static final int REQUEST_EDIT_CONDITIONS = 19;
    public static final int REQUEST_ADD_ACTIONS = 20;
    public static final int REQUEST_CREATE_RULES = 32;
    public static final int REQUEST_EDIT_RULE = 33;
    public static final int REQUEST_SETUP_SECURITY_SYSTEM = 48;
    public static final int REQUEST_SETUP_SECURITY_DEVICES = 49;
    public static final int REQUEST_CREATE_DEVICE = 50;
    public static final int REQUEST_CREATE_ZIGBEE_DEVICES = 51;
    public static final int REQUEST_DEVICE = 80;
    public static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 81;
    public static final int REQUEST_PERMISSION_RECORD_AUDIO = 82;
    /**
     * At 66, SET_TIMEZONE belongs to the 64 group with the location codes, although it is listed
     * after the 80s.
     */
    public static final int SET_TIMEZONE = 66;
    public static final int REQUEST_SET_LOCATION = 64;
    public static final int REQUEST_PERMISSION_FINE_LOCATION = 65;
    public static final int REQUEST_SELECT_GATEWAY = 96;
    public static final int REQUEST_FIX_PLAY_SERVICES_DEPENDENCY = 97;
    public static final int REQUEST_SETUP_WIFI = 112;
    public static final int PICK_COLOR = 113;
    public static final int CONTROL_BLINDS = 114;
    public static final int REQUEST_EDIT_AREA = 128;

    public static final int MSG_CHOOSE_DIRECTORY = 144;
}
