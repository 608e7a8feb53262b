// Stands in for the legacy GCM GcmListenerService (play-services-gcm, not served): a service that
// hands each message intent it is started with to onMessageReceived, then releases the wake lock
// a WakefulBroadcastReceiver took for it.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.legacy.content.WakefulBroadcastReceiver;

public abstract class GcmListenerService extends Service {
    /** The message's sender is its "from" extra; data holds the other extras. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle data = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
            String from = data.getString("from");
            data.remove("from");
            // Runs on the main thread for every intent here, unlike the real service's background
            // thread and message_type dispatch.
            onMessageReceived(from, data);
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
