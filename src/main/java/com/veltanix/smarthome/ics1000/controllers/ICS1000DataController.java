/*
 * Stores accounts as JSON files in the app's files directory and keeps dawn and dusk times in the
 * "home" shared preferences. house.json holds the main account's settings. accounts.json holds an
 * array of linked accounts, each with an email, a password and settings. loadLinked creates both
 * files on first run, parses them, sets the account on the controller, reinstalls events and
 * timers on the gateway and records the MAC; save writes both files back. The dawn and dusk
 * getters split the "H:M" strings stored by the setters.
 */
package com.veltanix.smarthome.ics1000.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.utils.Resources;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.LTimer;
import com.veltanix.smarthome.ics1000.models.LightwaveRFAccount;
import com.veltanix.smarthome.ics1000.utils.Ics1000Preferences;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICS1000DataController {

	private static final String JSON_FILE_NAME = "house.json";

	private static final String ACCOUNTS_FILE_NAME = "accounts.json";

	private static final String PREFERENCE_FILE_NAME = "home";

	private Context context;
	private LightwaveRFController controller;
	protected SharedPreferences preferences;

	public ICS1000DataController(LightwaveRFController controller) {
		this.context = controller.getManager();
		this.controller = controller;
		// Mode 0 is Context.MODE_PRIVATE.
		preferences = this.context.getSharedPreferences(PREFERENCE_FILE_NAME, 0);
	}

	/**
	 * A missing file, a read error or a JSON error each make this return null.
	 */
	public LightwaveRFAccount loadLocal(String email, String pin) {
		try {
			File file = new File(context.getFilesDir(), JSON_FILE_NAME);
			if (file.exists()) {
				return ICS1000JSONParser.parseAccount(email, pin, Resources.readFile(JSON_FILE_NAME));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public LightwaveRFAccount loadLinked(String email, String pin) {
		String jsonDefaultSettings = "";
		String json = "";
		try {
			File file = new File(context.getFilesDir(), JSON_FILE_NAME);
			if (file.exists()) {
				jsonDefaultSettings = Resources.readFile(JSON_FILE_NAME);
			} else {
				// On first run the bundled asset is copied into the files directory, so later
				// loads read the local copy.
				jsonDefaultSettings = Resources.readFileFromAssets(JSON_FILE_NAME);
				Resources.writeFile(JSON_FILE_NAME, jsonDefaultSettings.getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		try {
			File file = new File(context.getFilesDir(), ACCOUNTS_FILE_NAME);
			if (file.exists()) {
				json = Resources.readFile(ACCOUNTS_FILE_NAME);
			} else {
				// When there is no accounts file, a one-entry array is built from the current
				// credentials, with the default settings stored as a JSON string.
				JSONArray jsonAccounts = new JSONArray();
				JSONObject jsonAccount = new JSONObject();
				jsonAccount.put("email", email);
				jsonAccount.put("password", pin);
				jsonAccount.put("settings", jsonDefaultSettings);
				jsonAccounts.put(jsonAccount);
				json = jsonAccounts.toString();
				Resources.writeFile(ACCOUNTS_FILE_NAME, json.getBytes("UTF-8"));
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		LightwaveRFAccount account;

		try {
			account = ICS1000JSONParser.parseAccount(email, pin, jsonDefaultSettings);
			// The account is set before the linked entries are read, so the controller keeps it
			// even if a later entry fails and null is returned.
			controller.setAccount(account);
			JSONArray jsonAccounts = new JSONArray(json);
			for (int i = 0; i < jsonAccounts.length(); i++) {
				JSONObject jsonAccount = jsonAccounts.getJSONObject(i);
				String linkedAccountEmail = jsonAccount.getString("email");
				String linkedAccountPassword = jsonAccount.getString("password");
				String linkAccountJson = jsonAccount.getString("settings");
				LightwaveRFAccount linkedAccount = ICS1000JSONParser.parseAccount(
						linkedAccountEmail, linkedAccountPassword, linkAccountJson);
				// Entries are keyed by email, so a later entry with the same email replaces an
				// earlier one.
				account.getLinkedAccounts().put(linkedAccountEmail, linkedAccount);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		controller.getGateway().getMessageTransmitter().deleteAllEventsAndTimers();

		// Install events
		for (Event event : controller.getHome().getEvents()) {
			controller.getGateway().getMessageTransmitter().createEvent(event);
		}

		// Install timers
		for (LTimer timer : controller.getHome().getTimers()) {
			// Every event is installed, but a timer is sent only when its active flag is set.
			if (timer.active) {
				controller.getGateway().getMessageTransmitter().createTimer(timer);
			}
		}

		Gateway gateway = controller.getGateway().getGateway();
		// This local variable hides the preferences field, so the MAC goes through
		// Ics1000Preferences and not into the "home" file.
		Ics1000Preferences preferences = new Ics1000Preferences(context);
		preferences.setMacAddress(gateway.getMacAddressString());

		return account;
	}

	/**
	 * house.json is written before accounts.json, so a failure on the second write still leaves
	 * the first one written; any exception only shows a toast. Null linked entries are skipped.
	 */
	public void save(LightwaveRFAccount account) {
		try {
			Resources.writeFile(JSON_FILE_NAME, ICS1000JSONParser.toJSONObject(account).toString().getBytes("UTF-8"));
			JSONArray jsonAccounts = new JSONArray();
			for (LightwaveRFAccount linkedAccount : account.getLinkedAccounts().values()) {
				if (linkedAccount != null) {
					JSONObject jsonAccount = new JSONObject();
					jsonAccount.put("email", linkedAccount.getEmail());
					jsonAccount.put("password", linkedAccount.getPassword());
					// Here settings are stored as a nested JSON object, while the first-run entry
					// in loadLinked stores them as a string.
					jsonAccount.put("settings",
							ICS1000JSONParser.toJSONObject(linkedAccount));
					jsonAccounts.put(jsonAccount);
				}
			}
			Resources.writeFile(ACCOUNTS_FILE_NAME, jsonAccounts.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.failed_to_save_data, Toast.LENGTH_SHORT).show();
		}
	}

	// startingPoint 10 selects the hour part, any other value the minutes
	public int getDawnTime(int startingPoint) {
		String dawnDefault = "06:00";
		String dawn = preferences.getString("dawn", dawnDefault);
		String[] time = dawn.split(":");
		try {
			// With "06:30", 10 gives 6 and any other value gives 30. A value without exactly one
			// colon gives 0 for both parts, and a part that is not a number falls back to 6 or 0.
			if (time.length == 2) {
				return Integer.parseInt(startingPoint == 10 ? time[0] : time[1]);
			} else {
				return 0;
			}
		} catch (NumberFormatException e) {
			return (startingPoint == 10 ? 6 : 0);
		}
	}

	public void setDawnTime(String value) {
		// commit writes synchronously and its result is ignored. The value is not checked, so a
		// string without one colon makes the getters return 0.
		preferences.edit().putString("dawn", value).commit();
	}

	// startingPoint 10 selects the hour part, any other value the minutes
	public int getDuskTime(int startingPoint) {
		String duskDefault = "18:00";
		String dusk = preferences.getString("dusk", duskDefault);
		String[] time = dusk.split(":");
		try {
			// The same parsing as dawn: "18:45" gives 18 or 45, and a part that is not a number
			// falls back to 18 or 0.
			if (time.length == 2) {
				return Integer.parseInt(startingPoint == 10 ? time[0] : time[1]);
			} else {
				return 0;
			}
		} catch (NumberFormatException e) {
			return (startingPoint == 10 ? 18 : 0);
		}
	}

	public void setDuskTime(String value) {
		preferences.edit().putString("dusk", value).commit();
	}

	public String getDawnDuskUpdateDate() {
		// Returns "01/01/01" until resetDawnDuskUpdateDate has stored a date.
		return preferences.getString("updateDate", "01/01/01");
	}

	public void resetDawnDuskUpdateDate() {
		Calendar calendar = Calendar.getInstance();
		// Builds dd/MM/yy. One is added to the month because Calendar.MONTH starts at zero, and
		// 2000 is subtracted from the year to leave two digits for years in the 2000s.
		String date = String.format("%02d/%02d/%02d", 
			calendar.get(Calendar.DAY_OF_MONTH),
			calendar.get(Calendar.MONTH) + 1, 
			calendar.get(Calendar.YEAR) - 2000);

		preferences.edit().putString("updateDate", date).commit();

	}
}
