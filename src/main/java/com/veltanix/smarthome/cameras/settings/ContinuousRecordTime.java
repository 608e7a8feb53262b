/*
 * Fixed continuous recording durations in minutes, each shown as its number followed by a
 * localized minutes label.
 */
package com.veltanix.smarthome.cameras.settings;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;

import java.util.Locale;

public enum ContinuousRecordTime
{
	TEN_MIN(10),
	FIFTEEN_MIN(15),
	TWENTY_MIN(20),
	TWENTYFIVE_MIN(25),
	THIRTY_MIN(30);

	private int value;

	ContinuousRecordTime(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return this.value;
	}

	@Override
	public String toString()
	{
		return String.format(Locale.US, "%d %s", this.value, ApplicationContext.getInstance().getString(R.string.minutes));
	}

	/**
	 * Rounds up to the first listed duration at least as large, using the ascending declaration
	 * order: 12 gives FIFTEEN_MIN and 30 gives THIRTY_MIN, while anything above 30 falls through
	 * to TEN_MIN.
	 */
	public static ContinuousRecordTime valueOf(final int value)
	{
		for (ContinuousRecordTime time : values())
		{
			if (value <= time.getValue())
			{
				return time;
			}
		}
		return TEN_MIN;
	}
}
