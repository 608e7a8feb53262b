package com.veltanix.smarthome.ics1000.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics1000.Ics1000Phone;
import com.veltanix.smarthome.ics1000.controllers.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J50: the energy tab shows the gateway's meter readings in kWh, and a tap shows their cost; with
 * the gateway off the local network, the readings come through the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class EnergyActivityTest
{
	@Test
	public void meterReadingsAndCostsAreShown() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.ics1000.pressLinkButton();
			host.ics1000.setMeter(1500, 3000, 4200, 5100);
			Activity main = Ics1000Phone.logIn(host);
			AppHost.waitFor(() -> ApplicationContext.getInstance().getLightwave().getGateway().getState() == State.LOCAL);

			Activity energy = AppHost.start(new Intent(main, EnergyActivity.class));
			TextView now = energy.findViewById(R.id.kw_txt);
			AppHost.waitFor(() -> now.getText().toString().equals("1.50"));
			assertEquals("4.20", ((TextView) energy.findViewById(R.id.disk2_txt)).getText().toString());
			assertEquals("5.10", ((TextView) energy.findViewById(R.id.disk3_txt)).getText().toString());

			energy.findViewById(R.id.energy_lyt).performClick();
			assertEquals("33.0", ((TextView) energy.findViewById(R.id.cph1_txt)).getText().toString());
			assertEquals("0.92", ((TextView) energy.findViewById(R.id.perhour_txt)).getText().toString());

			host.ics1000.stop();
			host.ics1000.setMeter(2400, 3000, 6300, 7800);
			AppHost.waitFor(() -> ApplicationContext.getInstance().getLightwave().getGateway().getState() == State.REMOTE);
			Activity remote = AppHost.start(new Intent(main, EnergyActivity.class));
			TextView remoteNow = remote.findViewById(R.id.kw_txt);
			AppHost.waitFor(() -> remoteNow.getText().toString().equals("2.40"));
			assertEquals("6.30", ((TextView) remote.findViewById(R.id.disk2_txt)).getText().toString());
			assertEquals("7.80", ((TextView) remote.findViewById(R.id.disk3_txt)).getText().toString());
		}
	}
}
