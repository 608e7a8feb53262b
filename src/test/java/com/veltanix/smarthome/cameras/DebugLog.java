package com.veltanix.smarthome.cameras;

import com.veltanix.smarthome.commons.utils.JavaLogger;
import com.veltanix.smarthome.commons.utils.Log;

import java.util.Arrays;

/** TEMPORARY debugging aid. */
final class DebugLog
{
	static void on()
	{
		Log.setLogStrategy(JavaLogger.getInstance());
		Log.setLogFilter(new Log.Filter()
		{
			@Override
			public boolean filter(Log.Category... categories)
			{
				return !Arrays.asList(categories).contains(Log.Category.IPC2000_VIDEO_DETAILS) && !Arrays.asList(categories).contains(Log.Category.IPC2000_INCOMING_COMMUNICATION);
			}

			@Override
			public void setEnabled(Log.Category category, boolean enabled)
			{
			}
		});
	}
}
