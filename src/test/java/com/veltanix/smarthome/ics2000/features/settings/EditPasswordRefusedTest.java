/*
 * Checks that a password change with a wrong current password is refused. The edit screen stays
 * open and shows the app's error text in a dialog, and the fake cloud still holds demo1234. Rows
 * are pressed through LogoutTest.press, which this package's tests share.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A password change the cloud refuses (wrong current password) shows the app's error. */
@RunWith(RobolectricTestRunner.class)
public class EditPasswordRefusedTest
{
	@Test
	public void wrongCurrentPasswordIsRefused() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.logIn();
			Activity settings = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			LogoutTest.press(settings, R.string.password);
			Activity password = AppHost.next();

			((EditText) password.findViewById(R.id.current_password_field)).setText("not-my-password");
			((EditText) password.findViewById(R.id.new_password_field)).setText("changed-5678");
			((EditText) password.findViewById(R.id.confirm_password_field)).setText("changed-5678");
			password.findViewById(R.id.done_button).performClick();
			// Waits on the text of the latest dialog rather than on the dialog itself. message()
			// turns a missing dialog or message view into an empty string, so the condition stays
			// false instead of throwing.
			AppHost.waitFor(() -> message(ShadowDialog.getLatestDialog()).equals(password.getString(R.string.profile_edit_password_error_password_message)));

			// Staying open is the sign of refusal, because on success these edit screens finish.
			assertFalse(password.isFinishing());
			assertEquals("demo1234", host.cloud.getState().getAsJsonArray("accounts").get(0).getAsJsonObject().get("password").getAsString());
		}
	}

	/**
	 * An empty result stands for no dialog yet, or a dialog without the standard message view, so
	 * callers can compare with equals without null checks.
	 */
	private static String message(Dialog dialog)
	{
		TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
		return message == null ? "" : message.getText().toString();
	}
}
