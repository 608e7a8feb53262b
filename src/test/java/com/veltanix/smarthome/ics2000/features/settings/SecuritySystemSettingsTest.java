/*
 * Updates and then deletes the security system from Settings and watches its rules in the fake
 * cloud, using the scenario named Rule 03 as the marker. Deletion is first refused with the
 * negative button, which must open nothing new. It is then confirmed with the positive button,
 * which has to remove both the rule and the section's delete row.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import static org.junit.Assert.assertSame;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings shows the Security section on its first opening; update configures the rules at the gateway, delete asks first and removes them. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySystemSettingsTest
{
	@Test
	public void updateAndDeleteTheSecuritySystem() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			SettingsActivity settings = SettingsScreen.open(host);
			// The delete row has to appear, which proves the Security section is shown on the
			// first opening of Settings.
			AppHost.waitFor(() -> SettingsScreen.shows(settings, R.string.delete_security_system));
			SettingsScreen.row(settings, R.string.update_security_system).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The marker scenario appearing in the cloud is taken as proof that the update
			// configured the rules.
			AppHost.waitFor(() -> rule3(host) != null);

			SettingsScreen.row(settings, R.string.delete_security_system).performClick();
			AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
			confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Cancelling must not open any new dialog, so the confirmation is still the latest
			// one.
			assertSame(confirm, ShadowDialog.getLatestDialog());
			SettingsScreen.row(settings, R.string.delete_security_system).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// After confirming, both conditions must hold together: the rule is gone from the
			// cloud and the list no longer shows the delete row.
			AppHost.waitFor(() -> rule3(host) == null && !SettingsScreen.shows(settings, R.string.delete_security_system));
		}
	}

	/**
	 * Looks the scenario up by its exact name among the host's entities; null means it is absent.
	 */
	private static JsonObject rule3(AppHost host)
	{
		return host.entity("scenario", "[security,android] Rule 03");
	}
}
