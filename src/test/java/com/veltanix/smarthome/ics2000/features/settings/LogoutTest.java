/*
 * Logs out from Settings and checks that the app reaches the welcome screen, finishes Settings and
 * clears the stored password and gateway choice. The file also holds press and position, which the
 * profile, password and delete-account tests in this package use to tap rows of the settings list.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.settings.Setting;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.login.LoginActivity;
import com.veltanix.smarthome.welcomescreen.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log out from the settings tab back to the welcome screens. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest
{
	@Test
	public void logOutForgetsThePasswordAndShowsTheWelcomeScreens() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.logIn();
			Activity settings = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

			press(settings, R.string.log_out);

			assertTrue(AppHost.next() instanceof WelcomeActivity);
			assertTrue(settings.isFinishing());
			SharedData data = new SharedData(settings);
			assertEquals("", data.getPassword());
			assertEquals(LoginActivity.State.NONE, data.getGateway());
		}
	}

	/** Taps the row of the settings list with the given title, as a person would. */
	static void press(Activity settings, int title)
	{
		// The list fills in after Settings starts, so the wait repeats until position finds the
		// row; position gives -1 while the list or the row is missing.
		AppHost.waitFor(() -> position(settings, title) >= 0);
		ListView list = settings.findViewById(android.R.id.list);
		// Builds the row view through the adapter instead of taking an on-screen child, so a row
		// below the visible area can still be pressed. The click goes to the row view, not to the
		// list's item-click listener.
		list.getAdapter().getView(position(settings, title), null, list).performClick();
	}

	/**
	 * Scans the adapter for the first Setting whose title resource id equals title; ids are ints,
	 * so == compares values. Returns -1 when there is no list or no match, for example while
	 * Settings is still loading.
	 */
	private static int position(Activity settings, int title)
	{
		ListView list = settings.findViewById(android.R.id.list);
		for(int i = 0; list != null && i < list.getAdapter().getCount(); i++)
			if(list.getAdapter().getItem(i) instanceof Setting && ((Setting) list.getAdapter().getItem(i)).getTitle() == title)
				return i;
		return -1;
	}
}
