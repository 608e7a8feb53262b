/*
 * Parses a JSON array into a list of ZigbeeDevice objects, using a single Gson instance that is
 * built in the constructor and reused on every call.
 */
package com.veltanix.smarthome.commons.parsers.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;
import com.veltanix.smarthome.commons.parsers.json.adapters.ZigbeeDeviceDeserializer;

import java.util.List;

public class ZigbeeParser
{
	private final Gson gson;

	public ZigbeeParser()
	{
		gson = new GsonBuilder()
			.setExclusionStrategies(new AnnotationExclusionStrategy())
			.disableHtmlEscaping()
			.registerTypeAdapter(ZigbeeDevice.class, new ZigbeeDeviceDeserializer())
			.create();
	}

	public List<ZigbeeDevice> fromJson(String json)
	{
		// The anonymous TypeToken keeps the element type available at run time, so each element
		// goes through ZigbeeDeviceDeserializer.
		return gson.fromJson(json, new TypeToken<List<ZigbeeDevice>>()
		{}.getType());
	}
}
