/*
 * Builds the supported blind layouts, which all share one slot map (info 0, battery 1, up 2, stop
 * 3, down 4, favourite 5, percent 6, angle 7, percent-and-angle 8). Tilt-only and tilt-and-lift
 * differ only in device type. Also filters the bottom halves of double blinds out of device lists.
 */
package com.veltanix.smarthome.commons.models.devices.motion_blinds;

import com.veltanix.smarthome.commons.models.devices.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class MotionBlindFactory
{
	public static MotionBlind createLiftOnly()
	{
		return new MotionBlind(DeviceType.MOTION_BLINDS_LIFT, 0, 1, 2, 4, 3, 5, 6);
	}
	
	public static VenetianBlind createTiltAndLift()
	{
		return new VenetianBlind(DeviceType.MOTION_BLINDS_TILT_LIFT, 0, 1, 2, 4, 3, 5, 6, 7, 8);
	}
	
	public static DoubleBlind createTopDownBottomUp()
	{
		return new DoubleBlind(createLiftOnly(), createLiftOnly());
	}
	
	public static VenetianBlind createTiltOnly()
	{
		return new VenetianBlind(DeviceType.MOTION_BLINDS_TILT, 0, 1, 2, 4, 3, 5, 6, 7, 8);
	}
	
	public static <T> ArrayList<T> removeHiddenPairedBlinds(List<T> devices)
	{
		// Works on a copy, so the caller's list is untouched; removeAll drops every element equal
		// to a hidden half, repeats included.
		ArrayList<T> filtered = new ArrayList<>(devices);
		ArrayList<MotionBlind> hiddenBlinds = new ArrayList<>();
		for (int i=0; i < filtered.size(); i++)
		{
			if (filtered.get(i) instanceof MotionBlind)
			{
				MotionBlind blind = (MotionBlind) filtered.get(i);
				if (blind.isHiddenPair())
				{
					hiddenBlinds.add(blind);
				}
			}
		}
		filtered.removeAll(hiddenBlinds);
		return filtered;
	}
}
