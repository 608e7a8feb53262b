/*
 * Walks the ics1000 account flow. The phone logs in before linking, the gateway's button moves it
 * from NOT_REGISTERED to LOCAL, and RegisterActivity plus the PIN screen create the cloud account.
 * The test reads the PIN from the command the cloud recorded. After registration the gateway must
 * hold the Home and Away events. A settings save must reach the cloud's settings_xml, and with the
 * cloud stopped the same save must lead to OfflineActivity.
 */
package com.veltanix.smarthome.ics1000.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics1000.Ics1000Phone;
import com.veltanix.smarthome.ics1000.controllers.State;
import com.veltanix.smarthome.stubs.Ics1000Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The phone is linked with the gateway's button, the account registered with the PIN the
 * gateway shows; the more tab's settings save the home to the cloud, and without the cloud the
 * offline notice shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest
{
	@Test
	public void phoneRegistersAndHomeSyncs() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			Ics1000Gateway gateway = host.ics1000;
			// The link button is not pressed before login, so the gateway first reports
			// NOT_REGISTERED.
			Activity main = Ics1000Phone.logIn(host);
			AppHost.waitFor(() -> ApplicationContext.getInstance().getLightwave().getGateway().getState() == State.NOT_REGISTERED);
			gateway.pressLinkButton();
			AppHost.waitFor(() -> ApplicationContext.getInstance().getLightwave().getGateway().getState() == State.LOCAL);
			// The gateway has registered the phone by its loopback address.
			assertEquals("[127.0.0.1]", gateway.getRegisteredPhones().toString());

			ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class, new Intent(main, RegisterActivity.class)).setup();
			((EditText) register.get().findViewById(R.id.name)).setText("Classic");
			((EditText) register.get().findViewById(R.id.email)).setText("classic@example.com");
			((EditText) register.get().findViewById(R.id.password)).setText("1234");
			((EditText) register.get().findViewById(R.id.mac_address)).append("000001");
			register.get().findViewById(R.id.create_account_button).performClick();
			Activity code = AppHost.next();
			// The record appears only once the create request reaches the cloud. Everything after
			// the last '|' of its command is taken as the PIN the gateway shows.
			AppHost.waitFor(() -> records(host).size() > 0);
			String shown = records(host).get(0).getAsJsonObject().get("command").getAsString();
			((EditText) code.findViewById(R.id.pin_code)).setText(shown.substring(shown.lastIndexOf('|') + 1));
			code.findViewById(R.id.create_account_button).performClick();
			assertTrue(code.isFinishing());
			// Pausing and resuming RegisterActivity gives it the return from the PIN screen, after
			// which it must create the Home and Away events and finish.
			register.pause().resume();
			AppHost.waitFor(() -> gateway.getEventNames().contains("Home") && gateway.getEventNames().contains("Away"));
			AppHost.waitFor(() -> register.get().isFinishing());

			Activity more = AppHost.start(new Intent(main, MenuMoreActivity.class));
			((ListView) more.findViewById(R.id.more_lst)).performItemClick(null, 1, 1);
			Activity settings = AppHost.next();
			((EditText) settings.findViewById(R.id.name)).setText("Classic home");
			settings.findViewById(R.id.name_btn).performClick();
			settings.findViewById(R.id.saveSettingsToWebServer).performClick();
			// The cloud stores the home as XML, so the new name is looked for as a name attribute.
			AppHost.waitFor(() -> account(host).get("settings_xml").getAsString().contains("name=\"Classic home\""));

			host.cloud.stop();
			settings.findViewById(R.id.saveSettingsToWebServer).performClick();
			// With the cloud stopped, the same save must open OfflineActivity within 5 s.
			assertTrue(AppHost.nextWithin(5000) instanceof OfflineActivity);
		}
	}

	/**
	 * The first account in the cloud's ics1000 array, read fresh on each call.
	 */
	private static JsonObject account(AppHost host)
	{
		return host.cloud.getState().getAsJsonArray("ics1000").get(0).getAsJsonObject();
	}

	private static JsonArray records(AppHost host)
	{
		return account(host).getAsJsonArray("records");
	}
}
