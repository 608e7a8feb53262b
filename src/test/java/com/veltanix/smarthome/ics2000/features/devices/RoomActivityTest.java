/*
 * Runs the room screen against a full AppHost. The heartbeat has to find the gateway on the
 * loopback address. A state the gateway pushes must then reach the row's selected button. A
 * pull-to-refresh must finish without an error dialog and keep both the pushed state and the
 * seeded state.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The heartbeat finds the gateway, a state it pushes shows in the room, and a pull refreshes from gateway and cloud. */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest
{
	@Test
	public void pushedAndRefreshedStatesShowInTheRoom() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			RoomActivity room = Rooms.open(host, "Bedroom", "Bedside light");
			Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();
			// The gateway address starts out null and is filled in asynchronously; the loopback
			// check shows it was found locally.
			AppHost.waitFor(() -> gateway.getInetAddress() != null);
			assertTrue(gateway.getInetAddress().isLoopbackAddress());
			// The bedside light starts on, which the row shows through its on button being
			// selected.
			AppHost.waitFor(() -> Rooms.row(room, "Bedside light").findViewById(R.id.on).isSelected());

			// The pushed state turns the bedside light off; the row follows by selecting its off
			// button.
			assertTrue(host.gateway.pushState(Rooms.MAC, 16777223, 1, 0, 0, 0, 200, 0, 0, 0, 0, 370, 9, 0, 0));
			AppHost.waitFor(() -> Rooms.row(room, "Bedside light").findViewById(R.id.off).isSelected());

			SwipeRefreshLayout pull = find(room.findViewById(android.R.id.content));
			// The layout is put into the refreshing state the way the swipe gesture would, and
			// onRefresh is called by hand; the wait ends when the screen clears the refreshing
			// state.
			pull.setRefreshing(true);
			room.onRefresh();
			AppHost.waitFor(() -> !pull.isRefreshing());
			// No alert dialog after the refresh means it finished without an error; the bedside
			// light keeps the pushed off state and the reading light stays on.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertTrue(Rooms.row(room, "Bedside light").findViewById(R.id.off).isSelected());
			assertTrue(Rooms.row(room, "Reading light").findViewById(R.id.on).isSelected());
		}
	}

	/**
	 * Depth-first search for the first shown SwipeRefreshLayout under the view; returns null when
	 * there is none.
	 */
	private static SwipeRefreshLayout find(android.view.View view)
	{
		if(view instanceof SwipeRefreshLayout && view.isShown())
			return (SwipeRefreshLayout) view;
		if(view instanceof android.view.ViewGroup)
			for(int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
			{
				SwipeRefreshLayout found = find(((android.view.ViewGroup) view).getChildAt(i));
				if(found != null)
					return found;
			}
		return null;
	}
}
