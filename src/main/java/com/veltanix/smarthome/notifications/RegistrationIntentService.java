/*
 * Registers this device for push messages on a worker thread. It reads the email, password and
 * device ID from the start intent and fetches an instance ID token for the configured sender. It
 * then logs in with a MobileDevice built from the device ID and token, subscribes the token to
 * each topic, records success in the sentTokenToServer preference and broadcasts
 * registrationComplete locally.
 */
package com.veltanix.smarthome.notifications;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.MobileDevice;
import com.veltanix.smarthome.commons.net.HttpFactory;

public class RegistrationIntentService extends IntentService {
  String authorizedEntity;
  /**
   * Each entry is subscribed as /topics/<name>, so the single entry gives /topics/global.
   */
  private static final String[] TOPICS = {"global"};

  public RegistrationIntentService() {
    super("RegIntentService");
  }

  private String email;
  private String password;
  private String android_id;

  @Override
  protected void onHandleIntent(Intent intent) {
    // Without extras there are no credentials, so it returns before touching preferences and sends
    // no completion broadcast.
    if (intent == null || intent.getExtras() == null) {
      // no data available
      return;
    }
    Bundle extras = intent.getExtras();
    email = extras.getString("email");
    password = extras.getString("password");
    android_id = extras.getString("android-id");

    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

    try {
      authorizedEntity = getString(R.string.gcm_defaultSenderId);
      InstanceID instanceID = InstanceID.getInstance(this);
      String token = instanceID.getToken(authorizedEntity, "GCM", null);
      HttpFactory.login(email, password, new MobileDevice(android_id, token)).execute();
      GcmPubSub pubSub = GcmPubSub.getInstance(this);
      for (String topic : TOPICS) {
        pubSub.subscribe(token, "/topics/" + topic, null);
      }

      sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
    } catch (Exception e) {
      sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
    }

    // Notify that registration has completed.
    Intent registrationComplete = new Intent("registrationComplete");
    LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
  }
}
