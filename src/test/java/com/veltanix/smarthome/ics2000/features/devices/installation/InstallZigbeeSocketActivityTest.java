/*
 * Runs the Zigbee socket install flow against a full AppHost. The test picks the socket in the
 * catalogue, and comeBack hands the result back to the room, which then starts the install wizard.
 * The wizard is stepped through with its next button and the device is named. The test then checks
 * the stored module's type and its info bytes, and that the kitchen lists the socket.
 */
package com.veltanix.smarthome.ics2000.features.devices.installation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.devices.RoomActivity;
import com.veltanix.smarthome.ics2000.features.devices.Rooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Zigbee socket from the catalogue joins the gateway's network in the install wizard and is named. */
@RunWith(RobolectricTestRunner.class)
public class InstallZigbeeSocketActivityTest
{
	@Test
	public void pairAndNameAZigbeeSocket() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			RoomActivity room = Rooms.open(host, "Kitchen", "Coffee maker");
			room.findViewById(R.id.action_button).performClick();
			Activity catalog = AppHost.nextWithin(2000);
			Rooms.tap(catalog, "Trust Smart Home");
			Rooms.tap(catalog, catalog.getString(R.string.premium_line_2_way_zigbee));
			AppHost.waitFor(() -> catalog.findViewById(R.id.button_continue) != null);
			catalog.findViewById(R.id.button_continue).performClick();
			Rooms.tap(catalog, catalog.getString(R.string.zigbee_on_off_socket_switch));
			// The room starts the wizard only after receiving the catalogue's result, so the next
			// activity is awaited with a longer limit.
			Rooms.comeBack(room, catalog);

			Activity wizard = AppHost.nextWithin(5000);
			assertTrue(wizard instanceof InstallZigbeeSocketActivity);
			// Two steps come before the step that shows the name field.
			next(wizard);
			next(wizard);
			AppHost.waitFor(() -> wizard.findViewById(R.id.device_name) != null);
			((EditText) wizard.findViewById(R.id.device_name)).setText("Desk socket");
			next(wizard);
			// The last next press saves the socket and ends the wizard; the stored module is read
			// only after that.
			AppHost.waitFor(wizard::isFinishing);

			JsonObject socket = host.entity("module", "Desk socket");
			// Checks the stored device type.
			assertEquals(41, socket.get("device").getAsInt());
			// Bound to the light link device nearby: short id 4660, profile 49246, device id 544.
			assertEquals(0x34, socket.getAsJsonArray("info").get(0).getAsInt());
			assertEquals(0xC0, socket.getAsJsonArray("info").get(3).getAsInt());
			// The kitchen room entity must list the new socket's id.
			JsonObject kitchen = Rooms.entity(host, 67108865).getAsJsonObject("data").getAsJsonObject("room");
			assertTrue(kitchen.getAsJsonArray("modules").contains(socket.get("id")));
		}
	}

	private static void next(Activity wizard)
	{
		// The wizard swaps its step views, so each press waits until the next button exists and is
		// shown.
		AppHost.waitFor(() -> wizard.findViewById(R.id.button_next) != null && wizard.findViewById(R.id.button_next).isShown());
		wizard.findViewById(R.id.button_next).performClick();
		AppHost.waitFor(() -> true);
	}
}
