/*
 * Exercises two pieces of the shared app layer under Robolectric. The theme test writes a theme
 * through SharedData, reads it back through a second instance, then overwrites the stored int with
 * an unknown value to check the fallback. The cooldown test puts an ImageButtonWithCooldown into a
 * live activity. It then drives clicks against the paused main looper's clock, so the cooldown
 * ends only when the test advances time.
 */
package com.veltanix.smarthome.commons.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Rules of the base layer the screens rest on: the saved theme and the button cooldown. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest
{
	@Test
	public void theSavedThemeIsReadBackAndAnUnknownOneGivesTheDefault()
	{
		Context app = RuntimeEnvironment.getApplication();
		SharedData data = new SharedData(app);

		data.setTheme(Theme.SMART_HOME_FLAME_CONTRAST);
		// A fresh SharedData is built so the value has to come from the stored preferences rather
		// than from the instance that wrote it.
		assertEquals(Theme.SMART_HOME_FLAME_CONTRAST, new SharedData(app).getTheme());

		// The test relies on SharedData keeping the theme as an int under this preferences file
		// and key. commit() writes synchronously, so the next read sees 99.
		app.getSharedPreferences("common_preferences", Context.MODE_PRIVATE).edit().putInt("theme", 99).commit();
		assertEquals(Theme.getDefault(), new SharedData(app).getTheme());
	}

	@Test
	public void aPressDuringTheCooldownIsDroppedAndCountsAgainAfterIt()
	{
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ImageButtonWithCooldown button = new ImageButtonWithCooldown(screen);
		screen.setContentView(button);
		// A one-element array lets the lambda bump a counter it could not reassign.
		int[] presses = new int[1];
		button.setOnClickListener(v -> presses[0]++);

		assertTrue(button.performClick());
		// An immediate second press falls inside the cooldown, so performClick reports false and
		// the listener is not called.
		assertFalse(button.performClick());
		// Moving the main looper 2001 ms forward lets a cooldown of up to two seconds run out. The
		// final count of 2 shows the dropped press never reached the listener.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
		assertTrue(button.performClick());
		assertEquals(2, presses[0]);
	}
}
