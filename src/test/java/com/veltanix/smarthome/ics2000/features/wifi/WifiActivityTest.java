/*
 * Walks a bridge gateway's Wi-Fi screens against the test cloud. It adds an account whose home has
 * that gateway, logs in, opens Wi-Fi from Settings, joins a listed network with a password, adds a
 * hidden network, reconnects to it and removes it. After each step, bridgeWifi reads the gateway's
 * wifi object from the cloud state, so the assertions check what reached the cloud and not only
 * what the screens show. The item helper scrolls the list one position at a time, because
 * RecyclerView binds views only for rows that are laid out.
 */
package com.veltanix.smarthome.ics2000.features.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;
import com.veltanix.smarthome.ics2000.features.Tab;
import com.veltanix.smarthome.ics2000.features.settings.SettingsActivity;
import com.veltanix.smarthome.ics2000.features.settings.SettingsScreen;
import com.veltanix.smarthome.login.LoginActivity;
import com.veltanix.smarthome.stubs.SmartBridgeAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Smart Bridge's Wi-Fi from Settings: scan, connect with a password, join a hidden network, remove. */
@RunWith(RobolectricTestRunner.class)
public class WifiActivityTest
{
	@Test
	public void scanConnectHiddenNetworkAndRemove() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			// The account is added before the login that uses these credentials, and it brings its
			// own home and gateway.
			SmartBridgeAccount.add(host.cloud, "bridge@example.com", "bridge123");
			host.logIn(LoginActivity.State.ICS2000, "bridge@example.com", "bridge123");
			// The settings tab is found by id in the static tab list, and its intent is started
			// directly as an activity.
			Tab tab = MainTabbedActivity.tabs.stream().filter(t -> MainTabbedActivity.TAB_SETTINGS.equals(t.getId())).findFirst().get();
			SettingsActivity settings = (SettingsActivity) AppHost.start(tab.getIntent());
			// Wi-Fi is set over the local network only.
			AppHost.waitFor(() -> settings.getString(R.string.local).equals(SettingsScreen.summary(settings, R.string.connection)));

			SettingsScreen.row(settings, R.string.settings_wifi).performClick();
			Activity wifi = AppHost.nextWithin(5000);
			RecyclerView networks = wifi.findViewById(R.id.recycler_view);
			TextView current = wifi.findViewById(R.id.currentConnectionText);
			// The current-connection text fills in later, so the test waits for the seeded
			// network's name before it uses the list.
			AppHost.waitFor(() -> current.getText().toString().endsWith("Veltanix Home"));

			// Tapping a listed network opens a details screen with a password field.
			item(networks, "Neighbour").performClick();
			Activity details = AppHost.nextWithin(5000);
			((EditText) details.findViewById(R.id.passwordValue)).setText("n3ighbour");
			details.findViewById(R.id.connect_disconnect_button).performClick();
			// Waiting for the details screen to finish makes the cloud check run after the connect
			// step.
			AppHost.waitFor(details::isFinishing);
			// saved.ssid in the gateway's wifi object holds the network the gateway was told to
			// join.
			assertEquals("Neighbour", bridgeWifi(host).getAsJsonObject("saved").get("ssid").getAsString());

			// The other-network row is found by its localized label and opens a form with both
			// SSID and password fields.
			item(networks, wifi.getString(R.string.wifi_other)).performClick();
			Activity hidden = AppHost.nextWithin(5000);
			((EditText) hidden.findViewById(R.id.ssidValue)).setText("Office Printer");
			((EditText) hidden.findViewById(R.id.passwordValue)).setText("print-it");
			hidden.findViewById(R.id.wifi_connect_button).performClick();
			AppHost.waitFor(hidden::isFinishing);
			assertEquals("Office Printer", bridgeWifi(host).getAsJsonObject("saved").get("ssid").getAsString());

			// After the warning button is pressed, the current-connection text is expected to
			// switch to the hidden network.
			wifi.findViewById(R.id.warning_button).performClick();
			AppHost.waitFor(() -> current.getText().toString().endsWith("Office Printer"));
			item(networks, "Office Printer").performClick();
			Activity connected = AppHost.nextWithin(5000);
			// The disconnect label is searched among all texts in the window, which confirms that
			// this screen is in its connected state before the button is pressed.
			assertTrue(AppHost.texts(connected.getWindow().getDecorView()).contains(connected.getString(R.string.disconnect_button)));
			connected.findViewById(R.id.connect_disconnect_button).performClick();
			AppHost.waitFor(connected::isFinishing);
			// Removal leaves saved as JSON null and connected as false, so both are checked.
			assertTrue(bridgeWifi(host).get("saved").isJsonNull());
			assertFalse(bridgeWifi(host).get("connected").getAsBoolean());
		}
	}

	/** The list's row that shows this text, scrolled into view. */
	private static View item(RecyclerView list, String text)
	{
		// Rows are checked in adapter order, and the first row containing the text is returned.
		for(int i = 0; i < list.getAdapter().getItemCount(); i++)
		{
			final int position = i;
			list.scrollToPosition(position);
			// findViewHolderForAdapterPosition returns null for a row that is not yet laid out, so
			// each scroll is followed by a wait until the holder exists.
			AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
			View row = list.findViewHolderForAdapterPosition(position).itemView;
			if(AppHost.texts(row).contains(text))
				return row;
		}
		// Reaching the end of the adapter without a match fails the test and names the missing
		// text.
		throw new AssertionError("no row " + text);
	}

	private static JsonObject bridgeWifi(AppHost host)
	{
		// Matches each gateway's mac against the MAC of the added gateway and returns that
		// gateway's wifi object.
		for(JsonElement gateway : host.cloud.getState().getAsJsonArray("gateways"))
			if(SmartBridgeAccount.MAC.equals(gateway.getAsJsonObject().get("mac").getAsString()))
				return gateway.getAsJsonObject().getAsJsonObject("wifi");
		// No matching gateway means the bridge account was never added to this state.
		throw new AssertionError("no bridge");
	}
}
