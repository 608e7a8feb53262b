/*
 * Receives Firebase Cloud Messaging callbacks and turns them into system notifications for the
 * app. A new registration token is stored on the MobileDevice singleton and saved to the local
 * database. A message with a notification payload is read from that payload. Otherwise it is read
 * from the data map keys "title" and "body". In both paths the text is resolved against the app's
 * string resources and classified as a camera or security alert. createAndShowNotification then
 * chooses the screen to open from the stored gateway and password, builds a PendingIntent with a
 * back stack, and posts the notification on the channel defined in NotificationChannels.
 */
package com.veltanix.smarthome.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.MobileDevice;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Flavors;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;
import com.veltanix.smarthome.login.LoginActivity;
import com.veltanix.smarthome.welcomescreen.WelcomeActivity;

public class FirebaseMessagingListenerService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        // The token is set on the shared MobileDevice instance first, so the database update that
        // follows writes it; the log line prints the full token.
        MobileDevice mobileDevice = MobileDevice.getInstance();
        mobileDevice.setToken(token);
        ApplicationContext.getInstance().getDatabase().getMobileDeviceTable().update(mobileDevice);
        Log.d("FCM token: " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            handleMessageNotification(notification);
        } else {
            handleMessageLegacy(remoteMessage);
        }
    }

    private void handleMessageNotification(RemoteMessage.Notification notification) {
        String notificationTitle = notification.getTitle();
        String key = notification.getBodyLocalizationKey();
        String notificationText;
        boolean securityTab = false;
        boolean cameraTab = false;

        // Classification uses only the body localization key. When there is no key, the plain body
        // is shown and the notification opens the main screen without a tab extra.
        if (key != null) {
            securityTab = isSecurityNotification(key);
            cameraTab = isCameraNotification(key);
            // The key is looked up as a string resource name. For example, "notification_tampered"
            // shows that resource's text if such a resource exists, and otherwise shows the key
            // itself.
            notificationText = getString(key);
        } else {
            notificationText = notification.getBody();
        }
        createAndShowNotification(notificationTitle, notificationText, cameraTab, securityTab);
    }

    private void handleMessageLegacy(RemoteMessage remoteMessage) {
        // Title and body in the data map may be resource names or literal text. The body is
        // classified before it is resolved, so "camera_motion_detected" is matched by its name,
        // not by the text that is displayed.
        String notificationTitle = remoteMessage.getData().get("title");
        String notificationText = remoteMessage.getData().get("body");
        boolean securityTab = isSecurityNotification(notificationText);
        boolean cameraTab = isCameraNotification(notificationText);
        createAndShowNotification(getString(notificationTitle), getString(notificationText), cameraTab, securityTab);
    }

    private String getString(String resourceName) {
        // getIdentifier returns 0 when no string resource has this name, and a null name skips the
        // lookup. Both cases return the input unchanged, so null stays null.
        int resourceId = resourceName == null ? 0 : getResources().getIdentifier(resourceName, "string", getPackageName());
        if (resourceId > 0) {
            try {
                return getString(resourceId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return resourceName;
    }

    private void createAndShowNotification(final String title, final String text, final boolean isCameraNotification, final boolean isSecurityNotification) {

        int notificationColor;
        if (Flavors.isTrust()) {
            notificationColor = 0xBA2616;
        } else {
            notificationColor = Color.BLACK;
        }

        Class<?> nextActivity = MainTabbedActivity.class;
        SharedData sharedData = new SharedData(ApplicationContext.getInstance());
        Intent activityToOpen;
        // The user is sent to WelcomeActivity when the stored gateway is NONE or ICS1000, or when
        // the stored password is missing or at most 4 characters. This also resets the stored
        // gateway to NONE when the message arrives, not when the notification is tapped.
        if (sharedData.getGateway().name().equals("NONE")
                || sharedData.getGateway().name().equals("ICS1000")
                || sharedData.getPassword() == null || sharedData.getPassword().length() <= 4) {
            activityToOpen = new Intent(this, WelcomeActivity.class);
            sharedData.setGateway(LoginActivity.State.NONE);
        } else {
            activityToOpen = new Intent(this, nextActivity);
            // Camera takes precedence over security when both flags are set. The camera tab also
            // receives the notification title as its name extra.
            if (isCameraNotification) {
                activityToOpen.putExtra(Extras.EXTRA_TAB_TO_OPEN, "camera");
                activityToOpen.putExtra(Extras.EXTRA_NAME, title);
            } else if (isSecurityNotification) {
                activityToOpen.putExtra(Extras.EXTRA_TAB_TO_OPEN, "security");
            }
        }
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        // The back stack is built from the target activity's declared parent chain, so pressing
        // back after opening it moves up through the app's screens.
        taskStackBuilder.addNextIntentWithParentStack(activityToOpen);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        // Every notification uses request code 0, so each new PendingIntent replaces the extras of
        // the one issued before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        long when = System.currentTimeMillis();
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setAutoCancel(false) keeps the notification in the shade after it is tapped. The sound
        // is the device's default notification tone.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NotificationChannels.CHANNEL_DEFAULT)
                .setSmallIcon(R.drawable.push_icon)
                .setColor(notificationColor)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(false)
                .setWhen(when)
                .setSound(alarmSound);

        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The current time in milliseconds, truncated to int, is the notification id. Messages
        // arriving in different milliseconds therefore appear side by side instead of replacing
        // each other.
        notificationManager.notify((int) when, notificationBuilder.build());
    }

    private boolean isSecurityNotification(String key) {
        if (key == null) {
            return false;
        }
        // Keys are compared case-insensitively against four security keys; a null key is never
        // treated as a security alert.
        return (key.equalsIgnoreCase("notification_siren_disconnected")
                || key.equalsIgnoreCase("notification_contact_open")
                || key.equalsIgnoreCase("notification_alarm_activated")
                || key.equalsIgnoreCase("notification_tampered"));
    }

    private boolean isCameraNotification(String key) {
        if (key == null) {
            return false;
        }
        return (key.equalsIgnoreCase("camera_motion_detected"));
    }
}
