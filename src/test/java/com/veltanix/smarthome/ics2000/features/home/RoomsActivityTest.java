/*
 * Opens the rooms list, enters a room, switches one device off and drags another's dimmer, then
 * polls the gateway state through Rooms.function until the values arrive.
 */
package com.veltanix.smarthome.ics2000.features.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SeekBar;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.devices.RoomActivity;
import com.veltanix.smarthome.ics2000.features.devices.Rooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browse the rooms, open one, switch a device off and dim another at the gateway. */
@RunWith(RobolectricTestRunner.class)
public class RoomsActivityTest
{
	@Test
	public void switchAndDimReachTheGateway() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			Activity rooms = Rooms.home(host);
			RoomActivity room = Rooms.open(rooms, "Living room", "Ceiling light");

			Rooms.row(room, "Floor lamp").findViewById(R.id.off).performClick();
			// After the Floor lamp's off button, the test waits until function 0 of id 16777216
			// reads 0.
			AppHost.waitFor(() -> Rooms.function(host, 16777216, 0) == 0);

			SeekBar slider = Rooms.row(room, "Ceiling light").findViewById(R.id.dimmer_slider);
			SeekBar.OnSeekBarChangeListener drag = shadowOf(slider).getOnSeekBarChangeListener();
			// The start and stop calls bracket setProgress as a finger drag would, so the listener
			// sees a complete drag.
			drag.onStartTrackingTouch(slider);
			slider.setProgress(40);
			drag.onStopTrackingTouch(slider);
			// Progress 40 is expected to reach function 1 of id 16777217 as 6, with function 0
			// reading 1.
			AppHost.waitFor(() -> Rooms.function(host, 16777217, 1) == 6);
			assertEquals(1, Rooms.function(host, 16777217, 0));

			// Back on the Home tab's own screen, with no parent activity, closes it.
			rooms.onBackPressed();
			assertTrue(rooms.isFinishing());
		}
	}
}
