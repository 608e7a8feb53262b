/*
 * Turns device ids under the HOME_AUTOMATION_ID profile into device model objects. createDevice
 * first resolves the numeric id to a private enum constant, then switches on that constant. IAS
 * zones become plain ZigbeeSensor objects. Each light and its matching light switch become a
 * ZigbeeLight of switch, dimmer or RGB type. Every other id, whether listed in the enum or not,
 * yields an UnknownZigbeeDevice.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import com.veltanix.smarthome.commons.models.devices.DeviceType;

public class HomeAutomationProfile implements Profile {

    private enum Device {

        UNKNOWN(-1),

        ON_OFF_SWITCH(0x0000),
        ON_OFF_OUTPUT(0x0002),
        REMOTE_CONTROL(0x0006),
        DOOR_LOCK(0x000A),
        DOOR_LOCK_CONTROLLER(0x000B),
        SIMPLE_SENSOR(0x000C),
        SMART_PLUG(0x0051),

        ON_OFF_LIGHT(0x0100),
        DIMMABLE_LIGHT(0x0101),
        COLOUR_DIMMABLE_LIGHT(0x0102),

        ON_OFF_LIGHT_SWITCH(0x0103),
        DIMMER_SWITCH(0x0104),
        COLOUR_DIMMABLE_SWITCH(0x0105),

        LIGHT_SENSOR(0x0106),
        OCCUPANCY_SENSOR(0x0107),

        THERMOSTAT(0x0301),

        IAS_CONTROL_AND_INDICATING_EQUIPMENT(0x0400),
        IAS_ANCILLARY_CONTROL_EQUIPMENT(0x0401),
        IAS_ZONE(0x0402),
        IAS_WARNING_DEVICE(0x0403);

        private final int id;

        Device(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Scans the constants in declaration order and returns the first whose id matches. An
         * unlisted id such as 0x0200 gets UNKNOWN rather than null or an exception, so the switch
         * below always has a constant to act on. This overloads the enum's built-in
         * valueOf(String) and does not replace it.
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
        return HOME_AUTOMATION_ID;
    }

    @Override
    public ZigbeeDevice createDevice(int id) {
        // Each call returns a new object. Both the light id and the switch id share one device
        // type; for example, 0x0101 and 0x0104 both give ZIGBEE_DIMMER.
        switch (Device.valueOf(id)) {
            case IAS_ZONE:
                return new ZigbeeSensor();
            case ON_OFF_LIGHT:
            case ON_OFF_LIGHT_SWITCH:
                return new ZigbeeLight(DeviceType.ZIGBEE_SWITCH);
            case DIMMABLE_LIGHT:
            case DIMMER_SWITCH:
                return new ZigbeeLight(DeviceType.ZIGBEE_DIMMER);
            case COLOUR_DIMMABLE_LIGHT:
            case COLOUR_DIMMABLE_SWITCH:
                return new ZigbeeLight(DeviceType.ZIGBEE_RGB);

            default: return new UnknownZigbeeDevice();
        }
    }

}
