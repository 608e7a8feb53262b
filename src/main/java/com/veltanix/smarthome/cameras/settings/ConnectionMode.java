package com.veltanix.smarthome.cameras.settings;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;

/**
 * The possible connection modes for a camera.
 */
public enum ConnectionMode
{
	P2P(R.string.p2p),
	RELAY(R.string.relay),
	LAN(R.string.lan);

	int resourceId;

	ConnectionMode(int resourceId)
	{
		this.resourceId = resourceId;
	}

	/**
	 * Parses an integer to an {@link ConnectionMode}
	 *
	 * @param value The integer to parse.
	 * @return The parsed {@link ConnectionMode}, or null if no {@link ConnectionMode} for the given value was found.
	 */
	public static ConnectionMode parse(int value)
	{
		ConnectionMode[] connectionModes = ConnectionMode.values();

		// Out-of-range values, including negatives, give null rather than an exception.
		if (value < 0 || value >= connectionModes.length)
		{
			return null;
		}

		return connectionModes[value];
	}

	/**
	 * Gets the raw integer value of this {@link ConnectionMode}.
	 *
	 * @return The raw integer value.
	 */
	public int getValue()
	{
		// Inverse of parse: P2P is 0, RELAY is 1 and LAN is 2.
		return this.ordinal();
	}

	@Override
	public String toString()
	{
		return ApplicationContext.getInstance().getString(this.resourceId);
	}
}
