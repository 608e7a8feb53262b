/*
 * Drives the room screens against AppHost's gateway and checks the result in its entities. A room
 * is added (refused first with busy code 20, then accepted), rooms are renamed, moved and deleted
 * in RoomsEditActivity, and a room's devices get the same treatment in RoomEditActivity. Last,
 * UpdateArea runs directly on an area read from the app's database. Each edit screen is opened
 * from the one before and closed with its done button. The test waits on both the gateway's JSON
 * and the rows shown, since both change asynchronously.
 */
package com.veltanix.smarthome.ics2000.features.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.business.UpdateArea;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.devices.RoomActivity;
import com.veltanix.smarthome.ics2000.features.devices.RoomEditActivity;
import com.veltanix.smarthome.ics2000.features.devices.Rooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Add a room, rename, reorder and delete rooms, then rename, reorder and delete a room's devices, at the gateway. */
@RunWith(RobolectricTestRunner.class)
public class RoomsEditActivityTest
{
	/**
	 * Seeded entity ids: the zone's rooms list and the bedroom's modules list are compared against
	 * these values.
	 */
	private static final long LIVING_ROOM = 67108864, KITCHEN = 67108865, BEDROOM = 67108866, ZONE = 75497472;
	private static final long BEDSIDE = 16777223, READING = 16777224, GROUP = 134217728, BLIND = 16777225;

	@Test
	public void roomsAndDevicesAreEditedAtTheGateway() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.logIn();
			// The main screen asks for the notification permission first.
			while(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
			// Built by hand rather than through AppHost.start so the test holds the controller and
			// can pause and resume the screen around the edit screen.
			ActivityController<RoomsActivity> home = Robolectric.buildActivity(RoomsActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), RoomsActivity.class).putExtra(Extras.EXTRA_HOME_ID, Rooms.HOME)).setup();
			RoomsActivity rooms = home.get();
			// The rooms load asynchronously; waiting for a seeded row makes sure the list is
			// filled before the first tap.
			AppHost.waitFor(() -> Rooms.row(rooms, "Living room") != null);
			// A room whose zone update the gateway refuses is not left behind at the gateway.
			host.gateway.refuseNextUpdate(20);
			// The action button opens the name dialog for a new room.
			rooms.findViewById(R.id.action_button).performClick();
			AppHost.waitFor(() -> rooms.getSupportFragmentManager().findFragmentByTag("NAME_DIALOG") != null);
			AlertDialog cellar = (AlertDialog) ((DialogFragment) rooms.getSupportFragmentManager().findFragmentByTag("NAME_DIALOG")).getDialog();
			AppHost.find(cellar.getWindow().getDecorView(), EditText.class).setText("Cellar");
			cellar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The refusal shows as an error dialog; after it, the new room must exist neither at
			// the gateway nor in the list.
			refused();
			assertNull(host.entity("room", "Cellar"));
			assertNull(Rooms.row(rooms, "Cellar"));
			rooms.findViewById(R.id.action_button).performClick();
			AppHost.waitFor(() -> rooms.getSupportFragmentManager().findFragmentByTag("NAME_DIALOG") != null);
			AlertDialog name = (AlertDialog) ((DialogFragment) rooms.getSupportFragmentManager().findFragmentByTag("NAME_DIALOG")).getDialog();
			AppHost.find(name.getWindow().getDecorView(), EditText.class).setText("Garage");
			name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHost.waitFor(() -> Rooms.row(rooms, "Garage") != null);
			// The new room is appended to the zone's rooms list after the three seeded ones, so
			// index 3 holds its id.
			long garage = data(host, ZONE).getAsJsonArray("rooms").get(3).getAsLong();
			assertEquals("Garage", data(host, garage).get("name").getAsString());

			rooms.findViewById(R.id.edit_button).performClick();
			Activity edit = AppHost.next();
			// The edit screen now covers the rooms screen, so the controller pauses it here and
			// resumes it once the edit screen finishes, as Android would.
			home.pause();
			assertTrue(edit instanceof RoomsEditActivity);
			((EditText) Rooms.row(edit, "Kitchen").findViewById(R.id.item_view)).setText("Pantry");
			// Moving Bedroom up turns the order Living room, Kitchen, Bedroom into Living room,
			// Bedroom, Kitchen, which the zone's rooms list must show afterwards.
			Rooms.row(edit, "Bedroom").findViewById(R.id.up_button).performClick();
			Rooms.row(edit, "Garage").findViewById(R.id.delete_button).performClick();
			// The delete reaches the gateway at once, before done is pressed.
			AppHost.waitFor(() -> Rooms.entity(host, garage) == null && Rooms.row(edit, "Garage") == null);
			edit.findViewById(R.id.done_button).performClick();
			AppHost.waitFor(edit::isFinishing);
			home.resume();
			// The new order and the rename are checked only after done, once the edit screen has
			// finished.
			assertEquals("[" + LIVING_ROOM + "," + BEDROOM + "," + KITCHEN + "]", data(host, ZONE).get("rooms").toString());
			assertEquals("Pantry", data(host, KITCHEN).get("name").getAsString());
			AppHost.waitFor(() -> Rooms.row(rooms, "Pantry") != null);

			RoomActivity bedroom = Rooms.open(rooms, "Bedroom", "Bedroom blind");
			bedroom.findViewById(R.id.edit_button).performClick();
			// Waits up to 2000 ms for the room's edit screen to start.
			Activity devices = AppHost.nextWithin(2000);
			assertTrue(devices instanceof RoomEditActivity);
			assertNotNull(Rooms.row(devices, "Bedroom lights"));
			// A group delete whose room update the gateway refuses leaves the group in the room.
			host.gateway.refuseNextUpdate(20);
			// Deleting the group goes through a room update, which the refusal set above turns
			// down.
			Rooms.row(devices, "Bedroom lights").findViewById(R.id.delete_button).performClick();
			refused();
			((EditText) Rooms.row(devices, "Bedside light").findViewById(R.id.item_view)).setText("Night light");
			// One step up puts Reading light before Bedside light; with the blind deleted and the
			// refused group kept, the modules list reads READING, BEDSIDE, GROUP.
			Rooms.row(devices, "Reading light").findViewById(R.id.up_button).performClick();
			Rooms.row(devices, "Bedroom blind").findViewById(R.id.delete_button).performClick();
			AppHost.waitFor(() -> Rooms.entity(host, BLIND) == null && Rooms.row(devices, "Bedroom blind") == null);
			devices.findViewById(R.id.done_button).performClick();
			AppHost.waitFor(devices::isFinishing);
			Rooms.comeBack(bedroom, devices);
			assertEquals("[" + READING + "," + BEDSIDE + "," + GROUP + "]", data(host, BEDROOM).get("modules").toString());
			assertEquals("Night light", data(host, BEDSIDE).get("name").getAsString());
			AppHost.waitFor(() -> Rooms.row(bedroom, "Night light") != null);
			// The deleted blind must be gone from the room screen too, not only from the gateway.
			assertNull(Rooms.row(bedroom, "Bedroom blind"));

			// A room saved after a device left it keeps no member row for that device.
			Area room = new HomeDataController(ApplicationContext.getInstance().getDatabase(), Rooms.HOME).getArea(BEDROOM);
			// The area comes from the app's database, so this removal stays local until UpdateArea
			// saves it.
			room.removeMember(room.getMember(READING));
			// UpdateArea runs on its own thread while waitFor keeps this thread waiting; a checked
			// exception is rethrown unchecked because a Runnable cannot throw it.
			Thread save = new Thread(() -> {
				try
				{
					new UpdateArea(room).execute();
				}
				catch(Exception e)
				{
					throw new IllegalStateException(e);
				}
			});
			save.start();
			AppHost.waitFor(() -> !save.isAlive());
			// The member table must hold just the two remaining members, in this order, with no
			// row for READING.
			assertEquals(Arrays.asList(BEDSIDE, GROUP), ApplicationContext.getInstance().getDatabase().getMemberTable().getAllMembers(Rooms.HOME, BEDROOM));
		}
	}

	/** Waits for the error the app shows when the gateway refuses as busy, and closes it. */
	private static void refused()
	{
		// Matches only a dialog that is showing and contains the busy text, so an older, dismissed
		// dialog cannot satisfy the wait.
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Control station is busy"));
		// Dismissing it makes the next call wait for a new dialog rather than this one.
		ShadowDialog.getLatestDialog().dismiss();
	}

	/** The entity's data inside its wrapper at the gateway stand-in. */
	private static JsonObject data(AppHost host, long id)
	{
		// The entity sits under one key of the wrapper's data object; the first member that is
		// itself an object is returned, or null if there is none.
		JsonObject data = Rooms.entity(host, id).getAsJsonObject("data");
		for(String key : data.keySet())
			if(data.get(key).isJsonObject())
				return data.getAsJsonObject(key);
		return null;
	}
}
