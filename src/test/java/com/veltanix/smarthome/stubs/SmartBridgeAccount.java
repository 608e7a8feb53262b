/*
 * Adds a second account to the running test cloud's state. It clones the first seeded gateway
 * under its own MAC, key and home id, creates a home that points at that gateway, and creates an
 * account that owns the home. All three are written to the live state object inside one
 * synchronized block, so code that reads the same object under its lock sees all of them or none.
 */
package com.veltanix.smarthome.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Test helper (not a stand-in): gives the running cloud stand-in one more account whose home has a
 * Smart Bridge gateway (a copy of the seeded gateway under a Smart Bridge MAC address), for the
 * jobs only that kind of gateway offers. It is not in the seed, so other tests' scans do not see it.
 */
public final class SmartBridgeAccount
{
	/**
	 * Tests find the added gateway by comparing each gateway's mac with this value.
	 */
	public static final String MAC = "00:12:A3:C0:00:01";
	/**
	 * Shared by the gateway, its settings and the new home, and distinct from the seeded home's
	 * 1001.
	 */
	private static final long HOME_ID = 1002;

	private SmartBridgeAccount()
	{
	}

	public static void add(CloudServer cloud, String email, String password)
	{
		JsonObject state = cloud.liveState();
		synchronized(state)
		{
			// deepCopy leaves the seeded gateway untouched while the copy's nested objects are
			// edited. Only the fields set below differ from the original.
			JsonObject gateway = state.getAsJsonArray("gateways").get(0).getAsJsonObject().deepCopy();
			gateway.addProperty("mac", MAC);
			gateway.addProperty("aes_key", "5b574802f9ebc473e40ba861601a3c02");
			gateway.addProperty("home_id", HOME_ID);
			gateway.getAsJsonObject("settings").addProperty("home_id", HOME_ID);
			// device_info keeps the MAC without colons, so 00:12:A3:C0:00:01 becomes 0012A3C00001.
			gateway.getAsJsonObject("device_info").addProperty("MAC", MAC.replace(":", ""));
			state.getAsJsonArray("gateways").add(gateway);

			JsonObject home = new JsonObject();
			home.addProperty("id", HOME_ID);
			home.addProperty("name", "Bridge home");
			home.addProperty("mac", MAC);
			home.addProperty("magic", 305419897L);
			JsonArray versions = new JsonArray();
			// The new home gets eight versions, each set to 1.
			for(int i = 0; i < 8; i++)
				versions.add(1);
			home.add("versions", versions);
			home.add("entities", new JsonArray());
			state.getAsJsonArray("homes").add(home);

			JsonObject account = new JsonObject();
			account.addProperty("email", email);
			account.addProperty("password", password);
			account.addProperty("name", "Bridge owner");
			account.addProperty("newsletter", false);
			account.addProperty("language", "eng");
			account.addProperty("status", "confirmed");
			JsonArray homes = new JsonArray();
			// The account's homes list holds only the new id, so logging in with this account
			// reaches this home.
			homes.add(HOME_ID);
			account.add("homes", homes);
			account.add("phones", new JsonObject());
			account.add("cameras", new JsonArray());
			state.getAsJsonArray("accounts").add(account);
		}
	}
}
