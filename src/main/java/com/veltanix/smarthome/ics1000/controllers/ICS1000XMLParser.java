/*
 * Converts the cloud's home settings XML to and from the account model, by way of the master JSON
 * that ICS1000JSONParser reads and writes. Reading walks the XML with a pull parser, turns each
 * element's attributes into a JSON object, nests devices and moods under zones and actions under
 * events, and hands the result to ICS1000JSONParser.parseAccount. Writing asks ICS1000JSONParser
 * for the account's JSON and serializes it with the same element names. Both directions catch
 * every exception, log it, and return null or an empty string.
 */
package com.veltanix.smarthome.ics1000.controllers;

import android.util.Xml;

import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.ics1000.models.LightwaveRFAccount;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Converts between the home settings XML kept in the cloud and the account model. The XML holds
 * the same fields as the house JSON (see ICS1000JSONParser), as attributes, with zero-based ids:
 *
 * <pre>
 * &lt;home key="" name="" hubSerial="74:0A:BC:00:00:01" ssid="" city="" country="" lat="" lon="" timezone=""&gt;
 *   &lt;unitPricing elec="9.0" gas="5.0" impkwh="1000"/&gt;
 *   &lt;heatingProfile start="06:00" end="23:00" temp="20" type="0" zoneId="1"/&gt;
 *   &lt;zone id="0" name="Living room"&gt;
 *     &lt;device id="0" name="Lamp" type="light-dimmer" assumedState="0" lastOnState="32" isPaired="true" locked="false" fullyLocked="false"/&gt;
 *     &lt;mood id="0" name="Evening" listingPosition="1" allOff="0" paired="1"/&gt;
 *   &lt;/zone&gt;
 *   &lt;event name="Home"&gt;
 *     &lt;action key="R1D1" value="1" delay="00:00:10" setting1="0" setting2="0"/&gt;
 *   &lt;/event&gt;
 *   &lt;timer name="" event_name="" time="07:00" start_date="01/01/24" end_date="" cmd="" days="mtwtfss" months="jfmamjjasond" active="true"/&gt;
 *   &lt;user email=""/&gt;
 * &lt;/home&gt;
 * </pre>
 *
 * An action's key is the device, mood or all-off key ("R1D1", "R1FmP2", "R1Fa") and its value
 * the setting; delay, setting1 and setting2 may be left out.
 */
public class ICS1000XMLParser
{
	/**
	 * Element names shared by the reader and the writer, so both keep one layout.
	 */
	private static final String HOME = "home";
	private static final String UNIT_PRICING = "unitPricing";
	private static final String HEATING_PROFILE = "heatingProfile";
	private static final String ZONE = "zone";
	private static final String DEVICE = "device";
	private static final String MOOD = "mood";
	private static final String EVENT = "event";
	private static final String ACTION = "action";
	private static final String TIMER = "timer";
	private static final String USER = "user";

	/**
	 * Parses the home settings XML of an account.
	 *
	 * @return the account, or null if the XML could not be read.
	 */
	public static LightwaveRFAccount parseAccount(String email, String pin, String xmlData)
	{
		try
		{
			// Any failure, in the XML or in the JSON parser, lands in the catch below and yields
			// null.
			return ICS1000JSONParser.parseAccount(email, pin, toMasterJSON(xmlData).toString());
		}
		catch (Exception e)
		{
			Log.e("Failed to parse ICS-1000 home settings: " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the XML into a master JSON object as ICS1000JSONParser reads it.
	 */
	private static JSONObject toMasterJSON(String xmlData) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		// The whole document is read from a string held in memory.
		parser.setInput(new StringReader(xmlData));

		JSONObject master = new JSONObject();
		JSONObject config = new JSONObject();
		JSONArray heatingProfiles = new JSONArray();
		JSONArray zones = new JSONArray();
		JSONArray events = new JSONArray();
		JSONArray timers = new JSONArray();
		JSONArray users = new JSONArray();
		JSONObject unitPricing = new JSONObject();
		// The zone and event opened last. Children join the most recent one, since closing tags
		// are not tracked, and devices, moods or actions before any zone or event are dropped.
		JSONObject zone = null;
		JSONObject event = null;

		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
		{
			// Only start tags carry data; text, end tags and the document start are skipped.
			if (type != XmlPullParser.START_TAG)
				continue;

			String tag = parser.getName();
			if (tag.equals(HOME))
			{
				JSONObject home = attributes(parser);
				// The home's key moves to the top level of the master object, and every other home
				// attribute becomes a config field.
				master.put("key", home.optString("key"));
				home.remove("key");
				for (Iterator<String> keys = home.keys(); keys.hasNext(); )
				{
					String key = keys.next();
					config.put(key, home.get(key));
				}
			}
			else if (tag.equals(UNIT_PRICING))
				unitPricing = attributes(parser);
			else if (tag.equals(HEATING_PROFILE))
				heatingProfiles.put(attributes(parser));
			else if (tag.equals(ZONE))
			{
				zone = attributes(parser);
				// Empty arrays are added even for a zone without children, so the JSON side can
				// always call getJSONArray.
				zone.put("devices", new JSONArray());
				zone.put("moods", new JSONArray());
				zones.put(zone);
			}
			else if (tag.equals(DEVICE) && zone != null)
				zone.getJSONArray("devices").put(attributes(parser));
			else if (tag.equals(MOOD) && zone != null)
				zone.getJSONArray("moods").put(attributes(parser));
			else if (tag.equals(EVENT))
			{
				event = attributes(parser);
				event.put("actions", new JSONArray());
				events.put(event);
			}
			else if (tag.equals(ACTION) && event != null)
			{
				JSONObject attributes = attributes(parser);
				JSONObject action = new JSONObject();
				// The action's key attribute becomes the JSON key and its value an int: key="R1D1"
				// value="1" delay="00:00:10" gives {"R1D1":1,"delay":"00:00:10"}. A non-numeric
				// value throws, and the whole parse returns null.
				action.put(attributes.getString("key"), attributes.getInt("value"));
				for (String name : new String[] { "delay", "setting1", "setting2" })
					if (attributes.has(name))
						action.put(name, attributes.get(name));
				event.getJSONArray("actions").put(action);
			}
			else if (tag.equals(TIMER))
				timers.put(attributes(parser));
			else if (tag.equals(USER))
				users.put(parser.getAttributeValue(null, "email"));
		}

		// profiles is always empty; the other collections hold what was read, and are empty when
		// their elements are absent.
		config.put("profiles", new JSONArray());
		config.put("heatingProfiles", heatingProfiles);
		config.put("zones", zones);
		config.put("events", events);
		config.put("timers", timers);
		config.put("unitPricing", unitPricing);
		master.put("config", config);
		master.put("users", users);
		return master;
	}

	private static JSONObject attributes(XmlPullParser parser) throws JSONException
	{
		// The parser returns attribute values as strings, so numbers and booleans reach the JSON
		// parser as text.
		JSONObject object = new JSONObject();
		for (int i = 0; i < parser.getAttributeCount(); ++i)
			object.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		return object;
	}

	/**
	 * Writes the current account's home as settings XML.
	 */
	public static String homeDataToXMLString(LightwaveRFController controller)
	{
		try
		{
			// The account's master JSON is the source: its key goes on the home element and the
			// listed config fields become home attributes.
			JSONObject master = ICS1000JSONParser.toJSONObject(controller.getAccount());
			JSONObject config = master.getJSONObject("config");

			StringWriter writer = new StringWriter();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag(null, HOME);
			serializer.attribute(null, "key", master.optString("key"));
			// Only these config fields are written on the home element; absent or null ones are
			// skipped by attribute().
			for (String name : new String[] { "name", "hubSerial", "ssid", "city", "country", "lat", "lon", "timezone", "version" })
				attribute(serializer, name, config.opt(name));

			// unitPricing must exist; getJSONObject throws otherwise and the catch below handles
			// it.
			writeElement(serializer, UNIT_PRICING, config.getJSONObject("unitPricing"));

			JSONArray heatingProfiles = config.getJSONArray("heatingProfiles");
			for (int i = 0; i < heatingProfiles.length(); ++i)
				writeElement(serializer, HEATING_PROFILE, heatingProfiles.getJSONObject(i));

			JSONArray zones = config.getJSONArray("zones");
			for (int i = 0; i < zones.length(); ++i)
			{
				JSONObject zone = zones.getJSONObject(i);
				serializer.startTag(null, ZONE);
				// A zone element carries only its id and name; its devices and moods become child
				// elements.
				attribute(serializer, "id", zone.get("id"));
				attribute(serializer, "name", zone.get("name"));
				JSONArray devices = zone.getJSONArray("devices");
				for (int j = 0; j < devices.length(); ++j)
					writeElement(serializer, DEVICE, devices.getJSONObject(j));
				JSONArray moods = zone.getJSONArray("moods");
				for (int j = 0; j < moods.length(); ++j)
					writeElement(serializer, MOOD, moods.getJSONObject(j));
				serializer.endTag(null, ZONE);
			}

			JSONArray events = config.getJSONArray("events");
			for (int i = 0; i < events.length(); ++i)
			{
				JSONObject event = events.getJSONObject(i);
				serializer.startTag(null, EVENT);
				attribute(serializer, "name", event.get("name"));
				JSONArray actions = event.getJSONArray("actions");
				for (int j = 0; j < actions.length(); ++j)
				{
					JSONObject action = actions.getJSONObject(j);
					serializer.startTag(null, ACTION);
					for (Iterator<String> keys = action.keys(); keys.hasNext(); )
					{
						String key = keys.next();
						// delay, setting1 and setting2 are copied as they are. Any other key is
						// the device key and becomes key and value, reversing the reader:
						// {"R1D1":1} gives key="R1D1" value="1".
						if (key.equals("delay") || key.equals("setting1") || key.equals("setting2"))
							attribute(serializer, key, action.get(key));
						else
						{
							attribute(serializer, "key", key);
							attribute(serializer, "value", action.get(key));
						}
					}
					serializer.endTag(null, ACTION);
				}
				serializer.endTag(null, EVENT);
			}

			JSONArray timers = config.getJSONArray("timers");
			for (int i = 0; i < timers.length(); ++i)
				writeElement(serializer, TIMER, timers.getJSONObject(i));

			// Users are written as bare email attributes, the form the reader collects.
			JSONArray users = master.getJSONArray("users");
			for (int i = 0; i < users.length(); ++i)
			{
				serializer.startTag(null, USER);
				attribute(serializer, "email", users.get(i));
				serializer.endTag(null, USER);
			}

			serializer.endTag(null, HOME);
			serializer.endDocument();
			// The XML text starts with a UTF-8 standalone declaration.
			return writer.toString();
		}
		catch (Exception e)
		{
			Log.e("Failed to write ICS-1000 home settings: " + e.getMessage());
			e.printStackTrace();
			// On failure the log names the exception and the caller gets an empty string.
			return "";
		}
	}

	private static void writeElement(XmlSerializer serializer, String tag, JSONObject object) throws Exception
	{
		serializer.startTag(null, tag);
		// Every field becomes an attribute, in the JSON object's key order.
		for (Iterator<String> keys = object.keys(); keys.hasNext(); )
		{
			String key = keys.next();
			attribute(serializer, key, object.get(key));
		}
		serializer.endTag(null, tag);
	}

	/**
	 * Null values are left out; a time zone is written as its id, e.g. "Europe/Amsterdam".
	 */
	private static void attribute(XmlSerializer serializer, String name, Object value) throws Exception
	{
		// JSONObject.NULL marks an explicit JSON null, which is skipped like a Java null.
		if (value == null || value == JSONObject.NULL)
			return;
		// Everything else goes through String.valueOf, so 9.0 becomes "9.0" and true becomes
		// "true".
		serializer.attribute(null, name, value instanceof TimeZone ? ((TimeZone) value).getID() : String.valueOf(value));
	}
}
