/*
 * Plays, pauses and stops the seeded scene Evening from the Scenes tab and checks each command in
 * the cloud state through Rooms.function. Play and stop are clicked on the row's buttons, while
 * pause goes through onPlayToggle on the screen, and each step polls until the stored function
 * value changes.
 */
package com.veltanix.smarthome.ics2000.features.scenes;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.devices.Rooms;
import com.veltanix.smarthome.views.ics2000.controls.SceneView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Scenes tab runs, pauses and stops the seeded scene at the gateway. */
@RunWith(RobolectricTestRunner.class)
public class ScenesActivityTest
{
	/**
	 * Ids of the seeded scene and of a light the scene switches, used to read their stored
	 * function values.
	 */
	private static final long SCENE = 33554432L;
	private static final long CEILING_LIGHT = 16777217L;

	@Test
	public void playPauseAndStopTheSeededScene() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			Activity main = host.logIn();
			ScenesActivity scenes = (ScenesActivity) AppHost.start(new Intent(main, ScenesActivity.class)
					.putExtra(Extras.EXTRA_HOME_ID, 1001L));
			AppHost.waitFor(() -> scenes.findViewById(android.R.id.list) != null
					&& ((ListView) scenes.findViewById(android.R.id.list)).getChildCount() > 0);
			SceneView row = (SceneView) ((ListView) scenes.findViewById(android.R.id.list)).getChildAt(0);
			assertEquals("Evening", AppHost.texts(row).get(0));

			row.findViewById(R.id.play_pause).performClick();
			// Playing is seen first on the ceiling light's function 1; after that the scene's
			// function 0 must hold VALUE_PLAY.
			AppHost.waitFor(() -> Rooms.function(host, CEILING_LIGHT, 1) == 6);
			assertEquals(Scene.VALUE_PLAY.longValue(), Rooms.function(host, SCENE, 0));

			// The row's button always plays; pausing comes to the screen as the toggle of a playing scene.
			Scene evening = (Scene) ((ListView) scenes.findViewById(android.R.id.list)).getItemAtPosition(0);
			// The scene is taken from the list adapter so the toggle gets the same object the row
			// shows.
			scenes.onPlayToggle(evening, true);
			AppHost.waitFor(() -> Rooms.function(host, SCENE, 0) == Scene.VALUE_PAUSE);

			row.findViewById(R.id.stop).performClick();
			// Stop is clicked on the same row view that was kept before the pause.
			AppHost.waitFor(() -> Rooms.function(host, SCENE, 0) == Scene.VALUE_STOP);
		}
	}
}
