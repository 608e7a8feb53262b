/*
 * Checks three rules, each with its own setup and without AppHost. Gateway settings must decrypt
 * and parse into the values Settings shows. The Wi-Fi details screen must refuse a secured network
 * with no password. The Discover query must reflect the app mode and the hidden-content
 * preference.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Settings;
import com.veltanix.smarthome.commons.models.settings.LedsState;
import com.veltanix.smarthome.commons.utils.Cryptographer;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.commons.utils.TimeUtils;
import com.veltanix.smarthome.ics2000.features.discover.DiscoverFilterBuilder;
import com.veltanix.smarthome.ics2000.features.wifi.WifiAPDetailsActivity;
import com.veltanix.smarthome.ics2000.features.wifi.WifiActivityKt;
import com.veltanix.smarthome.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The rules the Settings, Wi-Fi and Discover jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest
{
	@Test
	public void gatewaySettingsDecryptIntoWhatSettingsShows()
	{
		// Round-trips a JSON settings string through Cryptographer with the same key and IV, so
		// the test depends on encrypt and decrypt matching each other.
		byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
		byte[] iv = new byte[16];
		byte[] sealed = Cryptographer.encrypt("{\"led\":\"on\",\"timezone\":60,\"dst_offset\":60,\"zigbee_channel\":15,"
				+ "\"disable_fw_update_check\":0,\"geo_loc\":{\"latitude\":52.37,\"longitude\":4.9}}", key, iv);

		Settings settings = Settings.parse(Cryptographer.decryptToString(sealed, key, iv));

		assertEquals(LedsState.ON, settings.getLedState());
		// A timezone of 60 is read as minutes: its raw offset is formatted as GMT+01:00.
		assertEquals("GMT+01:00", TimeUtils.createGmtOffsetString(true, true, settings.getTimezoneCompat().getRawOffset()));
		assertEquals(60, (int) settings.getDstOffset());
		assertEquals(15, (int) settings.getZigbeeChannel());
		// A disable_fw_update_check of 0 means auto-update is not disabled.
		assertFalse(settings.isFirmwareAutoUpdateDisabled());
		assertEquals(4.9, settings.getLocation().getLongitude(), 1e-9);
		// The JSON has no poll interval, and a missing field comes back as null.
		assertNull(settings.getPollInterval());
	}

	@Test
	public void secureWifiNetworkRefusesAnEmptyPassword()
	{
		// The screen's Wi-Fi manager works out the phone's network (it sends nothing here).
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0x000000ff;
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		// Installs a smart-home context with one account, one home and that home's gateway before
		// the screen is built.
		Account account = new Account("Owner", "owner@example.com", "secret", false);
		Home home = new Home();
		account.put(Gateway.getInstance("00:12:A3:C0:00:01"), home);
		ApplicationContext.getInstance().setSmartHomeContext(new SmartHomeContext(account, home.getGateway(), home));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiAPDetailsActivity.class)
				.putExtra(WifiActivityKt.WIFIAPSSID, "Neighbour")
				.putExtra(WifiActivityKt.WIFIAPENCRYPTIONTYPE, "WPA_WPA2_PSK");
		// Robolectric's setup() takes the activity through create, start and resume, so its views
		// exist before the click.
		Activity details = Robolectric.buildActivity(WifiAPDetailsActivity.class, intent).setup().get();

		details.findViewById(R.id.connect_disconnect_button).performClick();

		// With a WPA network and no password typed, the screen shows the please-enter-password
		// toast and the progress bar stays gone.
		assertEquals(details.getString(R.string.wifi_please_enter_password), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, details.findViewById(R.id.progress_bar).getVisibility());
	}

	@Test
	public void discoverFilterNamesTheAppModeAndAsksForHiddenContentOnlyWhenSet()
	{
		Context app = RuntimeEnvironment.getApplication();
		// Stores the camera app mode and turns on hidden content; the filter builder reads both.
		new SharedData(app).setGateway(LoginActivity.State.IPCAM2000);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("discover_show_hidden_content", true).commit();

		Map<String, String> query = DiscoverFilterBuilder.INSTANCE.build(app);

		// IPCAM2000 is named Camera. No last visit is stored in this test, and lastVisited comes
		// back as the epoch, 1970-01-01 00:00:00.
		assertEquals("Camera", query.get("mode"));
		assertEquals("1970-01-01 00:00:00", query.get("lastVisited"));
		assertEquals("Android", query.get("os"));
		// showHidden is the text true because the preference set above is on.
		assertEquals("true", query.get("showHidden"));
	}
}
