/*
 * Registers the app's notification channel group and its single default channel with the system on
 * Android 8.0 and later. On older versions init does nothing. The messaging service posts to the
 * channel id CHANNEL_DEFAULT.
 */
package com.veltanix.smarthome.notifications;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;

public class NotificationChannels {
    private static final String CHANNEL_GROUP_GENERAL = "general";
    static final String CHANNEL_DEFAULT = "default";

    public static void init() {
        // Android keeps a channel's importance, light and vibration settings once the channel
        // exists. Changing them here does not affect installs that have already created the
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) ApplicationContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannelGroup group = createGeneralGroup();
            notificationManager.createNotificationChannelGroup(group);

            NotificationChannel defaultChannel = createDefaultChannel();
            notificationManager.createNotificationChannel(defaultChannel);
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private static NotificationChannelGroup createGeneralGroup() {
        String channelName = ApplicationContext.getInstance().getString(R.string.general);
        return new NotificationChannelGroup(CHANNEL_GROUP_GENERAL, channelName);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private static NotificationChannel createDefaultChannel() {
        String channelName = ApplicationContext.getInstance().getString(R.string._default);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(CHANNEL_DEFAULT, channelName, importance);
        channel.setGroup(CHANNEL_GROUP_GENERAL);

        channel.enableLights(true);
        channel.setLightColor(Color.RED);

        channel.enableVibration(true);
        // The pattern alternates off and on durations in milliseconds: start at once, vibrate 250,
        // pause 250, vibrate 250.
        long[] vibrationPattern = {0, 250, 250, 250};
        channel.setVibrationPattern(vibrationPattern);

        return channel;
    }
}
