/*
 * Goes through the welcome screen's registration flow to the existing-gateway page and opens its
 * two help links. Password reset goes through a device-choice dialog, and gateway reset opens its
 * own screen. Each link opens a web view whose last loaded URL is compared: the first against the
 * test cloud's base URL, the second against a fixed external address.
 */
package com.veltanix.smarthome.welcomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.WebViewActivity;
import com.veltanix.smarthome.ics1000.Ics1000Phone;
import com.veltanix.smarthome.ics2000.registration.GatewayResetInstructionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The existing-gateway help opens the cloud's password-reset page and the gateway reset instructions. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest
{
	@Test
	public void resetPagesOpen() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			// The help pages are the first of the app's traceable screens, which bind the ics1000 listener service.
			Ics1000Phone.createListenerService();
			host.launch();
			Activity welcome = AppHost.nextWithin(5000);
			welcome.findViewById(R.id.registration_button).performClick();
			// Idling the main looper runs the queued page change, so the next button exists before
			// it is looked up.
			shadowOf(Looper.getMainLooper()).idle();
			welcome.findViewById(R.id.create_account_existing_gateway).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			welcome.findViewById(R.id.reset_password).performClick();
			// Reset password first asks for a device in a list dialog. Entry 1 is expected to lead
			// to the ics2000 reset page checked below.
			AlertDialog devices = (AlertDialog) ShadowDialog.getLatestDialog();
			devices.getListView().performItemClick(null, 1, 1);
			Activity page = AppHost.nextWithin(2000);

			assertTrue(page instanceof WebViewActivity);
			String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
			// The URL is also the assertion message, so a failure shows it. Only its start is
			// compared, so any query part may vary.
			assertTrue(url, url.startsWith(host.cloud.getBaseUrl() + "/password-reset/ics2000"));

			// The second link is pressed on the welcome screen held from before, not on the web
			// page.
			welcome.findViewById(R.id.reset_gateway).performClick();
			Activity instructions = AppHost.nextWithin(2000);

			assertTrue(instructions instanceof GatewayResetInstructionActivity);
			// Unlike the reset page, the instructions load a fixed address that does not depend on
			// the test cloud.
			assertEquals("https://vendor-portal.example/ics2000-reset", shadowOf((WebView) instructions.findViewById(R.id.web_view)).getLastLoadedUrl());
		}
	}
}
