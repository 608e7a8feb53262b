/*
 * Submits the seeded e-mail address with a wrong password and expects a dialog whose message is
 * the check-your-e-mail-and-password string.
 */
package com.veltanix.smarthome.welcomescreen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A password the cloud refuses shows the invalid-credentials message. */
@RunWith(RobolectricTestRunner.class)
public class WrongPasswordLoginTest
{
	@Test
	public void wrongPasswordShowsInvalidCredentials() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.launch();
			Activity welcome = AppHost.nextWithin(5000);

			((TextInputLayout) welcome.findViewById(R.id.email_input)).getEditText().setText("demo@example.com");
			((TextInputLayout) welcome.findViewById(R.id.password_input)).getEditText().setText("wrong-password");
			((Button) welcome.findViewById(R.id.login_btn)).performClick();
			// The refusal arrives later, so the test waits until any dialog exists before reading
			// it.
			AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);

			// android.R.id.message is the framework alert's message view, which holds the dialog's
			// text.
			TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
			assertEquals(welcome.getString(R.string.please_check_your_email_and_password), message.getText().toString());
		}
	}
}
