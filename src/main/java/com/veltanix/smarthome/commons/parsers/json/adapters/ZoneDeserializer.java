/*
 * Builds a Zone from a JSON element through SimpleAdapter helpers. It unwraps the "zone" object
 * and copies id, name and version, then copies the optional "smd_info" block of group, visibility
 * and version settings.
 */
package com.veltanix.smarthome.commons.parsers.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.veltanix.smarthome.commons.models.Zone;

import java.lang.reflect.Type;

public class ZoneDeserializer extends SimpleAdapter implements JsonDeserializer<Zone> {
    @Override
    public Zone deserialize(JsonElement zoneElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject zoneObject = readWrappedJsonObject(zoneElement, "zone");

        // When the element holds no usable zone object, the result is null and not an empty Zone.
        if (zoneObject == null) {
            return null;
        }

        Zone zone = new Zone();
        zone.setId(readLong(zoneObject, "id"));
        zone.setName(readString(zoneObject, "name"));
        zone.setDataVersion(readInt(zoneObject, "version"));

        JsonObject smartDeviceInfo = readJsonObject(zoneObject, "smd_info");
        // Without "smd_info", the group, hidden, disabled and smdVersion fields keep whatever
        // defaults Zone gives them.
        if (null != smartDeviceInfo) {
            zone.setGroupId(readInt(smartDeviceInfo, "group"));
            zone.setGroupType(readInt(smartDeviceInfo, "group-type"));
            zone.setHidden(readBoolean(smartDeviceInfo, "hidden"));
            zone.setDisabledInUi(readBoolean(smartDeviceInfo, "disabled"));
            // Reads "smd_version" when present, else "version" as written by Zone.Adapter.serialize.
            zone.setSmdVersion(readInt(smartDeviceInfo, smartDeviceInfo.has("smd_version") ? "smd_version" : "version"));
        }

        return zone;
    }
}
