package com.veltanix.smarthome.cameras.settings;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;

/**
 * The different sensitivity settings for the detection.
 */
public enum DetectionSensitivity
{
	OFF(R.string.off, 0),
	MINIMAL(R.string.minimal, 1),
	EXTRA_LOW(R.string.extra_low, 2),
	VERY_LOW(R.string.very_low, 3),
	LOW(R.string.low, 5),
	MEDIUM(R.string.medium, 8),
	HIGH(R.string.high, 11),
	VERY_HIGH(R.string.very_high, 15),
	EXTRA_HIGH(R.string.extra_high, 20),
	MAX(R.string.maximal, 50);

	private int resourceId;
	private int value;

	DetectionSensitivity(int resourceId, int value)
	{
		this.resourceId = resourceId;
		this.value = value;
	}

	/**
	 * Gets the raw integer value.
	 *
	 * @return The raw integer value.
	 */
	public int getValue()
	{
		return value;
	}

	@Override
	public String toString()
	{
		return ApplicationContext.getInstance().getString(this.resourceId);
	}

	/**
	 * Gets a {@link DetectionSensitivity} from the raw integer value.
	 *
	 * @param value The value to find the {@link DetectionSensitivity} from.
	 * @return The first {@link DetectionSensitivity} whose value is at least the given value, or {@link DetectionSensitivity#MAX} if not found.
	 */
	public static DetectionSensitivity valueOf(final int value)
	{
		// Rounds up to the next defined level, for example 4 gives LOW (5). Anything above 50
		// gives MAX.
		for (DetectionSensitivity sensitivity : values())
		{
			if (value <= sensitivity.getValue())
			{
				return sensitivity;
			}
		}
		return MAX;
	}
}
