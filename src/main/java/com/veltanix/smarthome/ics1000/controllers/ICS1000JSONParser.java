package com.veltanix.smarthome.ics1000.controllers;

import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.ics1000.models.Action;
import com.veltanix.smarthome.ics1000.models.Device;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.models.LTimer;
import com.veltanix.smarthome.ics1000.models.LightwaveRFAccount;
import com.veltanix.smarthome.ics1000.models.Location;
import com.veltanix.smarthome.ics1000.models.Mood;
import com.veltanix.smarthome.ics1000.models.Profile;
import com.veltanix.smarthome.ics1000.models.Zone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between the ICS-1000 master configuration JSON and the account model. Zone, device and
 * mood ids in the JSON start at 0 and are stored here starting at 1.
 */
public class ICS1000JSONParser
{
	/**
	 * Parses the given JSON master configuration.
	 *
	 * @param userName     The username that is used in this account.
	 * @param password     The password for this account.
	 * @param masterConfig A JSON object containing the master configuration.
	 * @return a LightwaveRFAccount object
	 * @throws JSONException if the master configuration could not be parsed.
	 */
	public static LightwaveRFAccount parseAccount(String userName, String password, String masterConfig)
		throws JSONException
	{
		// Throws JSONException if the text is not a JSON object. "config", "profiles", "zones",
		// "events", "unitPricing" and "users" are required through the getX calls, while every
		// other key falls back to a default.
		JSONObject jsonMaster = new JSONObject(masterConfig);

		@SuppressWarnings("UnusedDeclaration")
		String key = jsonMaster.optString("key");

		JSONObject jsonConfig = jsonMaster.getJSONObject("config");

		@SuppressWarnings("UnusedDeclaration") List<String> profiles = readProfileArray(jsonConfig.getJSONArray("profiles"));
		Map<Integer, Profile> heatingProfiles = readHeatingProfileArray(jsonConfig.optJSONArray("heatingProfiles"));
		// Zones must be read before events, because each event action looks up its device among
		// the zones' devices.
		Map<Integer, Zone> zones = readZoneArray(jsonConfig.getJSONArray("zones"));
		Map<String, Event> events = readEventArray(jsonConfig.getJSONArray("events"), zones.values());
		Map<String, LTimer> timers = readTimerArray(jsonConfig.optJSONArray("timers"));

		JSONObject jsonUnitPricing = jsonConfig.getJSONObject("unitPricing");

		double electricityRate = jsonUnitPricing.optDouble("elec", 9.0);
		double gasRate = jsonUnitPricing.optDouble("gas", 5.0);
		int impulsesPerKwh = jsonUnitPricing.optInt("impkwh", 1000);

		String hubSerial = jsonConfig.optString("hubSerial", "74:0A:BC:00:00:00");
		@SuppressWarnings("UnusedDeclaration") String activeProfile = jsonConfig.optString("activeProfile");
		String name = jsonConfig.optString("name");
		@SuppressWarnings("UnusedDeclaration") int version = jsonConfig.optInt("version");
		String ssid = jsonConfig.optString("ssid");
		String city = jsonConfig.optString("city", "Amsterdam");
		String country = jsonConfig.optString("country", "Netherlands");
		// Commas are turned into points so a decimal-comma value such as "52,22" still parses. A
		// non-numeric value makes Double.parseDouble below throw NumberFormatException, which is
		// not a JSONException.
		String lat = jsonConfig.optString("lat", "52.22").replace(',', '.');
		String lon = jsonConfig.optString("lon", "-04.53").replace(',', '.');
		@SuppressWarnings("UnusedDeclaration") String timezone = jsonConfig.optString("timezone", "GMT 1 Central Europe Time|1");

		@SuppressWarnings("UnusedDeclaration") JSONObject address = jsonMaster.optJSONObject("address");
		@SuppressWarnings("UnusedDeclaration") Map<String, String> users = asMap(jsonMaster.getJSONArray("users"));
		// Drops an empty-string user, if the array held one.
		users.remove("");

		Location location = new Location();
		location.setLatitude(Double.parseDouble(lat));
		location.setLongitude(Double.parseDouble(lon));
		location.setCity(city);
		location.setCountry(country);
		// The "timezone" string read above is not used here, so the location always gets GMT+1.
		location.setTimezone(TimeZone.getTimeZone("GMT+1"));

		Gateway gateway = new Gateway();
		// Accepts six hex pairs separated by ':', '-' or nothing, e.g. "74:0A:BC:00:00:00" or
		// "740ABC000000". Any other value leaves the gateway without a MAC address.
		if (hubSerial.matches("^([0-9A-Fa-f]{2}[:-]?){5}([0-9A-Fa-f]{2})$"))
			gateway.setMacAddress(hubSerial);

		Home home = new Home();
		home.getHeatingProfiles().putAll(heatingProfiles);
		home.getZones().putAll(zones);
		home.getEvents().putAll(events);
		home.getTimers().putAll(timers);
		home.setElectricityRate(electricityRate);
		home.setGasRate(gasRate);
		home.setImpulsesPerKwh(impulsesPerKwh);
		home.setSSIDName(ssid);
		home.setLocation(location);

		LightwaveRFAccount account = new LightwaveRFAccount(userName, password);
		account.setName(name);
		account.setHome(home);
		account.setGateway(gateway);

		return account;
	}

	/**
	 * Returns a map containing all zones for the given JSON zone array containing devices and scenes.
	 *
	 * @param jsonZoneArray The JSON zone array.
	 * @return a map containing zones.
	 * @throws JSONException if a device, scene or zone could not be parsed.
	 */
	private static Map<Integer, Zone> readZoneArray(JSONArray jsonZoneArray)
		throws JSONException
	{
		Map<Integer, Zone> zones = new LinkedHashMap<>(jsonZoneArray.length());
		for (int i = 0; i < jsonZoneArray.length(); ++i)
		{
			JSONObject jsonZone = jsonZoneArray.getJSONObject(i);
			String zoneName = jsonZone.getString("name");
			// A JSON id of 0 becomes zone 1. If two zones share an id, the later one replaces the
			// earlier one's value but keeps the earlier one's position in the map.
			int zoneId = jsonZone.getInt("id") + 1; // Increment by one because ICS-1000 uses a zero-based zone ID's.
			ArrayList<Device> zoneDevices = readDeviceArray(jsonZone.getJSONArray("devices"));
			ArrayList<Mood> zoneMoods = readMoodArray(jsonZone.optJSONArray("moods"));
			Zone zone = new Zone(zoneName, zoneId, zoneDevices, zoneMoods);
			zone.updateDevicesAndMoods();
			zones.put(zoneId, zone);
		}
		return zones;
	}

	/**
	 * Returns a list of devices for the given JSON device array.
	 *
	 * @param jsonDeviceArray The JSON device array.
	 * @return a list of devices
	 * @throws JSONException if a device could not be parsed.
	 */
	private static ArrayList<Device> readDeviceArray(JSONArray jsonDeviceArray)
		throws JSONException
	{
		ArrayList<Device> devices = new ArrayList<>(jsonDeviceArray.length());

		for (int i = 0; i < jsonDeviceArray.length(); ++i)
		{
			JSONObject jsonDevice = jsonDeviceArray.getJSONObject(i);
			int deviceId = jsonDevice.getInt("id") + 1; // Increment by one because ICS-1000 uses a zero-based device ID's.
			String deviceName = jsonDevice.getString("name");
			String deviceType = jsonDevice.getString("type");
			int assumedState = jsonDevice.getInt("assumedState");
			int lastOnState = jsonDevice.getInt("lastOnState");
			boolean isPaired = jsonDevice.optBoolean("isPaired", false);

			Device device = new Device(deviceName, deviceId, deviceType, assumedState, lastOnState, isPaired);
			devices.add(device);

			// The device is already in the list, so setting the lock flags after the add still
			// reaches the stored object.
			device.locked = jsonDevice.optBoolean("locked", false);
			device.fullyLocked = jsonDevice.optBoolean("fullyLocked", false);
		}
		return devices;
	}

	/**
	 * Returns a list of moods for the given JSON mood array.
	 *
	 * @param jsonMoodArray The JSON scene array, may be null.
	 * @return a list of scenes.
	 * @throws JSONException if a mood could not be parsed.
	 */
	private static ArrayList<Mood> readMoodArray(JSONArray jsonMoodArray)
		throws JSONException
	{
		// A missing "moods" array yields an empty list.
		int numberOfMoods = jsonMoodArray == null ? 0 : jsonMoodArray.length();

		ArrayList<Mood> moods = new ArrayList<>(numberOfMoods);

		for (int i = 0; i < numberOfMoods; ++i)
		{
			JSONObject jsonMood = jsonMoodArray.getJSONObject(i);
			int moodId = jsonMood.getInt("id") + 1; // Increment by one because ICS-1000 uses a zero-based mood ID's.
			String moodName = jsonMood.getString("name");
			int listingPosition = jsonMood.getInt("listingPosition");

			Mood mood = new Mood(moodId, moodName, listingPosition);
			// optInt gives 0 when the key is missing, so only a present non-zero value sets the
			// flag.
			int allOff = jsonMood.optInt("allOff");
			int paired = jsonMood.optInt("paired");

			if (allOff != 0)
				mood.setAllOff(true);

			if (paired != 0)
				mood.setPaired(true);

			moods.add(mood);
		}
		return moods;
	}

	/**
	 * Returns a map where each name is matched to an event object.
	 *
	 * @param jsonEventArray The JSON event array.
	 * @param zones          Used to find the location of an event if the event contains a device.
	 * @return a map where each name is matched to an event object.
	 * @throws JSONException if an event could not be parsed.
	 */
	private static Map<String, Event> readEventArray(JSONArray jsonEventArray, Collection<Zone> zones)
		throws JSONException
	{
		Map<String, Event> events = new LinkedHashMap<>(jsonEventArray.length());

		// These values live outside both loops. The delay is reset after each action, and setting1
		// and setting2 before each one. An action that omits a device key reuses the previous
		// action's value.
		String deviceLocation = "";
		String delay = "00:00:00"; // Default delay if not found in JSON object
		int action = 0;
		int setting1 = 0;
		int setting2 = 0;

		for (int i = 0; i < jsonEventArray.length(); ++i)
		{
			JSONObject jsonEvent = jsonEventArray.getJSONObject(i);
			String eventName = jsonEvent.getString("name");
			Event event = new Event(eventName);
			JSONArray jsonActionArray = jsonEvent.getJSONArray("actions");

			ArrayList<Action> actions = new ArrayList<>(jsonActionArray.length());
			for (int j = 0; j < jsonActionArray.length(); ++j)
			{
				JSONObject jsonAction = jsonActionArray.getJSONObject(j);
				setting1 = 0;
				setting2 = 0;

				// We need to loop through all names, this way we capture all optional parameters (setting1 etc.).
				for (int k = 0; k < jsonAction.names().length(); ++k)
				{
					// Get the next name in the list.
					String name = jsonAction.names().getString(k);

					/*
					 * The order of the inner objects in an action is meaningless.
					 * If an optional field is found, it overwrites the default value.
					 * The optional fields are:
					 *  - delay      <delay>
					 *  - setting1         additional setting 1
					 *  - setting2         additional setting 2
					 * Any other name is the location of a device or scene, with the action as its value.
					 */
					if (name.equals("delay"))
					{
						delay = jsonAction.optString("delay", "00:00:00");
					}
					else if (name.equals("setting1"))
					{
						setting1 = jsonAction.optInt("setting1", 0);
					}
					else if (name.equals("setting2"))
					{
						setting2 = jsonAction.optInt("setting2", 0);
					}
					else // this one is a regular device or scene, no parameter
					{
						// Any name other than the three options is taken as a device or mood key
						// whose value must be an int. If several such names exist, the last one
						// iterated wins.
						action = jsonAction.getInt(name);
						deviceLocation = name;
					}
				}

				// This may be null when the key matches no device or mood.
				Device device = getDevice(deviceLocation, zones);
				Action newAction = new Action(device, action, delay);

				// Reset the delay to default, so the next action does not inherit this one's delay
				delay = "00:00:00"; // default delay (0)

				// Settings are only applied to colour LED actions. For other actions they are read
				// but dropped.
				if (newAction.isColourLEDs())
				{
					newAction.setSetting1(setting1);
					newAction.setSetting2(setting2);
				}
				actions.add(newAction);
			}

			event.setActions(actions);
			// An event with a duplicate name replaces the earlier one.
			events.put(eventName, event);
		}
		return events;
	}

	/**
	 * Returns the device or scene object that is located at the given location.
	 *
	 * @param key   A string containing the location of a device or scene.
	 * @param zones The zones to search for the device or scene.
	 * @return a device or mood object which is located at the given location, or null if no device or mood was found.
	 */
	private static Device getDevice(String key, Collection<Zone> zones)
	{
		boolean allOff = false;
		int deviceZone, deviceId = -1, moodId = -1;

		// Key forms, with the leading '!' optional: "R1D2F1" gives zone 1, device 2. "R1FmP3"
		// gives zone 1, mood 3. "R1Fa" gives the all-off mood of zone 1. The first character after
		// any '!' is skipped. An empty key throws StringIndexOutOfBoundsException.
		if (key.charAt(0) == '!')
			key = key.substring(1);

		// Only an uppercase 'F' ends the location, because key is not uppercased.
		int indexF = key.indexOf("F");
		String location;
		if (indexF != -1)
			location = key.substring(1, indexF);
		else
			location = key.substring(1);

		if (location.length() < 1)
			return null;

		String tempLocation = location.toUpperCase();
		int indexD = tempLocation.indexOf("D");

		if (indexD == -1)
		{
			// 'm' and 'a' are searched in the whole key, not only after the F. The mood id is read
			// from two characters past the 'm', so "mP3" gives 3.
			int indexScene = key.indexOf("m");
			if (indexScene != -1)
				moodId = Integer.parseInt(key.substring(indexScene + 2));
			else
			{
				int i = key.indexOf("a");
				if (i != -1)
					allOff = true;
			}

			if (moodId != -1 || allOff)
			{
				// Throws NumberFormatException when the location is not a plain number.
				deviceZone = Integer.parseInt(tempLocation);

				for (Zone zone : zones)
					if (zone.getId() == deviceZone)
						for (Device device : zone.devices)
						{
							if (device.isMood())
							{
								Mood mood = device.getMood();
								if ((allOff && mood.isAllOff()) || mood.getId() == moodId)
								{
									return device;
								}
							}
						}
			}
		}
		else
		{
			deviceId = Integer.parseInt(tempLocation.substring(indexD + 1));
			deviceZone = Integer.parseInt(tempLocation.substring(0, indexD));

			for (Zone zone : zones)
				if (zone.getId() == deviceZone)
					for (Device device : zone.devices)
						if (!device.isMood() && !device.isHeating() && device.getId() == deviceId)
							return device;
		}

		return null;
	}


	/**
	 * Returns a map where each name is matched to a LightwaveRF timer object.
	 *
	 * @param jsonTimerArray The JSON timer array, may be null.
	 * @return a map where each name is matched to a LightwaveRF timer object.
	 * @throws JSONException if a timer could not be parsed.
	 */
	private static Map<String, LTimer> readTimerArray(JSONArray jsonTimerArray)
		throws JSONException
	{
		int numberOfTimers = jsonTimerArray == null ? 0 : jsonTimerArray.length();

		Map<String, LTimer> timers = new LinkedHashMap<>(numberOfTimers);

		for (int i = 0; i < numberOfTimers; ++i)
		{
			JSONObject jsonTimer = jsonTimerArray.getJSONObject(i);

			String when = jsonTimer.optString("when");
			String name = jsonTimer.optString("name");
			boolean active;

			// "active" takes precedence over "button_active". With neither key present, the timer
			// is active.
			if (jsonTimer.has("active"))
				active = jsonTimer.optBoolean("active", true);
			else if (jsonTimer.has("button_active"))
				active = jsonTimer.optBoolean("button_active", true);
			else
				active = true;

			LTimer timer;

			// An empty "when" builds the timer field by field. Otherwise the timer is built from
			// "cmd", and its map key comes from the timer, not from "name".
			if (when == null || when.isEmpty())
			{
				timer = new LTimer(name, jsonTimer.optString("event_name"),
					jsonTimer.optString("time"), jsonTimer.optString("start_date"), jsonTimer.optString("end_date"), jsonTimer.optString("cmd"),
					jsonTimer.optString("days"), jsonTimer.optString("months"), active);
			}
			else
			{
				String command = jsonTimer.optString("cmd");
				timer = new LTimer(command, active);
				name = timer.name;
			}


			// Timers with the same name replace one another.
			timers.put(name, timer);
		}
		return timers;
	}

	/**
	 * Returns a list of zone profiles.
	 *
	 * @param jsonProfileArray A JSON array containing the profiles as strings.
	 * @return a list of profiles.
	 * @throws JSONException if a profile could not be parsed
	 */
	private static List<String> readProfileArray(JSONArray jsonProfileArray)
		throws JSONException
	{
		List<String> profiles = new ArrayList<>(jsonProfileArray.length());
		for (int i = 0; i < jsonProfileArray.length(); ++i)
			profiles.add(jsonProfileArray.getString(i));
		return profiles;
	}

	/**
	 * Returns a map of profiles for the central heating.
	 *
	 * @param jsonProfileArray A JSON array containing profiles for the central heating.
	 * @return a map of profiles for the central heating.
	 */
	private static Map<Integer, Profile> readHeatingProfileArray(JSONArray jsonProfileArray)
		throws JSONException
	{
		int numberOfProfiles = jsonProfileArray == null ? 0 : jsonProfileArray.length();

		Map<Integer, Profile> heatingProfiles = new LinkedHashMap<>(numberOfProfiles);

		for (int i = 0; i < numberOfProfiles; ++i)
		{
			JSONObject jsonHeatingProfile = jsonProfileArray.getJSONObject(i);
			// Profiles with a non-empty holidayProfileEndDate are skipped. Keys are array indexes,
			// so they can have gaps, e.g. 0 and 2.
			if (jsonHeatingProfile.optString("holidayProfileEndDate").isEmpty())
				heatingProfiles.put(i, new Profile(jsonHeatingProfile));
		}

		return heatingProfiles;
	}

	/**
	 * Returns a map which contains objects from the given array as keys, each mapped to null.
	 *
	 * @param jsonArray The array from which a map is created.
	 */
	private static <T, U> Map<T, U> asMap(JSONArray jsonArray)
	{
		// An element that cannot be read is printed and skipped rather than failing the whole
		// parse.
		Map<T, U> map = new LinkedHashMap<>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); ++i)
		{
			try
			{
				//noinspection unchecked
				map.put((T) jsonArray.get(i), null);
			}
			catch (JSONException | ClassCastException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Returns a JSON object containing LightwaveRF account data.
	 *
	 * @return a JSON object containing the given account data.
	 */
	public static JSONObject toJSONObject(LightwaveRFAccount account)
		throws JSONException
	{
		// Produces the same top-level keys that parseAccount reads: key, config, address and
		// users.
		JSONObject jsonConfig = addConfigToMasterJSON(account);
		JSONObject jsonAddress = addAddressToMasterJSON(account.getHome().getLocation());
		JSONArray users = addUsersToMasterJSON(account.getLinkedAccounts().keySet());

		JSONObject json = new JSONObject();
		json.put("key", account.getKey());
		json.put("config", jsonConfig);
		json.put("address", jsonAddress);
		json.put("users", users);
		return json;
	}

	/**
	 * Adds all local objects from the given account to the first part of a master JSON object.
	 *
	 * @return a JSON object
	 * @throws JSONException if the profiles, zones or events could not be parsed.
	 */
	private static JSONObject addConfigToMasterJSON(LightwaveRFAccount account)
		throws JSONException
	{
		Home home = account.getHome();
		Gateway gateway = account.getGateway();

		JSONObject jsonConfig = new JSONObject();

		// Profiles are always written empty, activeProfile is written as "", and version is
		// written as 1.
		jsonConfig.put("profiles", new JSONArray());
		jsonConfig.put("heatingProfiles", heatingProfilesToJsonObject(home.getHeatingProfiles().values()));
		jsonConfig.put("zones", zonesToJsonObject(home.getZones().values()));
		jsonConfig.put("events", eventsToJsonObject(home.getEvents().values()));
		jsonConfig.put("timers", timersToJsonObject(home.getTimers().values()));

		JSONObject unitPricing = new JSONObject();
		unitPricing.put("elec", home.getElectricityRate());
		unitPricing.put("gas", home.getGasRate());
		unitPricing.put("impkwh", home.getImpulsesPerKwh());
		jsonConfig.put("unitPricing", unitPricing);

		jsonConfig.put("hubSerial", gateway.getMacAddressString());
		jsonConfig.put("activeProfile", "");
		jsonConfig.put("name", account.getName());
		jsonConfig.put("version", 1);
		jsonConfig.put("ssid", home.getSSIDName());

		jsonConfig.put("city", home.getLocation().getCity());
		jsonConfig.put("country", home.getLocation().getCountry());
		// Latitude and longitude are written as numbers. parseAccount reads them with optString,
		// which returns their string form, so they still parse on the way back.
		jsonConfig.put("lat", home.getLocation().getLatitude());
		jsonConfig.put("lon", home.getLocation().getLongitude());
		jsonConfig.put("timezone", home.getLocation().getTimezone());
		return jsonConfig;
	}

	private static JSONArray profilesToJsonObject(Collection<String> profiles)
		throws JSONException
	{
		JSONArray array = new JSONArray();
		for (String profile : profiles)
			array.put(profile);
		return array;
	}

	private static JSONArray heatingProfilesToJsonObject(Collection<Profile> heatingProfiles)
		throws JSONException
	{
		JSONArray array = new JSONArray();
		for (Profile profile : heatingProfiles)
			array.put(profile.toJSON());
		return array;
	}

	/**
	 * Returns a JSON array for all given zones.
	 *
	 * @param zones A collection of zones containing either devices or moods.
	 * @return a JSON object containing all devices and moods from the given {@code zone}.
	 * @throws JSONException
	 */
	private static JSONArray zonesToJsonObject(Collection<Zone> zones)
		throws JSONException
	{
		JSONArray array = new JSONArray();
		for (Zone zone : zones)
			array.put(zone.toJSON());
		return array;
	}

	/**
	 * Returns a JSONArray containing all events from the given {@code events} collection.
	 *
	 * @param events The collection of events.
	 * @return a JSON object containing all events from the given {@code events} collection.
	 * @throws JSONException
	 */
	private static JSONArray eventsToJsonObject(Collection<Event> events)
		throws JSONException
	{
		JSONArray array = new JSONArray();
		for (Event event : events)
			array.put(event.toJSON());
		return array;
	}

	/**
	 * Returns a JSONArray containing all timers from the given {@code timers} collection.
	 *
	 * @param timers The collection of timers.
	 * @return a JSON object containing all timers from the given {@code timers} collection.
	 * @throws JSONException
	 */
	private static JSONArray timersToJsonObject(Collection<LTimer> timers)
		throws JSONException
	{
		JSONArray array = new JSONArray();
		for (LTimer timer : timers)
			array.put(timer.toJSON());
		return array;
	}

	/**
	 * Returns the address part of a master JSON object for the given location.
	 *
	 * @return a JSON object
	 * @throws JSONException
	 */
	private static JSONObject addAddressToMasterJSON(Location location)
		throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("line1", "");
		json.put("line2", "");
		json.put("city", location.getCity());
		json.put("postcode", "");
		json.put("country", location.getCountry());

		JSONObject jsonLocation = new JSONObject();
		jsonLocation.put("lon", location.getLongitude());
		jsonLocation.put("lat", location.getLatitude());

		json.put("geoLocation", jsonLocation);
		return json;
	}

	/**
	 * Returns the users part of a master JSON object.
	 *
	 * @param users A collection of users that are linked to the current account.
	 * @throws JSONException
	 */
	private static JSONArray addUsersToMasterJSON(Collection<String> users)
		throws JSONException
	{
		JSONArray array = new JSONArray();
		for (String user : users)
			array.put(user);
		return array;
	}
}
