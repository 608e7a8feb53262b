/*
 * Turns each incoming push message into a system notification. The title and body from the message
 * bundle go through getString(String), which treats them as string resource names when such a
 * resource exists and otherwise shows them as sent. Icon and accent color depend on the platform
 * level and on whether the package name contains the app's base package.
 */
package com.veltanix.smarthome.notifications;

import com.veltanix.smarthome.R;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.veltanix.smarthome.commons.utils.Log;

public class MyGcmListenerService extends GcmListenerService {
  @Override public final void onMessageReceived(String from, Bundle bundle) {
    final String title = bundle.getString("title");
    final String body = bundle.getString("body");

    final String title_localized = getString(title);
    final String body_localized = getString(body);

    String package_name = getApplicationContext().getPackageName();
    boolean brand_trust = package_name.contains("com.veltanix.smarthome");

    int small_icon;
    int color;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      small_icon = R.drawable.push_icon;
      color = brand_trust ? 0xBA2616 : 0xFF000000;
    } else {
      small_icon = R.drawable.ic_launcher;
      color = 0xFF000000;
    }

    final long when = System.currentTimeMillis();
    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder notificationBuilder =
        new NotificationCompat.Builder(this, "default")
            .setSmallIcon(small_icon)
            .setColor(color)
            .setContentTitle(title_localized)
            .setContentText(body_localized)
            .setStyle(new NotificationCompat.BigTextStyle()
                .bigText(body_localized))
            .setAutoCancel(false)
            .setWhen(when)
            .setSound(defaultSoundUri);

    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // The post time in milliseconds, cut to an int, is the notification ID, so messages posted at
    // different moments normally get distinct IDs and appear as separate notifications instead of
    // replacing one another.
    notificationManager.notify((int) when, notificationBuilder.build());


    Log.i("GCM", "Received " + title + ",  " + body);
  }

  /**
   * Returns null for null and the resource text when getIdentifier finds a string of that name.
   * getIdentifier returns 0 when no such string exists, and in that case, or when the lookup
   * throws, the input itself is returned.
   */
  private String getString(final String resource) {
    if (resource == null) return null;
    final Resources resources = getResources();
    final int res = resources.getIdentifier(resource, "string", getPackageName());
    if (res > 0) {
      try {
        return getString(res);
      } catch (Resources.NotFoundException e) {
        e.printStackTrace();
      }
    }
    return resource;
  }
}
