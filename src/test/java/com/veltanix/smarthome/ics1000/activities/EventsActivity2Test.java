/*
 * Builds a scene through the UI the way a user would: name dialog, device picker, a delay, then a
 * second picker for one more device. It checks what the gateway stored and received. The scene is
 * then started from the list and the immediate action is confirmed. Stop-all is pressed with tips
 * on, which must show a toast and cancel the scene before its delayed action runs. device and row
 * find views by the names they show.
 */
package com.veltanix.smarthome.ics1000.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.ics1000.Ics1000Phone;
import com.veltanix.smarthome.ics1000.controllers.State;
import com.veltanix.smarthome.ics1000.views.EventDeviceView;
import com.veltanix.smarthome.stubs.Ics1000Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import kankan.wheel.widget.WheelView;

/** A scene is made of actions and a delay, saved to the gateway, run and cancelled there. */
@RunWith(RobolectricTestRunner.class)
public class EventsActivity2Test
{
	@Test
	public void sceneIsCreatedRunAndCancelled() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			Ics1000Gateway gateway = host.ics1000;
			gateway.pressLinkButton();
			Activity main = Ics1000Phone.logIn(host);
			// Waiting for LOCAL first means the scene commands go over the local link.
			AppHost.waitFor(() -> ApplicationContext.getInstance().getLightwave().getGateway().getState() == State.LOCAL);

			Activity scenes = AppHost.start(new Intent(main, EventsActivity2.class));
			scenes.findViewById(R.id.action_button).performClick();
			// The action button opens a dialog asking for the scene's name.
			AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) name.findViewById(R.id.name)).setText("Night out");
			name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

			// nextWithin waits up to 2000 ms for the next activity to start.
			Activity devices = AppHost.nextWithin(2000);
			device(devices, "Lamp").findViewById(R.id.close).performClick();
			// Close on Lamp and open on Socket become F0 on D1 and F1 on D2 in the stored actions.
			device(devices, "Socket").findViewById(R.id.open).performClick();
			devices.findViewById(R.id.done_button).performClick();
			Activity actions = AppHost.nextWithin(2000);
			actions.findViewById(R.id.delay_btn).performClick();
			((WheelView) actions.findViewById(R.id.secs)).setCurrentItem(30);
			actions.findViewById(R.id.delay_time_view).findViewById(R.id.done_btn).performClick();
			// This adds one more device to the same scene; Blind open becomes the third action.
			actions.findViewById(R.id.action_btn).performClick();
			Activity more = AppHost.nextWithin(2000);
			device(more, "Blind").findViewById(R.id.open).performClick();
			more.findViewById(R.id.done_button).performClick();
			actions.findViewById(R.id.done_button).performClick();
			// The save goes to the gateway asynchronously, so the test waits until the event name
			// appears there.
			AppHost.waitFor(() -> gateway.getEventNames().contains("Night out"));
			assertEquals(Arrays.asList("!R1D1F0", "!R1D2F1", "!R1D3F1"), gateway.getEventActions("Night out"));
			// The stored action list holds no delays, so the delay is checked in the raw command
			// text.
			assertTrue(gateway.getReceived().stream().anyMatch(command -> command.contains("!R1D2F1,00:00:30,")));

			scenes = AppHost.start(new Intent(main, EventsActivity2.class));
			row(scenes.findViewById(R.id.event_list), "Night out").performClick();
			Activity scene = AppHost.nextWithin(2000);
			scene.findViewById(R.id.event_buttons_view).findViewById(R.id.start_btn).performClick();
			// Socket's action has no delay before it, so it turns on at once when the scene
			// starts.
			AppHost.waitFor(() -> Integer.valueOf(1).equals(gateway.getState("R1D2")));
			assertTrue(gateway.isRunning("Night out"));

			// With tips on, stopping all tells so.
			scenes.getSharedPreferences("common_preferences", 0).edit().putBoolean(SharedData.SHOW_TIPS, true).commit();
			// Stop cancels every running event. With tips on it also shows the all_events_stopped
			// toast.
			scenes.findViewById(R.id.stop).performClick();
			assertEquals(scenes.getString(R.string.all_events_stopped), ShadowToast.getTextOfLatestToast());
			AppHost.waitFor(() -> !gateway.isRunning("Night out"));
			// Blind opens only 30 s after Socket, so cancelling first keeps R1D3 from reaching 1.
			assertFalse(Integer.valueOf(1).equals(gateway.getState("R1D3")));
		}
	}

	/**
	 * Scans the picker's rows, skipping views that are not EventDeviceView, and fails the test
	 * when no row shows that name.
	 */
	private static View device(Activity activity, String name)
	{
		ViewGroup rows = activity.findViewById(R.id.products_lyt);
		for(int i = 0; i < rows.getChildCount(); i++)
			if(rows.getChildAt(i) instanceof EventDeviceView && ((EventDeviceView) rows.getChildAt(i)).getDevice().getName().equals(name))
				return rows.getChildAt(i);
		throw new AssertionError("no device " + name);
	}

	private static View row(ListView list, String name)
	{
		// populateItems lays out the adapter's rows; without it the ListView has no children to
		// search.
		shadowOf(list).populateItems();
		for(int i = 0; i < list.getChildCount(); i++)
			if(((TextView) list.getChildAt(i).findViewById(R.id.item_name_view)).getText().toString().equals(name))
				return list.getChildAt(i);
		throw new AssertionError("no scene " + name);
	}
}
