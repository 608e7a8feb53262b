/*
 * Maps each message type to its one-byte wire code, with codes grouped by high nibble: 0x0_
 * protocol, 0x1_ entities, 0x2_ settings, 0x3_ Zigbee, 0x4_ Wi-Fi. Types constructed with true are
 * requests.
 */
package com.veltanix.smarthome.commons.models.messages;

/**
 * Message types with their one-byte codes in the frame (see {@link Message}).
 * A request is answered by a message of its own type carrying the requested data.
 */
public enum MessageType {
    ANNOUNCEMENT(0x01),
    ACKNOWLEDGE(0x02),
    NOT_ACKNOWLEDGE(0x03),
    REQUEST_NEXT_DATA_FRAME(0x04),
    REQUEST_LINK(0x05),

    CONTROL_ENTITY(0x10),
    CREATE_ENTITY(0x11),
    UPDATE_ENTITY(0x12),
    DELETE_ENTITY(0x13),
    UPDATE_ENTITY_NAME(0x14),
    UPDATE_DEVICES_IN_GROUP(0x15),
    LEARN(0x16),
    POLL_STATES(0x17),

    GET_USER_SETTINGS(0x20, true),
    SET_USER_SETTINGS(0x21),
    GET_DEVICE_INFO(0x22, true),

    ZIGBEE_PERMIT_JOIN(0x30),
    ZIGBEE_SCAN(0x31),
    ZIGBEE_GET_DEVICES(0x32, true),
    ZIGBEE_IDENTIFY(0x33),
    ZIGBEE_RESET(0x34),

    WIFI_GET_AP_LIST(0x40, true),
    WIFI_CONNECT_AP(0x41, true),
    WIFI_DISCONNECT_AP(0x42, true),
    WIFI_REMOVE_AP(0x43, true);

    private final int code;
    /**
     * The one-argument constructor defaults this to false.
     */
    private final boolean request;

    MessageType(int code) {
        this(code, false);
    }

    MessageType(int code, boolean request) {
        this.code = code;
        this.request = request;
    }

    public int getCode() {
        return code;
    }

    public boolean isRequest() {
        return request;
    }

    /**
     * @return the type with this code, or null for an unknown code
     */
    public static MessageType valueOf(int code) {
        // Scans all constants in order. The method overloads Enum.valueOf(String) rather than
        // replacing it, and it returns null instead of throwing for codes such as 0x00 or 0x18.
        for (MessageType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
