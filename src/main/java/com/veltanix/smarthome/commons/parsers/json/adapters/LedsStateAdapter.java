/*
 * Maps LedsState to a JSON primitive through its toValue method, and back again through
 * LedsState.parse.
 */
package com.veltanix.smarthome.commons.parsers.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.veltanix.smarthome.commons.models.settings.LedsState;

import java.lang.reflect.Type;

public class LedsStateAdapter extends SimpleAdapter implements JsonSerializer<LedsState>, JsonDeserializer<LedsState>
{
	@Override
	public JsonElement serialize(LedsState src, Type typeOfSrc, JsonSerializationContext context)
	{
		// A written value reads back only if toValue produces a string, because deserialize
		// accepts strings alone.
		return new JsonPrimitive(src.toValue());
	}

	@Override
	public LedsState deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		// Only a JSON string is passed to LedsState.parse; numbers, booleans, objects, arrays and
		// JSON null all give null without an error.
		if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString())
		{
			return LedsState.parse(json.getAsString());
		}

		return null;
	}
}
