/*
 * Runs the Energy screen after login. It must show the smart meter's current power and its total
 * from the cloud. After a pushed meter state and a refresh, it must show the new power and the new
 * total.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.veltanix.smarthome.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Energy tab shows the smart meter's power and totals from the cloud, and a new reading on refresh. */
@RunWith(RobolectricTestRunner.class)
public class EnergyActivityTest
{
	@Test
	public void showsMeterReadingsAndRefreshes() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.logIn();
			EnergyActivity energy = (EnergyActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), EnergyActivity.class));
			// The power and the total are checked as the formatted strings shown on screen.
			AppHost.waitFor(() -> AppHost.texts(energy.getWindow().getDecorView()).contains("450 W"));
			assertTrue(AppHost.texts(energy.getWindow().getDecorView()).contains("3001.234 kWh"));

			// Pushes a new state for the meter entity from the seeded gateway.
			assertTrue(host.gateway.pushState("00:12:A3:00:00:01", 100663297, 2501234, 3001734, 600456, 800456, 1200, 0, 1503000, 200150, 1502900, 200140, 1, 0, 0, 0, 0, 0, 4));
			// onRefresh is called directly; the wait ends once the pushed power reading shows.
			energy.onRefresh();
			AppHost.waitFor(() -> AppHost.texts(energy.getWindow().getDecorView()).contains("1200 W"));
			assertTrue(AppHost.texts(energy.getWindow().getDecorView()).contains("3001.734 kWh"));
		}
	}
}
