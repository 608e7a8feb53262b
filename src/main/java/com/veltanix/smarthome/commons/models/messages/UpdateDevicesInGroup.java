/*
 * Builds an UPDATE_DEVICES_IN_GROUP message whose data lists a Zigbee light group's id and the ids
 * of the devices it should contain. The data goes through the inherited setData(String), so
 * encryption follows the MAC address set on the message.
 */
package com.veltanix.smarthome.commons.models.messages;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.parsers.json.Keys;

import java.util.List;

/**
 * Replaces the members of a Zigbee light group; the gateway reports the resulting group in an
 * update message.
 */
public class UpdateDevicesInGroup extends Message {

    public UpdateDevicesInGroup() {
        // The constructor sets only the type, not the MAC address. setMacAddress must therefore
        // come before setData so the key lookup names the right gateway.
        setMessageType(MessageType.UPDATE_DEVICES_IN_GROUP);
    }

    public void setData(ZigbeeLightGroup group, List<Device> devices) {
        JsonArray modules = new JsonArray();
        for (Device device : devices) {
            // Device ids go in list order, and an empty list writes an empty modules array.
            modules.add(device.getId());
        }
        JsonObject json = new JsonObject();
        json.addProperty(Keys.JSON_PROPERTY_ID, group.getId());
        json.add(Keys.JSON_PROPERTY_MODULES, modules);
        setData(json.toString());
    }
}
