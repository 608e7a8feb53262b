/*
 * Builds a ZigbeeDevice for Gson from a JSON object describing a Zigbee node. It reads the four
 * numeric ids through SimpleAdapter helpers and looks up the profile by its id. That profile then
 * builds the concrete device for the device id, and UnknownZigbeeDevice is the fallback when no
 * profile matches.
 */
package com.veltanix.smarthome.commons.parsers.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.veltanix.smarthome.commons.models.devices.zigbee.Profile;
import com.veltanix.smarthome.commons.models.devices.zigbee.Profiles;
import com.veltanix.smarthome.commons.models.devices.zigbee.UnknownZigbeeDevice;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;

import java.lang.reflect.Type;

public class ZigbeeDeviceDeserializer extends SimpleAdapter implements JsonDeserializer<ZigbeeDevice> {
    @Override
    public ZigbeeDevice deserialize(JsonElement zigbeeDeviceElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Non-object input, such as an array or a primitive, yields null rather than an exception,
        // so callers must handle a null device.
        if (!zigbeeDeviceElement.isJsonObject()) {
            return null;
        }

        JsonObject zigbeeDeviceObject = zigbeeDeviceElement.getAsJsonObject();

        int shortId = readInt(zigbeeDeviceObject, "short id");
        int profileId = readInt(zigbeeDeviceObject, "profile id");
        int deviceId = readInt(zigbeeDeviceObject, "device id");
        int endPoint = readInt(zigbeeDeviceObject, "endpoint");

        // A null profile selects the fallback branch, and setProfile below still receives that
        // null.
        Profile profile = Profiles.getProfile(profileId);
        ZigbeeDevice zigbeeDevice;
        if (profile == null) {
            zigbeeDevice = new UnknownZigbeeDevice();
        } else {
            zigbeeDevice = profile.createDevice(deviceId);
        }
        // The ids are applied after construction, so every field is set the same way whichever
        // class createDevice returns.
        zigbeeDevice.setShortId(shortId);
        zigbeeDevice.setProfile(profile);
        zigbeeDevice.setDeviceId(deviceId);
        zigbeeDevice.setEndPoint(endPoint);

        return zigbeeDevice;
    }
}
