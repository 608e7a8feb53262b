/*
 * Opens Settings while the phone is on mobile data and checks the rows filled in from the cloud.
 * The connection shows as remote, and the test also checks the firmware version, the MAC, the
 * status LEDs switched on and a daylight-saving offset of 60 minutes.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.widget.SwitchCompat;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The Settings tab shows the gateway's info and user settings from the cloud, and how it is reached. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
	@Test
	public void showsTheGatewayFromTheCloudAndItsConnection() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			// On mobile data the gateway is not reached locally: the cloud tells whether it is online.
			Context app = RuntimeEnvironment.getApplication();
			// The network is set before Settings opens, so the screen sees mobile data from its
			// start.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
					ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
			SettingsActivity settings = SettingsScreen.open(host);

			// Only the connection summary is waited on; once it reads remote, the other rows are
			// read straight away.
			AppHost.waitFor(() -> settings.getString(R.string.remote).equals(SettingsScreen.summary(settings, R.string.connection)));
			// All the texts of the firmware row are searched, since the version may sit in any of
			// its text views.
			assertTrue(AppHost.texts(SettingsScreen.row(settings, R.string.firmware)).contains("1.42"));
			assertEquals("00:12:A3:00:00:01", SettingsScreen.summary(settings, R.string.mac));
			assertTrue(((SwitchCompat) SettingsScreen.row(settings, R.string.status_leds).findViewById(R.id.switch_button)).isChecked());
			assertEquals("60 " + settings.getString(R.string.minutes), SettingsScreen.summary(settings, R.string.daylight_saving_offset));
		}
	}
}
