/*
 * Edits the profile through SettingsActivity and then checks the cloud account: first the name,
 * then the e-mail address (confirmed with the current password), then the password. For the name
 * and the e-mail, the intent the settings row started is first replayed into a recreated activity,
 * to check that the current value survives recreation. The started screen itself is then filled in
 * and closed with done.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.settings.profile.EditEmailActivity;
import com.veltanix.smarthome.ics2000.features.settings.profile.EditNameActivity;
import com.veltanix.smarthome.ics2000.features.settings.profile.EditPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Change the profile's name, e-mail address and password from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest
{
	@Test
	public void nameEmailAndPasswordReachTheCloud() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.logIn();
			Activity settings = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
			// Clears activities started while settings opened, so the next peek returns the one a
			// row press starts.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

			LogoutTest.press(settings, R.string.name);
			// The screen is built again, as after a rotation, and still shows the current name.
			Intent nameIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			// A second instance built from the same intent and recreated after setup must still
			// show the current name from its extra.
			Activity rotated = Robolectric.buildActivity(EditNameActivity.class, nameIntent).setup().recreate().get();
			assertEquals(nameIntent.getStringExtra(Extras.EXTRA_CURRENT_NAME), ((EditText) rotated.findViewById(R.id.name_field)).getText().toString());
			// next takes the activity the press started, which the peek above left queued.
			Activity name = AppHost.next();
			assertTrue(name instanceof EditNameActivity);
			((EditText) name.findViewById(R.id.name_field)).setText("Renamed User");
			done(name);

			LogoutTest.press(settings, R.string.email);
			// And so is the e-mail screen, with the current address.
			Intent emailIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			Activity rotatedEmail = Robolectric.buildActivity(EditEmailActivity.class, emailIntent).setup().recreate().get();
			assertEquals(emailIntent.getStringExtra(Extras.EXTRA_CURRENT_EMAIL), ((EditText) rotatedEmail.findViewById(R.id.email_field)).getText().toString());
			Activity email = AppHost.next();
			assertTrue(email instanceof EditEmailActivity);
			((EditText) email.findViewById(R.id.email_field)).setText("renamed@example.com");
			((EditText) email.findViewById(R.id.password_field)).setText("demo1234");
			// The e-mail change is confirmed with the account's current password, the same one the
			// password change then replaces.
			done(email);

			LogoutTest.press(settings, R.string.password);
			Activity password = AppHost.next();
			assertTrue(password instanceof EditPasswordActivity);
			((EditText) password.findViewById(R.id.current_password_field)).setText("demo1234");
			((EditText) password.findViewById(R.id.new_password_field)).setText("changed-5678");
			((EditText) password.findViewById(R.id.confirm_password_field)).setText("changed-5678");
			done(password);

			JsonObject account = null;
			// The account is looked up by its new address, which shows that the e-mail change
			// reached the cloud.
			for(JsonElement element : host.cloud.getState().getAsJsonArray("accounts"))
				if(element.getAsJsonObject().get("email").getAsString().equals("renamed@example.com"))
					account = element.getAsJsonObject();
			assertEquals("Renamed User", account.get("name").getAsString());
			// The password must now be the new value, not the old one.
			assertEquals("changed-5678", account.get("password").getAsString());
		}
	}

	/** Taps the action bar's done button and waits for the screen to close on success. */
	private static void done(Activity edit)
	{
		edit.findViewById(R.id.done_button).performClick();
		// Success is judged by the screen finishing; a screen that stays open never satisfies the
		// wait.
		AppHost.waitFor(edit::isFinishing);
	}
}
