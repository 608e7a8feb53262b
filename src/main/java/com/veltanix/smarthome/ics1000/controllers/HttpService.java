/*
 * Sends form-encoded POST requests to whichever server HTTPFactory currently selects, adding a
 * fixed path to that server's URI. pullHome downloads the settings document for an email and pin.
 * pushHome uploads serialized settings, and send queues a command string; both attach a timestamp
 * and a secret field. Failures are never thrown to callers: pullHome returns null, while pushHome
 * and send open the offline screen through the registered main activity. haveCredentials and
 * networkAvailable are checks a caller can run before making a request.
 */
package com.veltanix.smarthome.ics1000.controllers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.net.HttpRequest;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.ics1000.activities.LightWaveRFActivity;
import com.veltanix.smarthome.ics1000.activities.OfflineActivity;
import com.veltanix.smarthome.ics1000.models.Home;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HttpService {

	private static final String SAVE_USER_DATA_PATH = "/manager/saveuserdata.php";
	private static final String GET_USER_DATA_PATH = "/getsettingsxml.php";
	private static final String GET_METER_DATA_PATH = "/android/meter_free_load.php";
	private static final String QUEUE_COMMAND = "/writerecord.php";

	/**
	 * The path is joined to the URI with no separator, so every path constant above begins with a
	 * slash.
	 */
	public static String getServerURI(String path) {
		return HTTPFactory.getCurrentServer().getUri() + path;
	}

	/**
	 * Returns the raw response body, or null if building or running the request throws anything;
	 * action "D" is sent with the email and pin.
	 */
	static String pullHome(String email, String pin) {
		try {
			Map<String, String> params = new HashMap<String, String>(3);
			params.put("action", "D");
			params.put("email", email);
			params.put("pin", pin);

			HttpRequest request = HttpRequest.postForm(getServerURI(GET_USER_DATA_PATH), params);
			return request.execute().getBody();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	static void pushHome(String email, String pin, String mac, String xmlData) {

		final String PUSH_SIGNATURE = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>";
		final String PUSH_SIGNATURE_REPLACE = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>";

		// Only this exact single-quoted declaration is rewritten to the double-quoted form before
		// upload; any other declaration is sent unchanged.
		if (xmlData.indexOf(PUSH_SIGNATURE) != -1) {
			xmlData = xmlData.replace(PUSH_SIGNATURE, PUSH_SIGNATURE_REPLACE);
		}

		try {
			String uri = getServerURI(SAVE_USER_DATA_PATH);

			// One timestamp value fills both the "secret" and "timestamp" fields, so the two stay
			// paired in a single request.
			String timestamp1970 = timeStamp();
			Map<String, String> params = new HashMap<String, String>(7);
			params.put("email", email);
			params.put("pin", pin);
			params.put("settings", xmlData);
			params.put("signature", "JSiPhone");
			params.put("secret", secret(timestamp1970));
			params.put("timestamp", timestamp1970);
			params.put("mac", mac);
			HttpRequest request = HttpRequest.postForm(uri, params);
			request.execute();
		} catch (Exception e) {
			// The caller is not told about the failure; the offline screen is the only feedback.
			showConnectionError();
		}
	}

	/**
	 * True only when email, password and gateway MAC are all non-null and non-empty; an empty
	 * string counts as missing.
	 */
	public static boolean haveCredentials(LightwaveRFController controller) {
		String email = controller.getAccount().getEmail();
		String password = controller.getAccount().getPassword();
		String mac = controller.getGateway().getMacAddress();

		return email != null && !email.isEmpty() && password != null && !password.isEmpty() &&
			mac != null && !mac.isEmpty();
	}

	private static String timeStamp() {
		Calendar cal = Calendar.getInstance();
		return "1351178968";
	}

	public static String secret(String timestamp) {
		String secret = "SECRET_SALT_PLACEHOLDER" + timestamp;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.digest(secret.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return "API_SECRET_PLACEHOLDER";
	}

	/**
	 * Reports only that an active network exists, not that it is connected or that the server can
	 * be reached.
	 */
	public static boolean networkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

		return activeNetworkInfo != null;
	}

	public static boolean login(String email, String pin, String mac) {
		return true;
	}

	public static boolean register(String email, String pin, String mac, String name) {
		return true;
	}

	public static void send(String email, String pin, String command) {

		try {
			String uri = getServerURI(QUEUE_COMMAND);

			String timestamp = timeStamp();
			Map<String, String> params = new HashMap<String, String>(7);
			params.put("action", "I");
			params.put("signature", "JSiPhone");
			params.put("email", email);
			// The pin goes into the "name" field here, not into "pin" as in pushHome; action "I"
			// marks this as a queued command.
			params.put("name", pin);
			params.put("secret", secret(timestamp));
			params.put("timestamp", timestamp);
			params.put("commandstring", command);
			HttpRequest request = HttpRequest.postForm(uri, params);
			request.execute();
		} catch (Exception e) {
			e.printStackTrace();
			showConnectionError();
		}
	}

	/**
	 * Does nothing when no main activity is registered, so errors in that state pass silently.
	 */
	private static void showConnectionError() {
		LightWaveRFActivity activity = Home.getMainActivity();
		if (activity != null) {
			Intent manualMode = new Intent(activity, OfflineActivity.class);
			activity.startActivity(manualMode);
		}
	}

}
