/*
 * Checks the energy history's arithmetic without a server: EnergyReport's Gson adapter turns a
 * JSON array of records into per-tariff EnergyDataSet readings, and ChartFactory turns cumulative
 * low and high readings into one stacked bar per day. The clock is pinned to UTC before each test
 * so MARCH_1, the Calendar bounds and the day labels all fall on the same midnight. usePerDay
 * builds three daily readings and hands them to the chart, and calendar wraps a time for the
 * chart's range.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.GsonBuilder;
import com.veltanix.smarthome.commons.models.cloud.EnergyReport;
import com.veltanix.smarthome.commons.models.energy.EnergyDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/** Rules of the energy history: report records, tariff totals and the days of the charts. */
@RunWith(RobolectricTestRunner.class)
public class EnergyRulesTest
{
	/**
	 * Times are in milliseconds, so DAY is 86400000.
	 */
	private static final long HOUR = 3600000;
	private static final long DAY = 24 * HOUR;
	/** 2025-03-01 00:00 UTC */
	private static final long MARCH_1 = 1740787200000L;

	@Before
	public void inUtc()
	{
		// Setting the default zone before any Calendar is made keeps day boundaries and the "Mar
		// 01" labels on UTC midnight; in another zone MARCH_1 would fall inside a day.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@Test
	public void recordsAreAlignedToThePeriodsEnd()
	{
		// The adapter gets MARCH_1 and HOUR, and the expectations below place the three records an
		// hour apart, with the last at MARCH_1 and the first at MARCH_1 - 2 HOUR.
		EnergyReport report = new GsonBuilder().registerTypeAdapter(EnergyReport.class, new EnergyReport.Adapter(MARCH_1, HOUR)).create()
				.fromJson("[[100, 50, 0, 0, 7, 9], [110], [130, 60, 0, 0, 8, 9]]", EnergyReport.class);

		EnergyDataSet high = report.getElectricityConsumptionHighTariffDataSet();
		assertEquals(130f, high.getValue(MARCH_1), 0f);
		// The one-value middle record gives no high reading of its own here, so the lookup an hour
		// back still finds 100 from the first record.
		assertEquals(100f, high.getValue(MARCH_1 - HOUR), 0f);
		assertNull(high.getValue(MARCH_1 - 2 * HOUR - 1));
		// Low tariff goes from 50 to 60 over the two hours, so the difference is 10.
		assertEquals(10f, report.getElectricityConsumptionLowTariffDataSet().getDifference(MARCH_1 - 2 * HOUR, MARCH_1, 0), 0f);
		assertNull(report.getElectricityProductionHighTariffDataSet().getValue(MARCH_1));
	}

	@Test
	public void eachDaysBarStacksLowThenHighTariffInKwh()
	{
		BarDataSet days = (BarDataSet) usePerDay(MARCH_1, MARCH_1).getDataSets().get(0);

		// Over one day low grows 1500 Wh and high 2250 Wh, read as 1.5 and 2.25 kWh, with low
		// first in the stack.
		assertArrayEquals(new float[] {1.5f, 2.25f}, days.getEntryForIndex(0).getVals(), 0.0001f);
		assertArrayEquals(new String[] {"Low tariff", "High tariff"}, days.getStackLabels());
	}

	@Test
	public void theHistoryStepsADayPerBarUpToTheDayTheEndFallsIn()
	{
		BarData month = usePerDay(MARCH_1, MARCH_1 + 2 * DAY + HOUR);

		assertEquals(Arrays.asList("Mar 01", "Mar 02", "Mar 03"), month.getXVals());
		// The end lies an hour into Mar 03, which still gets a bar; with no reading after Mar 03's
		// start, its high use is 0.
		assertEquals(0f, ((BarEntry) month.getDataSets().get(0).getEntryForIndex(2)).getVals()[1], 0f);
	}

	/** The daily use chart from readings of 1000 Wh low and 2000 Wh high at the start, growing 1500 and 2250 a day. */
	private static BarData usePerDay(long start, long end)
	{
		EnergyDataSet low = new EnergyDataSet();
		EnergyDataSet high = new EnergyDataSet();
		for(int day = 0; day <= 2; day++)
		{
			low.add(MARCH_1 + day * DAY, 1000 + 1500 * day);
			high.add(MARCH_1 + day * DAY, 2000 + 2250 * day);
		}
		// Only the first two sets carry readings; the four others stay empty for this chart.
		ChartFactory charts = new ChartFactory(RuntimeEnvironment.getApplication(), low, high, new EnergyDataSet(), new EnergyDataSet(), new EnergyDataSet(), new EnergyDataSet());
		return charts.createElectricityUsagePerDayBarChart(calendar(start), calendar(end));
	}

	private static Calendar calendar(long time)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar;
	}
}
