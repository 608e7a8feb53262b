/*
 * Builds an Area from the object that readWrappedJsonObject returns for the "room" key, and
 * returns null when no object comes back.
 */
package com.veltanix.smarthome.commons.parsers.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.veltanix.smarthome.commons.models.Area;

import java.lang.reflect.Type;

public class AreaDeserializer extends SimpleAdapter implements JsonDeserializer<Area>
{
	@Override
	public Area deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException
	{
		JsonObject object = readWrappedJsonObject(element, JSON_PROPERTY_AREA);
		if (object != null)
		{
			Area area = new Area();
			area.setId(readLong(object, JSON_PROPERTY_ID));
			area.setName(readString(object, JSON_PROPERTY_NAME));
			// The data version is read from "version", not from "data_version".
			area.setDataVersion(readInt(object, JSON_PROPERTY_VERSION));

			// smd_info is optional. Without it, group id, group type, hidden, disabled and
			// smd_version stay as a new Area holds them, and no exception is raised.
			JsonObject smdInfo = readJsonObject(object, JSON_PROPERTY_SMD_INFO);
			if (smdInfo != null)
			{
				area.setGroupId(readInt(smdInfo, JSON_PROPERTY_GROUP));
				area.setGroupType(readInt(smdInfo, JSON_PROPERTY_GROUP_TYPE));
				area.setHidden(readBoolean(smdInfo, JSON_PROPERTY_HIDDEN));
				area.setDisabledInUi(readBoolean(smdInfo, JSON_PROPERTY_DISABLED));
				area.setSmdVersion(readInt(smdInfo, JSON_PROPERTY_SMD_VERSION));
			}

			return area;
		}

		return null;
	}
}
