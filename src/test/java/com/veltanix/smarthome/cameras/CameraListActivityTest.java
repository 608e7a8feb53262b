/*
 * Tests the camera list. After logging in it opens the list and waits for the account's camera to
 * appear. It then renames and deletes the camera in edit mode, checking each change both in the
 * cloud's account state and in AccountDataController's stored cameras. Finally it checks that back
 * finishes the screen.
 */
package com.veltanix.smarthome.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.AccountDataController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Camera tab lists the account's camera, renames it and deletes it, locally and in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class CameraListActivityTest
{
	@Test
	public void renameAndDeleteTheSeededCamera() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			Activity main = host.logIn();
			CameraListActivity list = (CameraListActivity) AppHost.start(new Intent(main, CameraListActivity.class));
			// The list fills only after the app's threads get an answer, so the test waits for a
			// first row.
			AppHost.waitFor(() -> list(list).getChildCount() > 0);
			assertTrue(AppHost.texts(list(list)).contains("Garden"));

			list.findViewById(R.id.edit_button).performClick();
			// The first row is waited for until it holds a name field, which the rows gain in edit
			// mode.
			AppHost.waitFor(() -> list(list).getChildAt(0) != null && list(list).getChildAt(0).findViewById(R.id.item_view) != null);
			((EditText) list(list).getChildAt(0).findViewById(R.id.item_view)).setText("Porch");
			list.findViewById(R.id.done_button).performClick();
			AppHost.waitFor(() -> "Porch".equals(cloudCameras(host).get(0).getAsJsonObject().get("camera_name").getAsString()));
			assertEquals("Porch", new AccountDataController().getCameras("demo@example.com").get(0).getName());

			list.findViewById(R.id.edit_button).performClick();
			AppHost.waitFor(() -> list(list).getChildAt(0) != null && list(list).getChildAt(0).findViewById(R.id.delete_button) != null);
			list(list).getChildAt(0).findViewById(R.id.delete_button).performClick();
			AppHost.waitFor(() -> cloudCameras(host).size() == 0);
			AppHost.waitFor(() -> new AccountDataController().getCameras("demo@example.com").isEmpty());

			// With no camera left the plain list shows again; back on Android 14 and later, with no
			// parent screen, leaves it.
			list.onBackPressed();
			assertTrue(list.isFinishing());
		}
	}

	private static ListView list(Activity activity)
	{
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private static JsonArray cloudCameras(AppHost host)
	{
		// Reads the first account of the cloud's state afresh on every call, so each wait sees the
		// latest cameras array.
		return host.cloud.getState().getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("cameras");
	}
}
