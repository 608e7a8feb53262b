/*
 * Runs the Zigbee group flow against a full AppHost. The test picks Trust Smart Home, then the
 * Zigbee line, then the group entry in the catalogue. It selects two lights on the group screen
 * and presses done. It then checks that the gateway stored a group holding both lights and that
 * the kitchen's room entity lists the group.
 */
package com.veltanix.smarthome.ics2000.features.devices.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.devices.RoomActivity;
import com.veltanix.smarthome.ics2000.features.devices.Rooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new Zigbee light group of two lights, picked from the catalogue, is made at the gateway. */
@RunWith(RobolectricTestRunner.class)
public class ZigbeeGroupActivityTest
{
	@Test
	public void groupTwoLightsInTheKitchen() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			RoomActivity room = Rooms.open(host, "Kitchen", "Coffee maker");
			room.findViewById(R.id.action_button).performClick();
			Activity catalog = AppHost.nextWithin(2000);
			Rooms.tap(catalog, "Trust Smart Home");
			Rooms.tap(catalog, catalog.getString(R.string.premium_line_2_way_zigbee));
			// The continue button only appears after the Zigbee line is chosen.
			AppHost.waitFor(() -> catalog.findViewById(R.id.button_continue) != null);
			catalog.findViewById(R.id.button_continue).performClick();
			Rooms.tap(catalog, catalog.getString(R.string.zigbee_group));

			Activity lights = AppHost.nextWithin(2000);
			assertTrue(lights instanceof ZigbeeGroupActivity);
			Rooms.tap(lights, "Bedside light");
			Rooms.tap(lights, "Reading light");
			lights.findViewById(R.id.done_button).performClick();
			// Pressing done finishes the screen once the group is made; the checks below read the
			// stored state only after that.
			AppHost.waitFor(lights::isFinishing);

			// The group is looked up under the default name string, since this flow never renames
			// it.
			JsonObject group = host.entity("group", catalog.getString(R.string.zigbee_group));
			assertNotNull(group);
			JsonArray members = group.getAsJsonArray("modules");
			assertEquals(2, members.size());
			// The members are compared as long primitives; Gson matches integral numbers by value.
			assertTrue(members.contains(new JsonPrimitive(16777223L)) && members.contains(new JsonPrimitive(16777224L)));
			JsonObject kitchen = Rooms.entity(host, 67108865).getAsJsonObject("data").getAsJsonObject("room");
			assertTrue(kitchen.getAsJsonArray("modules").contains(group.get("id")));
		}
	}
}
