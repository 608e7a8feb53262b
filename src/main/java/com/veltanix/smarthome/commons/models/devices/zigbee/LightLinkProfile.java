/*
 * Turns device ids under the LIGHT_LINK_ID profile into device model objects, using the same
 * pattern as the home automation profile. The id is first resolved to a private enum constant and
 * then switched on. Lights and plug-in units become a ZigbeeLight of switch, dimmer, RGB or
 * tunable type. Controllers, the bridge and the on/off sensor become a ZigbeeRemote, and anything
 * else becomes an UnknownZigbeeDevice.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import com.veltanix.smarthome.commons.models.devices.DeviceType;

public class LightLinkProfile implements Profile {

    private enum Device {

        UNKNOWN(-1),

        ON_OFF_LIGHT(0x0000),
        ON_OFF_PLUG_IN_UNIT(0x0010),

        DIMMABLE_LIGHT(0x0100),
        DIMMABLE_PLUG_IN_UNIT(0x0110),

        COLOUR_LIGHT(0x0200),
        EXTENDED_COLOUR_LIGHT(0x0210),
        COLOUR_TEMPERATURE_LIGHT(0x0220),

        COLOUR_CONTROLLER(0x0800),
        COLOUR_SCENE_CONTROLLER(0x0810),
        NON_COLOUR_CONTROLLER(0x0820),
        NON_COLOUR_SCENE_CONTROLLER(0x0830),
        CONTROL_BRIDGE(0x0840),
        ON_OFF_SENSOR(0x0850);

        private final int id;

        Device(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Uses a linear scan over the constants. An unlisted id, such as 0x0300, returns UNKNOWN
         * rather than null.
         */
        public static Device valueOf(int id){
            for (Device device : Device.values()) {
                if (id == device.getId()) {
                    return device;
                }
            }
            return UNKNOWN;
        }
    }

    public int getId() {
        return LIGHT_LINK_ID;
    }

    public ZigbeeDevice createDevice(int id) {
        // Each call returns a new object. Plug-in units map to the same type as the light of
        // matching capability; for example, 0x0110 and 0x0100 both give ZIGBEE_DIMMER.
        switch (Device.valueOf(id)) {
            case ON_OFF_LIGHT:
            case ON_OFF_PLUG_IN_UNIT:
                return new ZigbeeLight(DeviceType.ZIGBEE_SWITCH);

            case DIMMABLE_LIGHT:
            case DIMMABLE_PLUG_IN_UNIT:
                return new ZigbeeLight(DeviceType.ZIGBEE_DIMMER);

            case COLOUR_LIGHT:
            case EXTENDED_COLOUR_LIGHT:
                return new ZigbeeLight(DeviceType.ZIGBEE_RGB);

            case COLOUR_TEMPERATURE_LIGHT:
                return new ZigbeeLight(DeviceType.ZIGBEE_TUNABLE);

            // All six controller, bridge and sensor ids collapse to one remote model, so which one
            // it was is not kept here.
            case NON_COLOUR_SCENE_CONTROLLER:
            case COLOUR_CONTROLLER:
            case COLOUR_SCENE_CONTROLLER:
            case NON_COLOUR_CONTROLLER:
            case CONTROL_BRIDGE:
            case ON_OFF_SENSOR:
                return new ZigbeeRemote();

            default: return new UnknownZigbeeDevice();
        }
    }

}
