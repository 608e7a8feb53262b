/*
 * Runs the add-device flow against a full AppHost. The room's action button opens the catalogue,
 * where choosing a manufacturer and then a device type finishes the catalogue with a result.
 * comeBack hands that result to the room, which then shows a connect-option dialog and a name
 * dialog. The test then checks the new module the gateway stored and the kitchen room entity that
 * lists it.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.dialogs.ConnectOptionDialogFragment;
import com.veltanix.smarthome.ics2000.features.devices.RoomActivity;
import com.veltanix.smarthome.ics2000.features.devices.Rooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Somfy actuator picked from the catalogue (titled "Add device") is created, learnt by the gateway and named. */
@RunWith(RobolectricTestRunner.class)
public class CatalogActivityTest
{
	@Test
	public void addASomfyActuatorToTheKitchen() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			RoomActivity room = Rooms.open(host, "Kitchen", "Coffee maker");
			// The action button opens the catalogue, which is picked up as the next started
			// activity.
			room.findViewById(R.id.action_button).performClick();
			Activity catalog = AppHost.nextWithin(2000);
			assertTrue(catalog instanceof CatalogActivity);
			assertEquals("Add device", ((TextView) catalog.findViewById(R.id.screen_title)).getText().toString());
			AppHost.waitFor(() -> Rooms.row(catalog, "Somfy") != null);
			Rooms.row(catalog, "Somfy").performClick();
			AppHost.waitFor(() -> Rooms.row(catalog, catalog.getString(R.string.blinds_rolling_shutters)) != null);
			Rooms.row(catalog, catalog.getString(R.string.blinds_rolling_shutters)).performClick();
			// Picking the device type finishes the catalogue at once; comeBack delivers its result
			// so that the room goes on with the next step.
			assertTrue(catalog.isFinishing());
			Rooms.comeBack(room, catalog);

			AppHost.waitFor(() -> dialog(room, ConnectOptionDialogFragment.TAG) != null);
			// Clicks the dialog's first button.
			dialog(room, ConnectOptionDialogFragment.TAG).getDialog().findViewById(R.id.button_1).performClick();
			AppHost.waitFor(() -> dialog(room, "NAME_DIALOG") != null);
			AlertDialog name = (AlertDialog) dialog(room, "NAME_DIALOG").getDialog();
			AppHost.find(name.getWindow().getDecorView(), EditText.class).setText("Garage door");
			name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

			// Creation happens asynchronously, so the test waits until the stored module has the
			// typed name.
			AppHost.waitFor(() -> host.entity("module", "Garage door") != null);
			JsonObject added = host.entity("module", "Garage door");
			// Checks the stored device type and one info entry written for the new module.
			assertEquals(23, added.get("device").getAsInt());
			assertEquals(1, added.getAsJsonArray("info").get(4).getAsInt());
			// The entity with this id is the kitchen; its module list must contain the new
			// module's id.
			JsonObject kitchen = Rooms.entity(host, 67108865).getAsJsonObject("data").getAsJsonObject("room");
			assertTrue(kitchen.getAsJsonArray("modules").contains(added.get("id")));
		}
	}

	/**
	 * Returns the fragment only while its dialog is showing, so waits on it end only once the
	 * dialog is visible.
	 */
	private static DialogFragment dialog(FragmentActivity screen, String tag)
	{
		DialogFragment fragment = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
		return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing() ? fragment : null;
	}
}
