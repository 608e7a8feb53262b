/*
 * Drives account deletion end to end: a logged-in user opens Settings, taps the delete-account row
 * and confirms twice, first in a yes dialog and then in a password dialog. The test then checks
 * the app's final message and the fake cloud's JSON state. That state shows what the app actually
 * sent, not only what it displays.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.registration.DeleteAccountActivity;
import com.veltanix.smarthome.welcomescreen.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Delete the account from the settings tab, confirmed with its password. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest
{
	@Test
	public void deletedAccountIsGoneFromTheCloud() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.logIn();
			Activity settings = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
			// Clears the queue of started activities, so the next started activity read below is
			// the one the delete row opens rather than one queued while Settings started.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			LogoutTest.press(settings, R.string.delete_account);
			Activity delete = AppHost.next();
			assertTrue(delete instanceof DeleteAccountActivity);

			// The first dialog is a yes/no confirmation, and its positive button leads on to the
			// password prompt.
			delete.findViewById(R.id.delete_account_button).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs pending main-looper tasks so the password dialog is already shown when it is
			// read as the latest dialog.
			shadowOf(Looper.getMainLooper()).idle();
			// The password field is the first child of the dialog's custom view container;
			// demo1234 is the password the fake cloud holds for the logged-in account, as
			// EditPasswordRefusedTest asserts.
			AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) ((ViewGroup) password.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("demo1234");
			password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Compares by identity, so any dialog newer than the password prompt ends the wait.
			AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != password);

			AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(delete.getString(R.string.AccountWasDeleted), ((TextView) done.findViewById(android.R.id.message)).getText().toString());
			// Removal is checked by searching the serialized accounts array for the address. The
			// gateway is expected to stay in the cloud, detached by a JSON null home_id.
			assertFalse(host.cloud.getState().getAsJsonArray("accounts").toString().contains("demo@example.com"));
			assertTrue(host.cloud.getState().getAsJsonArray("gateways").get(0).getAsJsonObject().get("home_id").isJsonNull());
			done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Confirming the result dialog has to bring up the welcome screen within two seconds.
			assertTrue(AppHost.nextWithin(2000) instanceof WelcomeActivity);
		}
	}
}
