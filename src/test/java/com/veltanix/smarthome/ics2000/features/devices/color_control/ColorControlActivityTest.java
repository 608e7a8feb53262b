/*
 * Drives the colour screens of a Zigbee light and a light group against a full AppHost. Touching
 * the colour wheel must change the light's stored state, and so must switching on the last tab's
 * disco effect. Touching the group's temperature strip changes the group's stored value. Leaving
 * the group screen must copy that value to both member lights. Every check polls the gateway's
 * stored functions, because each command arrives asynchronously.
 */
package com.veltanix.smarthome.ics2000.features.devices.color_control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.devices.RoomActivity;
import com.veltanix.smarthome.ics2000.features.devices.Rooms;
import com.veltanix.smarthome.ics2000.features.effects.DiscoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A colour and a disco effect on a Zigbee light, a colour temperature on a light group. */
@RunWith(RobolectricTestRunner.class)
public class ColorControlActivityTest
{
	/**
	 * Entity ids of the two seeded lights and the seeded group that holds them.
	 */
	private static final long BEDSIDE = 16777223, READING = 16777224, GROUP = 134217728;

	@Test
	public void colourEffectAndTemperatureReachTheLights() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			RoomActivity room = Rooms.open(host, "Bedroom", "Bedroom lights");
			Rooms.row(room, "Bedside light").findViewById(R.id.color).performClick();
			Activity light = AppHost.nextWithin(2000);
			assertTrue(light instanceof ColorControlActivity);

			View wheel = light.findViewById(R.id.rgb_color_picker);
			// The touch position is computed from the view's size, so the test waits until the
			// wheel has been laid out.
			AppHost.waitFor(() -> wheel.getWidth() > 0);
			// Taps at 90% of the width and half the height, away from the wheel's centre, so that
			// a colour is chosen.
			touch(light, wheel, 0.9f, 0.5f);
			AppHost.waitFor(() -> Rooms.function(host, BEDSIDE, 5) != 0);

			TabLayout tabs = light.findViewById(R.id.tabs);
			// The disco effect sits on the last tab; the DiscoView only exists after that tab is
			// selected.
			tabs.getTabAt(tabs.getTabCount() - 1).select();
			AppHost.waitFor(() -> AppHost.find(light.findViewById(android.R.id.content), DiscoView.class) != null);
			AppHost.find(light.findViewById(android.R.id.content), DiscoView.class).findViewById(R.id.on).performClick();
			AppHost.waitFor(() -> Rooms.function(host, BEDSIDE, 11) != 0);

			Rooms.row(room, "Bedroom lights").findViewById(R.id.color).performClick();
			Activity group = AppHost.nextWithin(2000);
			assertTrue(group instanceof GroupColorControlActivity);
			View strip = group.findViewById(R.id.temperature_color_picker);
			AppHost.waitFor(() -> strip.getWidth() > 0);
			touch(group, strip, 0.5f, 0.5f);
			// Waits until the group's function 9 moves off its seeded value of 370.
			AppHost.waitFor(() -> Rooms.function(host, GROUP, 9) != 370);
			// Leaving the screen hands the last colour on to the group's lights.
			group.onBackPressed();
			// The test waits on the reading light and then compares the bedside light, so both
			// members end with the group's value.
			AppHost.waitFor(() -> Rooms.function(host, READING, 9) == Rooms.function(host, GROUP, 9));
			assertEquals(Rooms.function(host, GROUP, 9), Rooms.function(host, BEDSIDE, 9));
		}
	}

	/** A tap at that fraction of the view, as the finger lands on the screen. */
	private static void touch(Activity screen, View view, float x, float y)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float px = at[0] + x * view.getWidth(), py = at[1] + y * view.getHeight();
		long now = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
	}
}
