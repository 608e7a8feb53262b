/*
 * Builds a Scene from JSON unwrapped under the "scene" key, reading id, name, version and smd_info
 * the same way as the room and group deserializers; a missing wrapped object gives null.
 */
package com.veltanix.smarthome.commons.parsers.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.veltanix.smarthome.commons.models.Scene;

import java.lang.reflect.Type;

public class SceneDeserializer extends SimpleAdapter implements JsonDeserializer<Scene>
{
	@Override
	public Scene deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException
	{
		JsonObject object = readWrappedJsonObject(element, JSON_PROPERTY_SCENE);
		if (object != null)
		{
			Scene scene = new Scene();
			scene.setId(readLong(object, JSON_PROPERTY_ID));
			scene.setName(readString(object, JSON_PROPERTY_NAME));
			// The data version is read from the "version" key.
			scene.setDataVersion(readInt(object, JSON_PROPERTY_VERSION));

			JsonObject smdInfo = readJsonObject(object, JSON_PROPERTY_SMD_INFO);
			// A missing smd_info leaves group id, group type, hidden, disabled and smd_version as
			// a new Scene holds them.
			if (smdInfo != null)
			{
				scene.setGroupId(readInt(smdInfo, JSON_PROPERTY_GROUP));
				scene.setGroupType(readInt(smdInfo, JSON_PROPERTY_GROUP_TYPE));
				scene.setHidden(readBoolean(smdInfo, JSON_PROPERTY_HIDDEN));
				scene.setDisabledInUi(readBoolean(smdInfo, JSON_PROPERTY_DISABLED));
				scene.setSmdVersion(readInt(smdInfo, JSON_PROPERTY_SMD_VERSION));
			}

			return scene;
		}

		return null;
	}
}
