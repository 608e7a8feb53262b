/*
 * Feeds data-only messages straight into the messaging service's onMessageReceived and inspects
 * what the notification manager then holds. The motion case replays the notification's saved
 * content intent to start the main screen, follows the selected tab's intent into the camera list,
 * and expects the camera named in the message title to open next. The security case checks that
 * keys in the title and body become readable text, and that a body with no title still produces a
 * notification.
 */
package com.veltanix.smarthome.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.CameraActivity;
import com.veltanix.smarthome.cameras.CameraListActivity;
import com.veltanix.smarthome.cameras.CameraTesting;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;
import com.veltanix.smarthome.ics2000.features.Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A camera's motion alert opens the Camera tab at that camera; a security alert shows its text. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingListenerServiceTest
{
	@Test
	public void motionAlertOpensTheCameraTab() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			// A decoder and granted permissions are arranged before logging in, because this test
			// ends on a camera screen.
			CameraTesting.avcDecoder();
			CameraTesting.grantPermissions();
			host.logIn();

			// The message carries only data fields: the camera's name as title and a key as body,
			// which the assertions below expect to become a sentence.
			Robolectric.setupService(FirebaseMessagingListenerService.class).onMessageReceived(new RemoteMessage.Builder("app")
					.addData("title", "Garden").addData("body", "camera_motion_detected").build());
			NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			List<Notification> shown = shadowOf(notifications).getAllNotifications();
			// Exactly one notification is expected, so a duplicate post fails here.
			assertEquals(1, shown.size());
			assertEquals("Your camera detected motion", shadowOf(shown.get(0)).getContentText().toString());

			// Tapping it opens the main screen on the Camera tab, which opens the camera.
			Intent[] tapped = shadowOf(shown.get(0).contentIntent).getSavedIntents();
			// The saved intents form a stack whose last entry is the screen meant to be in front,
			// so only that one is started.
			MainTabbedActivity main = (MainTabbedActivity) AppHost.start(tapped[tapped.length - 1]);
			assertEquals(MainTabbedActivity.TAB_CAMERA, main.getTabHost().getCurrentTabTag());
			// The current tab index selects the same tab in the static list, and that tab's intent
			// is started as its content.
			Tab cameraTab = MainTabbedActivity.tabs.get(main.getTabHost().getCurrentTab());
			Activity tab = AppHost.start(cameraTab.getIntent());
			assertTrue(tab instanceof CameraListActivity);
			// The camera list is expected to open the camera by itself. The title check ties that
			// screen to the message title "Garden".
			Activity camera = AppHost.nextWithin(5000);
			assertTrue(camera instanceof CameraActivity);
			assertEquals("Garden", ((TextView) camera.findViewById(R.id.screen_title)).getText().toString());
		}
	}

	@Test
	public void securityAlertShowsItsText() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			// This case runs without a login, so the text shown does not rely on a loaded home.
			Robolectric.setupService(FirebaseMessagingListenerService.class).onMessageReceived(new RemoteMessage.Builder("app")
					.addData("title", "security_alert").addData("body", "notification_contact_open").build());
			NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			// The title key and the body key are both replaced by readable English strings.
			Notification shown = shadowOf(notifications).getAllNotifications().get(0);
			assertEquals("Security alert", shadowOf(shown).getContentTitle().toString());
			assertEquals("A door or window is open.", shadowOf(shown).getContentText().toString());

			// A message with a body and no title is still shown.
			Robolectric.setupService(FirebaseMessagingListenerService.class).onMessageReceived(new RemoteMessage.Builder("app")
					.addData("body", "Door opened").build());
			// The earlier notification is still present, so this looks for any notification whose
			// text is the raw body. String.valueOf turns a missing text into the string null
			// instead of throwing.
			assertTrue(shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> "Door opened".equals(String.valueOf(shadowOf(n).getContentText()))));
		}
	}
}
