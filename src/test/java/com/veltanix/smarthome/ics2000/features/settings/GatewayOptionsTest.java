/*
 * Changes each gateway option from the settings screen and waits for it in the cloud's stored
 * gateway settings, with the developer preference set first so the extra rows appear. Each switch
 * is tapped once, and the local-only switch also needs its confirmation dialog. The Zigbee channel
 * is dragged to its highest value. The smart-meter spinner's change is checked as a function state
 * at the gateway.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.devices.Rooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Status LEDs, firmware auto-update, local-only mode, Zigbee channel and smart-meter version set on the gateway. */
@RunWith(RobolectricTestRunner.class)
public class GatewayOptionsTest
{
	@Test
	public void gatewayOptionsReachTheGateway() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			// The developer option that shows the gateway's extra rows.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putBoolean("developer_option_enable_extra_info", true).commit();
			SettingsActivity settings = SettingsScreen.open(host);

			SettingsScreen.row(settings, R.string.status_leds).findViewById(R.id.switch_button).performClick();
			// Tapping the LED switch turns the LEDs off, stored as the string off.
			AppHost.waitFor(() -> "off".equals(kept(host).get("led").getAsString()));
			SettingsScreen.row(settings, R.string.firmware_auto_update).findViewById(R.id.switch_button).performClick();
			// Turning auto-update off is stored as disable_fw_update_check set to 1.
			AppHost.waitFor(() -> kept(host).get("disable_fw_update_check").getAsInt() == 1);
			SettingsScreen.row(settings, R.string.force_local_communication).findViewById(R.id.switch_button).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The value is stored only after the dialog's positive button is pressed.
			AppHost.waitFor(() -> kept(host).get("local_communication_only").getAsInt() == 1);

			SettingsScreen.row(settings, R.string.zigbee_channel).performClick();
			// Waits up to 5000 ms for the channel screen.
			ZigbeeChannelActivity channel = (ZigbeeChannelActivity) AppHost.nextWithin(5000);
			// The seeded channel 11 is a fixed one: the screen opens on it, not on automatic.
			assertFalse(((CompoundButton) channel.findViewById(R.id.auto_switch)).isChecked());
			assertEquals("11", ((TextView) channel.findViewById(R.id.value)).getText().toString());
			// Dragging to the end picks 26, the top of the Zigbee channel range 11–26.
			SettingsScreen.dragToEnd(channel.findViewById(R.id.seek_bar));
			channel.findViewById(R.id.done_button).performClick();
			AppHost.waitFor(channel::isFinishing);
			assertEquals(26, kept(host).get("zigbee_channel").getAsInt());
			// The settings row's summary follows the new channel.
			assertEquals("26", SettingsScreen.summary(settings, R.string.zigbee_channel));

			((Spinner) SettingsScreen.row(settings, R.string.smart_meter_version).findViewById(R.id.spinner)).setSelection(1);
			// Selecting the second spinner entry must set function 16 of that entity to 2 at the
			// gateway.
			AppHost.waitFor(() -> Rooms.function(host, 100663297L, 16) == 2);
		}
	}

	private static JsonObject kept(AppHost host)
	{
		// The settings object of the first gateway in the cloud's state.
		return host.cloud.getState().getAsJsonArray("gateways").get(0).getAsJsonObject().getAsJsonObject("settings");
	}
}
