/*
 * Collects the top and bottom halves of a double blind as they are found, placing each by its info
 * role, until both are present.
 */
package com.veltanix.smarthome.commons.models.devices.motion_blinds;

public class MotionBlindPair
{
	private MotionBlind topBlind, bottomBlind;
	
	public MotionBlind getTopBlind()
	{
		return topBlind;
	}
	
	public MotionBlind getBottomBlind()
	{
		return bottomBlind;
	}
	
	public boolean matches(long id)
	{
		// When a top half is set, only its paired id is checked; otherwise the bottom half's is.
		if (topBlind != null)
		{
			return topBlind.getPairedId() == id;
		}
		else if (bottomBlind != null)
		{
			return bottomBlind.getPairedId() == id;
		}
		return false;
	}
	
	public void addBlind(MotionBlind blind)
	{
		if (blind.isTop())
		{
			topBlind = blind;
		}
		if (blind.isBottom())
		{
			bottomBlind = blind;
		}
	}
	
	public boolean isComplete()
	{
		return topBlind != null && bottomBlind != null;
	}
}
