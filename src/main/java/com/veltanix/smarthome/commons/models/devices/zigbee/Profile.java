/*
 * Contract for a Zigbee application profile: it exposes its numeric id and turns a device id
 * within that profile into a model object.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import java.io.Serializable;

public interface Profile extends Serializable {

    public static final int HOME_AUTOMATION_ID = 0x0104;
    public static final int LIGHT_LINK_ID = 0xC05E;

    public int getId();
    public ZigbeeDevice createDevice(int id);

}
