/*
 * Sets the gateway's location on the map screen, its time zone from a list and its daylight-saving
 * offset with a seek bar. It then checks the fake cloud's kept settings and the summary Settings
 * shows afterwards. Each sub-screen is closed with done or a tap and waited on until it finishes,
 * so all three changes are stored before the single round of assertions.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.adapters.TimeZoneAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gateway's location, time zone and daylight-saving offset, set from Settings, are kept by the gateway. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTimeSettingsTest
{
	@Test
	public void locationTimeZoneAndDaylightSavingReachTheGateway() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			SettingsActivity settings = SettingsScreen.open(host);

			SettingsScreen.row(settings, R.string.location).performClick();
			MapsActivity maps = (MapsActivity) AppHost.nextWithin(5000);
			((EditText) maps.findViewById(R.id.latitude)).setText("51.5072");
			((EditText) maps.findViewById(R.id.longitude)).setText("-0.1276");
			maps.findViewById(R.id.done_button).performClick();
			AppHost.waitFor(maps::isFinishing);

			SettingsScreen.row(settings, R.string.timezone).performClick();
			TimeZoneActivity zones = (TimeZoneActivity) AppHost.nextWithin(5000);
			// Matches the list item by its time-zone id, not by the label shown.
			SettingsScreen.tap(zones, item -> "Europe/London".equals(((TimeZoneAdapter.TimeZoneItem) item).getId()));
			AppHost.waitFor(zones::isFinishing);

			SettingsScreen.row(settings, R.string.daylight_saving_offset).performClick();
			DayLightSavingActivity daylight = (DayLightSavingActivity) AppHost.nextWithin(5000);
			// Dragging to the end of the offset bar is expected to give 120 minutes, as asserted
			// below.
			SettingsScreen.dragToEnd(daylight.findViewById(R.id.offset_seek_bar));
			daylight.findViewById(R.id.done_button).performClick();
			AppHost.waitFor(daylight::isFinishing);

			JsonObject kept = host.cloud.getState().getAsJsonArray("gateways").get(0).getAsJsonObject().getAsJsonObject("settings");
			assertEquals(51.5072, kept.getAsJsonObject("geo_loc").get("latitude").getAsDouble(), 1e-6);
			assertEquals(-0.1276, kept.getAsJsonObject("geo_loc").get("longitude").getAsDouble(), 1e-6);
			// Europe/London is stored as timezone 0, and the gateway keeps ten entries in
			// dst_on_timestamps.
			assertEquals(0, kept.get("timezone").getAsInt());
			assertEquals(10, kept.getAsJsonArray("dst_on_timestamps").size());
			assertEquals(120, kept.get("dst_offset").getAsInt());
			// The summary is waited on, because Settings may not show the new offset yet even
			// after the cloud has it. It reads the value followed by the localized word for
			// minutes.
			AppHost.waitFor(() -> ("120 " + settings.getString(R.string.minutes)).equals(SettingsScreen.summary(settings, R.string.daylight_saving_offset)));
		}
	}
}
