package com.veltanix.smarthome.ics1000.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Locales;
import com.veltanix.smarthome.ics1000.Ics1000Phone;
import com.veltanix.smarthome.ics1000.controllers.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Currency;
import java.util.Locale;

/**
 * The energy tab shows the gateway's meter readings in kWh, and a tap shows their cost; with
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
			Activity energy = readings(main, State.LOCAL, "1.50", "4.20", "5.10");

			energy.findViewById(R.id.energy_lyt).performClick();
			assertEquals("33.0", ((TextView) energy.findViewById(R.id.cph1_txt)).getText().toString());
			assertEquals("0.92", ((TextView) energy.findViewById(R.id.perhour_txt)).getText().toString());

			host.ics1000.stop();
			host.ics1000.setMeter(2400, 3000, 6300, 7800);
			readings(main, State.REMOTE, "2.40", "6.30", "7.80");
		}
	}

	@Test
	public void aLanguageOnlyLocaleStillHasACurrencySymbol()
	{
		assertEquals(Currency.getInstance("AED").getSymbol(), Locales.getCurrencySymbol(Locale.ENGLISH));
	}

	/** Once the gateway is reached that way, opens the energy tab and checks its three readings. */
	private static Activity readings(Activity main, State state, String now, String disk2, String disk3)
	{
		AppHost.waitFor(() -> ApplicationContext.getInstance().getLightwave().getGateway().getState() == state);
		Activity energy = AppHost.start(new Intent(main, EnergyActivity.class));
		AppHost.waitFor(() -> ((TextView) energy.findViewById(R.id.kw_txt)).getText().toString().equals(now));
		assertEquals(disk2, ((TextView) energy.findViewById(R.id.disk2_txt)).getText().toString());
		assertEquals(disk3, ((TextView) energy.findViewById(R.id.disk3_txt)).getText().toString());
		return energy;
	}
}
