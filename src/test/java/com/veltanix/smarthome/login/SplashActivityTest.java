/*
 * Checks the automatic start: with the host's saved login, the first screen must be the main
 * tabbed screen, and the app-wide context must then hold the seeded home.
 */
package com.veltanix.smarthome.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;
import com.veltanix.smarthome.welcomescreen.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start goes to the welcome screens, or with saved credentials logs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
	@Test
	public void savedCredentialsLogInToTheSeededHome() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			Activity main = host.logIn();

			assertTrue(main instanceof MainTabbedActivity);
			// 1001 is the seeded home's id. The account added by SmartBridgeAccount uses 1002, so
			// this also shows which account was used.
			assertEquals(1001, ApplicationContext.getInstance().getSmartHomeContext().getHome().getId());
		}
	}
}
