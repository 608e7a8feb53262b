/*
 * Builds a Group from JSON unwrapped under the "group" key. Devices.createGroup first picks the
 * instance from the "device" number, then the id, name, version and smd_info fields are filled.
 * Returns null when no wrapped object is found.
 */
package com.veltanix.smarthome.commons.parsers.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.devices.Devices;

import java.lang.reflect.Type;

public class GroupDeserializer extends SimpleAdapter implements JsonDeserializer<Group>
{
	@Override
	public Group deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException
	{
		JsonObject object = readWrappedJsonObject(element, JSON_PROPERTY_GROUP);
		if (object != null)
		{
			Group group = Devices.createGroup(readInt(object, JSON_PROPERTY_DEVICE));
			group.setId(readLong(object, JSON_PROPERTY_ID));
			group.setName(readString(object, JSON_PROPERTY_NAME));
			group.setDataVersion(readInt(object, JSON_PROPERTY_VERSION));

			JsonObject smdInfo = readJsonObject(object, JSON_PROPERTY_SMD_INFO);
			if (smdInfo != null)
			{
				// Inside smd_info, the group number sits under "group", the same key that is used
				// to unwrap the outer object.
				group.setGroupId(readInt(smdInfo, JSON_PROPERTY_GROUP));
				group.setGroupType(readInt(smdInfo, JSON_PROPERTY_GROUP_TYPE));
				group.setHidden(readBoolean(smdInfo, JSON_PROPERTY_HIDDEN));
				group.setDisabledInUi(readBoolean(smdInfo, JSON_PROPERTY_DISABLED));
				group.setSmdVersion(readInt(smdInfo, JSON_PROPERTY_SMD_VERSION));
				// The IEEE address is set to 0 only in this branch, so a group without smd_info
				// keeps whatever address createGroup gave it.
				group.setIeeeAddress(0L);
			}

			return group;
		}

		return null;
	}
}
