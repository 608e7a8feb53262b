/*
 * Registers a camera-only account by choosing a new camera during registration, fills the account
 * form and submits it. Three results are then checked: the main tabbed screen opens, the app
 * context has no gateway and is in the IPCam state, and the cloud state holds the new account with
 * status confirmed. The account is found by looping over the cloud's accounts by e-mail.
 */
package com.veltanix.smarthome.welcomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Create a camera-only account and start in it. */
@RunWith(RobolectricTestRunner.class)
public class SelectCameraForAccountCreationFragmentTest
{
	@Test
	public void cameraOnlyAccountLogsIn() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.launch();
			Activity welcome = AppHost.nextWithin(5000);
			welcome.findViewById(R.id.registration_button).performClick();
			// Each idle lets the page shown by the previous click attach, so its buttons can be
			// found.
			shadowOf(Looper.getMainLooper()).idle();
			welcome.findViewById(R.id.install_new_camera).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			welcome.findViewById(R.id.selection_ipcam2000).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			((TextInputLayout) welcome.findViewById(R.id.name)).getEditText().setText("Camera User");
			((TextInputLayout) welcome.findViewById(R.id.email)).getEditText().setText("cam@example.com");
			((TextInputLayout) welcome.findViewById(R.id.password)).getEditText().setText("cam-pass-1");
			((TextInputLayout) welcome.findViewById(R.id.password_verify)).getEditText().setText("cam-pass-1");
			// Here registration_button is the form's submit button; the same id served as the
			// first registration click on an earlier page.
			welcome.findViewById(R.id.registration_button).performClick();

			assertTrue(AppHost.nextWithin(20000) instanceof MainTabbedActivity);
			// A camera-only account has no gateway, so the context's gateway is null.
			assertNull(ApplicationContext.getInstance().getSmartHomeContext().getGateway());
			assertEquals(ApplicationContext.State.IPCam, ApplicationContext.getInstance().getState());
			String status = null;
			// status stays null when no account has this e-mail, and the final assertEquals then
			// fails.
			for(JsonElement account : host.cloud.getState().getAsJsonArray("accounts"))
				if(account.getAsJsonObject().get("email").getAsString().equals("cam@example.com"))
					status = account.getAsJsonObject().get("status").getAsString();
			assertEquals("confirmed", status);
		}
	}
}
