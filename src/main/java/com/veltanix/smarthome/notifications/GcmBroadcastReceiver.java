/*
 * Forwards every received broadcast to MyGcmListenerService by setting that service as the
 * intent's explicit component. It starts the service through the wakeful helper so a wake lock is
 * held while the service starts, then reports RESULT_OK.
 */
package com.veltanix.smarthome.notifications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.veltanix.smarthome.commons.utils.Log;

/*
Receives intent from GCM via broadcasts.
Passes to the inner listener.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d("onReceive " + intent + " (" + this + ")", Log.Category.BROADCASTS);

    intent.setComponent(new ComponentName(context.getPackageName(), MyGcmListenerService.class.getName()));

    startWakefulService(context, intent);
    setResultCode(Activity.RESULT_OK);
  }
}
