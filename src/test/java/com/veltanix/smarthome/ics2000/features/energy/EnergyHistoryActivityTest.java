/*
 * Runs the energy history screen after login. The history button opens it, and the week option
 * moves the pager to its second page. The test waits for that page's bar chart to get data and
 * checks that the first bar's two stacked values are the first day's use for each tariff.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The history charts a day's electricity use by tariff from the cloud's meter reports. */
@RunWith(RobolectricTestRunner.class)
public class EnergyHistoryActivityTest
{
	@Test
	public void weekChartShowsDailyUseByTariff() throws Exception
	{
		// Sets the default time zone to UTC so that day boundaries in the reports do not depend on
		// the machine running the test.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try(AppHost host = new AppHost())
		{
			host.logIn();
			Activity energy = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), EnergyActivity.class));
			AppHost.waitFor(() -> energy.findViewById(R.id.history_button) != null);
			energy.findViewById(R.id.history_button).performClick();
			FragmentActivity history = (FragmentActivity) AppHost.nextWithin(2000);
			assertTrue(history instanceof EnergyHistoryActivity);

			((RadioButton) history.findViewById(R.id.time_span_week)).performClick();
			// Choosing the week span must move the pager to position 1.
			assertEquals(1, ((ViewPager) history.findViewById(R.id.pager)).getCurrentItem());
			// Pager fragments are looked up by the tag FragmentPagerAdapter gives them,
			// "android:switcher:" plus the pager id and the position.
			BarChartFragment week = (BarChartFragment) history.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
			AppHost.waitFor(() -> week.getChart().getBarData() != null);
			BarData data = week.getChart().getBarData();
			// The first bar is stacked, with 4 and 6 as its two tariff values.
			assertArrayEquals(new float[] {4f, 6f}, ((BarEntry) data.getDataSets().get(0).getEntryForIndex(0)).getVals(), 0.001f);
		}
	}
}
