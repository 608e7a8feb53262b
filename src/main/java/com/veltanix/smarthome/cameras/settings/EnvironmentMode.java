/*
 * Environment modes keyed by a raw integer from 0 to 3.
 */
package com.veltanix.smarthome.cameras.settings;

public enum EnvironmentMode
{
	INSIDE_50(0),
	INSIDE_60(1),
	OUTSIDE(2),
	NIGHT_VISION(3);

	private int value;

	EnvironmentMode(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Exact match on the raw value; any value outside 0 to 3 returns null.
	 */
	public static EnvironmentMode valueOf(int beginTime)
	{
		for (EnvironmentMode environmentMode : values())
		{
			if (beginTime == environmentMode.getValue())
			{
				return environmentMode;
			}
		}
		return null;
	}
}
