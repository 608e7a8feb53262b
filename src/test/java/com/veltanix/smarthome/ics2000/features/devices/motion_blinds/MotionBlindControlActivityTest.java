/*
 * Runs the motion blind control screen against a full AppHost. Dragging the bottom handle far down
 * must change the stored position away from its seeded 40 to above 90. Moving the angle bar and
 * releasing it must store the bar's value as the tilt. Both checks poll the gateway's stored
 * functions.
 */
package com.veltanix.smarthome.ics2000.features.devices.motion_blinds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.devices.RoomActivity;
import com.veltanix.smarthome.ics2000.features.devices.Rooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dragging a motion blind's handle sets its position, the angle bar tilts its slats. */
@RunWith(RobolectricTestRunner.class)
public class MotionBlindControlActivityTest
{
	private static final long BLIND = 16777225;

	@Test
	public void positionAndTiltReachTheBlind() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			RoomActivity room = Rooms.open(host, "Bedroom", "Bedroom blind");
			Rooms.row(room, "Bedroom blind").findViewById(R.id.control).performClick();
			Activity blind = AppHost.nextWithin(2000);
			assertTrue(blind instanceof MotionBlindControlActivity);
			View spinner = blind.findViewById(R.id.loading_spinner);
			// The handle position is only valid once loading is done and the drawer has been laid
			// out.
			AppHost.waitFor(() -> spinner.getVisibility() != View.VISIBLE && blind.findViewById(R.id.blind_drawer).getHeight() > 0);

			View handle = blind.findViewById(R.id.bottom_button);
			// The drag starts at the vertical centre of the handle, which getY gives in its
			// parent's coordinates.
			float y = handle.getY() + handle.getHeight() / 2f;
			long now = SystemClock.uptimeMillis();
			handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
			// The move is 2000 pixels down, which the assertions expect to take the handle close
			// to the bottom.
			handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, y + 2000, 0));
			handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, y + 2000, 0));
			// Function 6 holds the position, seeded at 40, and must end up above 90.
			AppHost.waitFor(() -> Rooms.function(host, BLIND, 6) != 40);
			assertTrue(Rooms.function(host, BLIND, 6) > 90);

			SeekBar angle = blind.findViewById(R.id.blind_angle_seekbar);
			angle.setProgress(120);
			// As with the dimmer, the stop-tracking call stands in for lifting the finger, which
			// sends the angle.
			shadowOf(angle).getOnSeekBarChangeListener().onStopTrackingTouch(angle);
			// The stored tilt must equal the bar's raw progress of 120.
			AppHost.waitFor(() -> Rooms.function(host, BLIND, 7) == 120);
		}
	}
}
