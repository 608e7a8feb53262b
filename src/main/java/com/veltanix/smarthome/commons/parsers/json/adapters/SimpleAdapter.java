/*
 * Shared reading layer for the JSON adapters: every typed reader goes through read, which folds a
 * null object, a missing member and JSON null into null, and the reader then substitutes its
 * default. Subclasses get the key constants by extending Keys. A present member of an unexpected
 * kind is not defaulted but handed to Gson's getAs conversion.
 */
package com.veltanix.smarthome.commons.parsers.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltanix.smarthome.commons.parsers.json.Keys;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the JSON adapters: the JSON keys, and readers that give a default value instead of
 * failing when a member is missing or null.
 */
public abstract class SimpleAdapter extends Keys
{
	/**
	 * The object held under key inside element, e.g. the inner object of {"scene": {...}} for key
	 * "scene"; null when element is not an object or holds no object under key.
	 */
	protected JsonObject readWrappedJsonObject(JsonElement element, String key)
	{
		if (element == null || !element.isJsonObject())
		{
			return null;
		}
		return readJsonObject(element.getAsJsonObject(), key);
	}

	/**
	 * The object under key, or null when there is none.
	 */
	protected JsonObject readJsonObject(JsonObject object, String key)
	{
		JsonElement element = read(object, key);
		return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
	}

	protected int readInt(JsonObject object, String key)
	{
		JsonElement element = read(object, key);
		// A missing value reads as 0, so callers cannot tell an absent member from an explicit 0.
		return element != null ? element.getAsInt() : 0;
	}

	protected long readLong(JsonObject object, String key)
	{
		JsonElement element = read(object, key);
		return element != null ? element.getAsLong() : 0L;
	}

	protected boolean readBoolean(JsonObject object, String key)
	{
		JsonElement element = read(object, key);
		// Missing reads as false; a present member is converted by getAsBoolean.
		return element != null && element.getAsBoolean();
	}

	protected double readDouble(JsonObject object, String key)
	{
		return readDouble(object, key, 0.0);
	}

	protected double readDouble(JsonObject object, String key, double defaultValue)
	{
		JsonElement element = read(object, key);
		// For example, readDouble(obj, "t", 20.5) on {"t": null} gives 20.5, because read turns
		// JSON null into null.
		return element != null ? element.getAsDouble() : defaultValue;
	}

	protected String readString(JsonObject object, String key)
	{
		return readString(object, key, null);
	}

	protected String readString(JsonObject object, String key, String defaultValue)
	{
		JsonElement element = read(object, key);
		// A present number comes back as its text, e.g. 5 gives "5".
		return element != null ? element.getAsString() : defaultValue;
	}

	/**
	 * The numbers of the array under key; an empty array when there is none.
	 */
	protected long[] readLongArray(JsonObject object, String key, JsonDeserializationContext context)
	{
		JsonElement element = read(object, key);
		if (element == null || !element.isJsonArray())
		{
			// A member that is not an array, such as a single number, also gives the empty array.
			return new long[0];
		}
		// The elements are converted by the context, so they follow the Gson setup of the current
		// deserialization.
		return context.deserialize(element, long[].class);
	}

	/**
	 * The list under key, read as type; an empty list when there is none.
	 */
	protected <T> List<T> readList(JsonObject object, String key, JsonDeserializationContext context, Type type)
	{
		// Each call gets its own new list, so callers may add to the result.
		return readList(object, key, context, type, new ArrayList<T>());
	}

	protected <T> List<T> readList(JsonObject object, String key, JsonDeserializationContext context, Type type, List<T> defaultValue)
	{
		JsonElement element = read(object, key);
		if (element == null || !element.isJsonArray())
		{
			// The caller's default is returned as it is, not copied.
			return defaultValue;
		}
		return context.deserialize(element, type);
	}

	/**
	 * The member under key, or null when the object is null or the member is missing or JSON
	 * null.
	 */
	private JsonElement read(JsonObject object, String key)
	{
		if (object == null)
		{
			return null;
		}
		JsonElement element = object.get(key);
		return element == null || element.isJsonNull() ? null : element;
	}
}
