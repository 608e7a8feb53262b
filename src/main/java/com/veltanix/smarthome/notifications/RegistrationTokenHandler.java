/*
 * When the instance ID token is refreshed, starts RegistrationIntentService with an intent
 * carrying no extras.
 */
package com.veltanix.smarthome.notifications;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class RegistrationTokenHandler extends InstanceIDListenerService {
  @Override
  public final void onTokenRefresh() {
    startService(new Intent(this, RegistrationIntentService.class));
  }
}
