/*
 * Logs in from the welcome screen with an e-mail address and a four-digit PIN. It expects the
 * ics1000 main screen, and that the loaded account's home has the seeded zone as its first zone.
 */
package com.veltanix.smarthome.welcomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.google.android.material.textfield.TextInputLayout;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics1000.Ics1000Phone;
import com.veltanix.smarthome.ics1000.activities.LightWaveRFActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An e-mail address with a 4-digit PIN logs in to the ics1000 home. */
@RunWith(RobolectricTestRunner.class)
public class Ics1000LoginTest
{
	@Test
	public void pinLogsInToTheClassicHome() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			// The ics1000 listener service is created before launch because that app's screens
			// bind it.
			Ics1000Phone.createListenerService();
			host.launch();
			Activity welcome = AppHost.nextWithin(5000);
			assertTrue(welcome instanceof WelcomeActivity);

			((TextInputLayout) welcome.findViewById(R.id.email_input)).getEditText().setText("classic@example.com");
			((TextInputLayout) welcome.findViewById(R.id.password_input)).getEditText().setText("1234");
			((Button) welcome.findViewById(R.id.login_btn)).performClick();
			// The 20000 limit, compared with 5000 elsewhere, leaves room for the login exchange
			// before the main screen starts.
			Activity main = AppHost.nextWithin(20000);

			assertTrue(main instanceof LightWaveRFActivity);
			// Takes the first value of the home's zones map. Its name matching the seeded zone
			// shows the account data was loaded.
			assertEquals("Living room", ApplicationContext.getInstance().getLightwave().getAccount().getHome().getZones().values().iterator().next().getName());
		}
	}
}
