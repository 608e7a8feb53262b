/*
 * Opens Settings, presses Reboot and confirms the dialog. It then checks that the fake cloud
 * counted one reboot for the first gateway and that the app shows its rebooting message.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Rebooting the gateway from Settings, after confirming. */
@RunWith(RobolectricTestRunner.class)
public class RebootTest
{
	@Test
	public void confirmedRebootReachesTheGateway() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			SettingsActivity settings = SettingsScreen.open(host);

			SettingsScreen.row(settings, R.string.reboot).performClick();
			AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// A new latest dialog takes the place of the confirmation once the request is
			// answered; the identity check keeps the confirmation itself from ending the wait.
			AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != confirm);

			// Exactly one reboot is expected, so a request sent twice fails here.
			assertEquals(1, host.cloud.getState().getAsJsonArray("gateways").get(0).getAsJsonObject().get("reboots").getAsInt());
			assertEquals(settings.getString(R.string.settings_rebooting_control_station),
					((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		}
	}
}
