/*
 * Logs in once while the cloud is reachable, then stops the cloud, drops the app's home context,
 * and logs in again through a newly started welcome screen. The second login reaches the main
 * screen with home 1001 only if it is served from the account stored by the first.
 */
package com.veltanix.smarthome.welcomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.google.android.material.textfield.TextInputLayout;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With the cloud out of reach, log in from the account stored at the first log in. */
@RunWith(RobolectricTestRunner.class)
public class OfflineLoginTest
{
	@Test
	public void offlineLogInUsesTheStoredAccount() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.logIn();
			// The main screen asked for the notification permission; that request is not ours.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			// With the cloud stopped, the next login can succeed only from data kept on the
			// device.
			host.cloud.stop();
			// Clearing the context removes the home loaded by the first login, so the final check
			// sees only what the offline login loads.
			ApplicationContext.getInstance().setSmartHomeContext(null);
			// The welcome screen is started directly by intent, because the app is already past
			// its start screen.
			Activity welcome = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));

			((TextInputLayout) welcome.findViewById(R.id.email_input)).getEditText().setText("demo@example.com");
			((TextInputLayout) welcome.findViewById(R.id.password_input)).getEditText().setText("demo1234");
			((Button) welcome.findViewById(R.id.login_btn)).performClick();

			assertTrue(AppHost.nextWithin(20000) instanceof MainTabbedActivity);
			assertEquals(1001, ApplicationContext.getInstance().getSmartHomeContext().getHome().getId());
		}
	}
}
