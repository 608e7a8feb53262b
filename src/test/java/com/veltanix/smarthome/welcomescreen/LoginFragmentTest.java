/*
 * Launches the app, fills the welcome screen's login form with the seeded demo credentials, and
 * expects the main tabbed screen to open with home 1001 loaded into the app-wide context.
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
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in with e-mail and password opens the seeded home. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest
{
	@Test
	public void logInOpensTheSeededHome() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.launch();
			Activity welcome = AppHost.nextWithin(5000);
			assertTrue(welcome instanceof WelcomeActivity);

			((TextInputLayout) welcome.findViewById(R.id.email_input)).getEditText().setText("demo@example.com");
			((TextInputLayout) welcome.findViewById(R.id.password_input)).getEditText().setText("demo1234");
			((Button) welcome.findViewById(R.id.login_btn)).performClick();

			// The screen type and the loaded home are both checked, so reaching the main screen
			// with a different home still fails.
			assertTrue(AppHost.nextWithin(20000) instanceof MainTabbedActivity);
			assertEquals(1001, ApplicationContext.getInstance().getSmartHomeContext().getHome().getId());
		}
	}
}
