/*
 * Writes an Android Location as a JSON object holding only its latitude and longitude, and
 * rebuilds a Location from such an object, filling each missing coordinate from its own default.
 */
package com.veltanix.smarthome.commons.parsers.json.adapters;

import android.location.Location;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class LocationAdapter extends SimpleAdapter implements JsonSerializer<Location>, JsonDeserializer<Location>
{
	@Override
	public JsonElement serialize(Location src, Type typeOfSrc, JsonSerializationContext context)
	{
		JsonObject object = new JsonObject();
		object.addProperty(JSON_PROPERTY_LATITUDE, src.getLatitude());
		object.addProperty(JSON_PROPERTY_LONGITUDE, src.getLongitude());

		return object;
	}

	@Override
	public Location deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		if (json != null && json.isJsonObject())
		{
			JsonObject object = json.getAsJsonObject();
			// Fixed default coordinates are used when a value is missing
			double latitude = readDouble(object, JSON_PROPERTY_LATITUDE, 51.77524);
			// The leading zeros do not make this literal octal; as a floating literal it is
			// 4.65141. Each coordinate falls back on its own, so {"latitude": 10} gives latitude
			// 10 and this default longitude.
			double longitude = readDouble(object, JSON_PROPERTY_LONGITUDE, 004.65141);

			// The provider is a fixed label, and the other Location fields, such as altitude and
			// accuracy, keep their defaults.
			Location location = new Location("reverseGeocoded");
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			return location;
		}

		return null;
	}
}
