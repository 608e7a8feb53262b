/*
 * Drives the gateway setup flow end to end under Robolectric. From the welcome screen it opens
 * registration, chooses to install a new ICS2000 gateway, picks the scanned bridge by its MAC,
 * fills in a new account and submits it. It then checks the cloud state held by the AppHost: the
 * account is confirmed, and its first home is the home the gateway now belongs to. Last, it checks
 * that pressing start opens MainTabbedActivity with that home as the current one. The static
 * helpers look up the bridge list's visible rows and the cloud state's accounts and gateways
 * arrays by a key.
 */
package com.veltanix.smarthome.welcomescreen.smartbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Create an account for the unlinked gateway the scan finds, link it, and start in its new home. */
@RunWith(RobolectricTestRunner.class)
public class SetupSmartBridgeCreateAccountFragmentTest
{
	@Test
	public void newAccountLinksTheScannedGateway() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.launch();
			Activity welcome = AppHost.nextWithin(5000);
			welcome.findViewById(R.id.registration_button).performClick();
			// Idling the main looper runs the work each click posted, so the next screen's views
			// exist before the following findViewById.
			shadowOf(Looper.getMainLooper()).idle();
			welcome.findViewById(R.id.install_new_gateway).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			welcome.findViewById(R.id.select_ics2000).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			RecyclerView bridges = welcome.findViewById(R.id.recycler_view);
			// The bridge list fills from a scan, so the test polls until a row for this MAC shows
			// up. Clicking at once could find no row.
			AppHost.waitFor(() -> row(bridges, "00:12:A3:00:00:02") != null);
			row(bridges, "00:12:A3:00:00:02").performClick();
			shadowOf(Looper.getMainLooper()).idle();

			((TextInputLayout) welcome.findViewById(R.id.name)).getEditText().setText("New User");
			((TextInputLayout) welcome.findViewById(R.id.email)).getEditText().setText("new@example.com");
			((TextInputLayout) welcome.findViewById(R.id.password)).getEditText().setText("new-pass-1");
			((TextInputLayout) welcome.findViewById(R.id.password_verify)).getEditText().setText("new-pass-1");
			// This is the registration button of the account form now shown in the same activity.
			// The start button appearing is the sign that the account was created and the gateway
			// linked.
			welcome.findViewById(R.id.registration_button).performClick();
			AppHost.waitFor(() -> welcome.findViewById(R.id.start_button) != null);

			JsonObject account = account(host, "new@example.com");
			assertEquals("confirmed", account.get("status").getAsString());
			// The new account's first home must be both the gateway's home_id and the home the app
			// opens in after start.
			long homeId = account.getAsJsonArray("homes").get(0).getAsLong();
			assertEquals(homeId, gateway(host, "00:12:A3:00:00:02").get("home_id").getAsLong());

			welcome.findViewById(R.id.start_button).performClick();
			// Start must lead to the tabbed main activity, and the app-wide context must then hold
			// the new home as its current one.
			assertTrue(AppHost.nextWithin(20000) instanceof MainTabbedActivity);
			assertEquals(homeId, ApplicationContext.getInstance().getSmartHomeContext().getHome().getId());
		}
	}

	/**
	 * Only the children the RecyclerView has laid out are searched, so a row that is not laid out
	 * yields null, the same as no row at all.
	 */
	static View row(RecyclerView list, String mac)
	{
		for(int i = 0; i < list.getChildCount(); i++)
			if(AppHost.texts(list.getChildAt(i)).contains(mac))
				return list.getChildAt(i);
		return null;
	}

	/**
	 * Returns the first account whose email equals the given one exactly, or null when none
	 * matches.
	 */
	static JsonObject account(AppHost host, String email)
	{
		for(JsonElement account : host.cloud.getState().getAsJsonArray("accounts"))
			if(account.getAsJsonObject().get("email").getAsString().equals(email))
				return account.getAsJsonObject();
		return null;
	}

	/**
	 * Returns the first gateway whose mac equals the given one exactly, or null; the comparison is
	 * case-sensitive, so the MAC must be written as the cloud stores it.
	 */
	private static JsonObject gateway(AppHost host, String mac)
	{
		for(JsonElement gateway : host.cloud.getState().getAsJsonArray("gateways"))
			if(gateway.getAsJsonObject().get("mac").getAsString().equals(mac))
				return gateway.getAsJsonObject();
		return null;
	}
}
