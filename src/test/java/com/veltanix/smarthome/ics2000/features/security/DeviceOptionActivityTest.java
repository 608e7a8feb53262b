/*
 * Teaches a contact sensor from the Security tab, names it, and removes the seeded motion sensor,
 * checking both in the cloud state. Each step opens a dialog or a new screen, so the test
 * alternates between ShadowDialog's latest dialog and AppHost.nextWithin, in the order the screens
 * appear. Names are read by joining every entity's stored name into one string and searching it.
 */
package com.veltanix.smarthome.ics2000.features.security;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.commons.utils.Extras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A contact sensor is taught, named and added to the alarm system; a motion sensor is removed. */
@RunWith(RobolectricTestRunner.class)
public class DeviceOptionActivityTest
{
	@Test
	public void addContactSensorAndRemoveMotionSensor() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.logIn();
			Activity security = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class).putExtra(Extras.EXTRA_HOME_ID, 1001L));
			AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
			// The first dialog the tab shows is dismissed with its negative button.
			dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			ListView list = security.findViewById(android.R.id.list);
			AppHost.waitFor(() -> AppHost.texts(list).contains("Hallway"));

			// Clearing queued intents lets the nextWithin below return the option screen.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			// The second row opens the device options.
			list.getChildAt(1).performClick();
			assertTrue(AppHost.nextWithin(2000) instanceof DeviceOptionActivity);
			AppHost.waitFor(() -> dialog() != null && dialog().getListView() != null);
			// Chooses the second entry of the options dialog, with position and id both 1 and no
			// view.
			dialog().getListView().performItemClick(null, 1, 1);
			AppHost.nextWithin(2000);
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHost.nextWithin(2000);
			// The naming screen gets a wait of 20000 in place of the 2000 used for the other
			// steps.
			Activity name = AppHost.nextWithin(20000);
			assertTrue(name instanceof NameDeviceActivity);
			AppHost.find(dialog().getWindow().getDecorView(), EditText.class).setText("Back door");
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHost.waitFor(() -> name.isFinishing());
			// names holds each name as JSON text with its quotes, so the quoted form is searched.
			AppHost.waitFor(() -> names(host).contains("\"Back door\""));

			// A long press on Hallway asks to remove it, and the positive button confirms.
			row(list, "Hallway").performLongClick();
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHost.waitFor(() -> !names(host).contains("\"Hallway\""));
		}
	}

	private static View row(ListView list, String text)
	{
		// Only rows the list has laid out are searched; null is returned when none shows the text.
		for(int i = 0; i < list.getChildCount(); i++)
			if(AppHost.texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		return null;
	}

	private static AlertDialog dialog()
	{
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String names(AppHost host)
	{
		StringBuilder names = new StringBuilder();
		// For each entity of the first home, the first member of its data object is taken,
		// whatever its key, and its name element is appended with a comma; a member with no name
		// appends "null".
		for(JsonElement entity : host.cloud.getState().getAsJsonArray("homes").get(0).getAsJsonObject().getAsJsonArray("entities"))
			names.append(entity.getAsJsonObject().getAsJsonObject("data").entrySet().iterator().next().getValue().getAsJsonObject().get("name")).append(',');
		return names.toString();
	}
}
