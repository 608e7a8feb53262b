/*
 * Wraps one private SharedPreferences file that holds login, gateway, theme, tips, UID and
 * camera-timeframe settings, each read and written through a fixed key. Every getter supplies a
 * default when its key is unset, so an untouched store never yields null. Writes go through apply,
 * which returns at once and persists in the background; auto-login is the one exception and uses
 * commit.
 */
package com.veltanix.smarthome.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltanix.smarthome.commons.activities.Theme;
import com.veltanix.smarthome.login.LoginActivity;

public class SharedData {


  private static final String PREFERENCE_FILE_NAME = "common_preferences";
  private static final String AUTO_LOGIN = "auto_login";
  private static final String GATEWAY = "preferred_gateway";
  private static final String EMAIL = "email";
  private static final String PASSWORD = "password";
  private static final String THEME = "theme";
  public static final String SHOW_TIPS = "showTips";
  private static final String UID1 = "uid1";
  private static final String UID2 = "uid2";
  private static final String UID3 = "uid3";
  private static final String UID4 = "uid4";
  private static final String CAMERA_EVENT_TIMEFRAME_INDEX = "camera_event_timeframe_index";
  /**
   * Opened once in the constructor and protected, so subclasses read and write the same file.
   */
  protected SharedPreferences preferences;

  public SharedData(Context context) {
    preferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
  }

  public boolean getAutoLogin() {
    return preferences.getBoolean(AUTO_LOGIN, false);
  }

  public void setAutoLogin(boolean autoLogin) {
    // commit writes synchronously and returns a success flag, which is ignored here; either way
    // getAutoLogin sees the new value at once.
    preferences.edit().putBoolean(AUTO_LOGIN, autoLogin).commit();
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

  public LoginActivity.State getGateway() {
    // An unset key falls back to the NONE id, so parse always receives a string.
    return LoginActivity.State.parse(preferences.getString(GATEWAY, LoginActivity.State.NONE.getId()));
  }

  public void setGateway(LoginActivity.State state) {
    preferences.edit().putString(GATEWAY, state.getId()).apply();
  }

  public boolean isDisplayingTips() {
    return preferences.getBoolean(SHOW_TIPS, false);
  }

  public Theme getTheme() {
    // Themes are stored by integer id and mapped back through Theme.parse; an unset key yields the
    // default theme's id.
    return Theme.parse(preferences.getInt(THEME, Theme.getDefault().getId()));
  }

  public void setTheme(Theme theme) {
    preferences.edit().putInt(THEME, theme.getId()).apply();
  }

  public void setUID1(String uid) {
    preferences.edit().putString(UID1, uid).apply();
  }

  public void setUID2(String uid) {
    preferences.edit().putString(UID2, uid).apply();
  }

  public void setUID3(String uid) {
    preferences.edit().putString(UID3, uid).apply();
  }

  public void setUID4(String uid) {
    preferences.edit().putString(UID4, uid).apply();
  }

  /**
   * Each UID getter returns an empty string until its setter has been called.
   */
  public String getUID1() {
    return preferences.getString(UID1, "");
  }

  public String getUID2() {
    return preferences.getString(UID2, "");
  }

  public String getUID3() {
    return preferences.getString(UID3, "");
  }

  public String getUID4() {
    return preferences.getString(UID4, "");
  }

  public void setCameraEventTimeframe(int timeframe) {
    preferences.edit().putInt(CAMERA_EVENT_TIMEFRAME_INDEX, timeframe).apply();
  }

  public int getCameraEventTimeframe() {
    // Stores an index rather than a duration; an unset key returns index 2.
    return preferences.getInt(CAMERA_EVENT_TIMEFRAME_INDEX, 2);
  }
}
