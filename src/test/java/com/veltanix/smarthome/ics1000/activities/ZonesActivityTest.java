/*
 * Opens the first room and drives each control on its device rows. Each action is checked against
 * what the gateway reports for that device: switch state, dim level, lock, then a new mood, all
 * off, and that mood again. The steps depend on order, because the mood is saved after Socket and
 * Blind were turned on. row looks a device up by its shown name.
 */
package com.veltanix.smarthome.ics1000.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics1000.Ics1000Phone;
import com.veltanix.smarthome.ics1000.controllers.State;
import com.veltanix.smarthome.ics1000.views.BaseDeviceView;
import com.veltanix.smarthome.stubs.Ics1000Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The devices of a room are switched, dimmed, opened, locked, turned all off and set to a mood at the gateway. */
@RunWith(RobolectricTestRunner.class)
public class ZonesActivityTest
{
	@Test
	public void roomControlsReachTheGateway() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			Ics1000Gateway gateway = host.ics1000;
			gateway.pressLinkButton();
			Activity main = Ics1000Phone.logIn(host);
			AppHost.waitFor(() -> ApplicationContext.getInstance().getLightwave().getGateway().getState() == State.LOCAL);

			Activity zones = AppHost.start(new Intent(main, ZonesActivity.class));
			ListView list = zones.findViewById(R.id.zones_list);
			// populateItems lays out the list rows so the first room can be clicked.
			shadowOf(list).populateItems();
			list.getChildAt(0).performClick();
			Activity zone = AppHost.next();
			assertTrue(zone instanceof ZoneActivity);
			ViewGroup rows = zone.findViewById(R.id.zoneItems);

			row(rows, "Socket").findViewById(R.id.open).performClick();
			AppHost.waitFor(() -> Integer.valueOf(1).equals(gateway.getState("R1D2")));
			SeekBar dimmer = row(rows, "Lamp").findViewById(R.id.dimmer_slider);
			dimmer.setProgress(50);
			// setProgress alone does not send anything. Calling onStopTrackingTouch acts as the
			// finger lifting, which triggers the send.
			shadowOf(dimmer).getOnSeekBarChangeListener().onStopTrackingTouch(dimmer);
			// Slider 50 arrives as level 16, the same mapping as FdP16 for 50% in
			// Ics1000RulesTest.
			AppHost.waitFor(() -> Integer.valueOf(16).equals(gateway.getDimLevel("R1D1")));
			row(rows, "Blind").findViewById(R.id.open_btn).performClick();
			AppHost.waitFor(() -> Integer.valueOf(1).equals(gateway.getState("R1D3")));

			row(rows, "Socket").performLongClick();
			AlertDialog locks = (AlertDialog) ShadowDialog.getLatestDialog();
			// Item 1 of the lock dialog is the full lock, which the gateway records as Fl.
			locks.getListView().performItemClick(null, 1, 1);
			AppHost.waitFor(() -> "Fl".equals(gateway.getLock("R1D2")));

			zone.findViewById(R.id.action_button).performClick();
			ListView types = zone.findViewById(R.id.deviceTypePicker);
			// Type 4 in the picker creates a mood, named Night in the following dialog. The
			// gateway must then receive a command starting with !R1FsP2.
			types.performItemClick(null, 4, 4);
			AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) name.findViewById(R.id.name)).setText("Night");
			name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppHost.waitFor(() -> gateway.getReceived().stream().anyMatch(command -> command.startsWith("!R1FsP2")));

			row(rows, "All off").findViewById(R.id.setmood_btn).performClick();
			// All off sets every device in the room to 0, including the Blind.
			AppHost.waitFor(() -> Integer.valueOf(0).equals(gateway.getState("R1D2")) && Integer.valueOf(0).equals(gateway.getState("R1D1")));
			assertEquals(Integer.valueOf(0), gateway.getState("R1D3"));
			row(rows, "Night").findViewById(R.id.setmood_btn).performClick();
			// Night was saved while Socket and Blind were on, and setting it brings both back to
			// 1.
			AppHost.waitFor(() -> Integer.valueOf(1).equals(gateway.getState("R1D2")) && Integer.valueOf(1).equals(gateway.getState("R1D3")));
		}
	}

	/**
	 * Every child is cast to BaseDeviceView, so a row of any other type fails with
	 * ClassCastException rather than being skipped.
	 */
	private static View row(ViewGroup rows, String name)
	{
		for(int i = 0; i < rows.getChildCount(); i++)
			if(((BaseDeviceView) rows.getChildAt(i)).getDevice().getName().equals(name))
				return rows.getChildAt(i);
		throw new AssertionError("no row " + name);
	}
}
