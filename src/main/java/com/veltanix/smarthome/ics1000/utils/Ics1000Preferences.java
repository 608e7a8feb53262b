/*
 * Keeps app settings in a private SharedPreferences file, with one getter and setter pair per
 * stored key so callers do not handle key strings or defaults themselves. The current SSID name is
 * the exception: it lives only in this object's field and is gone when the instance is.
 * setAutoLogin writes with commit, which blocks until the value is written, while the other
 * setters use apply, which returns at once and writes in the background.
 */
package com.veltanix.smarthome.ics1000.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltanix.smarthome.login.LoginActivity;

public class Ics1000Preferences {

	protected SharedPreferences preferences;
	private static final String PREFERENCE_FILE_NAME = "home";
	public static final String HOME = "home";
	public static final String GATEWAY = "gateway";
	public static final String PREFERRED_GATEWAY = "preferred_gateway";
	public static final String AUTO_LOGIN = "auto_login";
	public static final String SHOW_TIPS = "showTips";
	public static final String EMAIL = "email";
	public static final String PASSWORD = "password";
	public static final String MAC_ADDRESS = "mac_address";
	/**
	 * Held in memory only and never written to preferences, so each new instance starts with it
	 * empty.
	 */
	private String currentSSIDName = "";

	public Ics1000Preferences(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_FILE_NAME,
				Context.MODE_PRIVATE);
	}

	public String getCurrentSSIDName() {
		return currentSSIDName;
	}

	public void setCurrentSSID(String currentSSID) {
		this.currentSSIDName = currentSSID;
	}

	public boolean getAutoLogin() {
		return preferences.getBoolean(AUTO_LOGIN, false);
	}

	public void setAutoLogin(boolean autoLogin) {
		preferences.edit().putBoolean(AUTO_LOGIN, autoLogin).commit();
	}

	public LoginActivity.State getGateway() {
		// Reads the PREFERRED_GATEWAY key, falling back to the ICS1000 state's id when nothing is
		// stored, then turns the id string back into a State through State.parse.
		return LoginActivity.State.parse(preferences.getString(PREFERRED_GATEWAY, LoginActivity.State.ICS1000.getId()));
	}

	public void setGateway(LoginActivity.State gatewayId) {
		// Stores the gateway as its id string under the GATEWAY key.
		preferences.edit().putString(GATEWAY, gatewayId.getId()).apply();
	}

	public String getEmail() {
		return preferences.getString(EMAIL, "");
	}

	public void setEmail(String email) {
		preferences.edit().putString(EMAIL, email).apply();
	}

	public String getPassword() {
		return preferences.getString(PASSWORD, "");
	}

	public void setPassword(String password) {
		preferences.edit().putString(PASSWORD, password).apply();
	}

	@Deprecated
	public String getMacAddress() {
		return preferences.getString(MAC_ADDRESS, "");
	}

	@Deprecated
	public void setMacAddress(String macAddress) {
		preferences.edit().putString(MAC_ADDRESS, macAddress).apply();
	}
}
