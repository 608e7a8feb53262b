package com.veltanix.smarthome.ics1000.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implemented by models that save themselves into the house JSON.
 */
public interface JsonSerializable
{
	/*
		JSONObject toJSON(). Return a JSON of the object it self.
	*/
	public JSONObject toJSON() throws JSONException;
}
