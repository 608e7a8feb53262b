/*
 * Drives new-gateway registration to the account form for the demo home's gateway, then submits it
 * three times: with no name, with a taken e-mail address, and with a new address but a gateway
 * already linked. The form refuses the first. The cloud refuses the other two through dialogs,
 * read by the message helper. The test ends by checking that the first account's password is
 * unchanged.
 */
package com.veltanix.smarthome.welcomescreen.smartbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account form refuses an empty name, and the cloud an e-mail address already taken and a gateway linked to another account. */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountErrorsTest
{
	@Test
	public void emptyNameAndTakenEmailAreRefused() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.launch();
			Activity welcome = AppHost.nextWithin(5000);
			welcome.findViewById(R.id.registration_button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			welcome.findViewById(R.id.install_new_gateway).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			welcome.findViewById(R.id.select_ics2000).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			RecyclerView bridges = welcome.findViewById(R.id.recycler_view);
			// The gateway of the demo account's home.
			AppHost.waitFor(() -> SetupSmartBridgeCreateAccountFragmentTest.row(bridges, "00:12:A3:00:00:01") != null);
			// The row helper returns null until the scan lists that MAC, which is why the wait
			// comes first.
			SetupSmartBridgeCreateAccountFragmentTest.row(bridges, "00:12:A3:00:00:01").performClick();
			shadowOf(Looper.getMainLooper()).idle();

			// The name field is never filled before the first submit.
			TextInputLayout name = welcome.findViewById(R.id.name);
			((TextInputLayout) welcome.findViewById(R.id.email)).getEditText().setText("demo@example.com");
			((TextInputLayout) welcome.findViewById(R.id.password)).getEditText().setText("other-pass");
			((TextInputLayout) welcome.findViewById(R.id.password_verify)).getEditText().setText("other-pass");
			View create = welcome.findViewById(R.id.registration_button);
			create.performClick();

			// getError returns a CharSequence, so String.valueOf compares its text. A missing
			// error becomes the string null and fails.
			assertEquals(welcome.getString(R.string.please_enter_your_name), String.valueOf(name.getError()));
			// No dialog yet shows the refusal came from the form alone.
			assertNull(ShadowDialog.getLatestDialog());

			name.getEditText().setText("Someone Else");
			create.performClick();
			// The same create view is pressed again, and the wait holds until the dialog carries
			// the account-exists text.
			AppHost.waitFor(() -> message(ShadowDialog.getLatestDialog()).equals(welcome.getString(R.string.error_account_already_exists)));

			((TextInputLayout) welcome.findViewById(R.id.email)).getEditText().setText("someone@example.com");
			// Only the e-mail changes, so the remaining refusal concerns the gateway.
			create.performClick();
			AppHost.waitFor(() -> message(ShadowDialog.getLatestDialog()).startsWith("This gateway is already linked to an account."));
			// The title and the neutral and negative button labels are checked as literal English
			// strings.
			AlertDialog linked = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("Gateway already linked", shadowOf(linked).getTitle().toString());
			assertEquals("Log in", linked.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
			assertEquals("How to reset", linked.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

			// Index 0 is expected to be the demo account. Its password still equalling the seeded
			// one shows that no refused attempt overwrote it.
			assertEquals("demo1234", host.cloud.getState().getAsJsonArray("accounts").get(0).getAsJsonObject().get("password").getAsString());
		}
	}

	/**
	 * Returns an empty string when there is no dialog yet, or the dialog has no message view, so
	 * the waits above keep polling instead of throwing.
	 */
	private static String message(Dialog dialog)
	{
		TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
		return message == null ? "" : message.getText().toString();
	}
}
