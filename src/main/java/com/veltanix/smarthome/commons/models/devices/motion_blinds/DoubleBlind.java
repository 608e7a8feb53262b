/*
 * Joins two MotionBlind halves into one device. The constructor marks one half as top and the
 * other as bottom in their info lists, and setPairedIds writes each half's id into the other so
 * each can find its partner later. The pair counts as paired only when both halves are, and its
 * device type comes from the top blind.
 */
package com.veltanix.smarthome.commons.models.devices.motion_blinds;

import android.content.Context;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;

import java.util.List;

public class DoubleBlind extends Device
{
	private final MotionBlind topBlind;
	private final MotionBlind bottomBlind;
	
	public DoubleBlind(MotionBlind topBlind, MotionBlind bottomBlind)
	{
		topBlind.setTop();
		bottomBlind.setBottom();
		
		this.topBlind = topBlind;
		this.bottomBlind = bottomBlind;
	}
	
	@Override
	public DeviceType getDeviceType()
	{
		return topBlind.getDeviceType();
	}
	
	@Override
	public boolean isPaired()
	{
		return getTopBlind().isPaired() && getBottomBlind().isPaired();
	}
	
	@Override
	public Device copy()
	{
		return null;
	}
	
	@Override
	public String getConnectIntroduction(Context context)
	{
		return null;
	}
	
	@Override
	public List<ConnectOption> getConnectOptions()
	{
		return null;
	}
	
	public boolean containsBlind(Entity entity)
	{
		// Matches the entity's id against either half, skipping a null half.
		if (topBlind != null && topBlind.getId() == entity.getId()) return true;
		else if (bottomBlind != null && bottomBlind.getId() == entity.getId()) return true;
		return false;
	}
	
	/**
	 * @return The top blind of this pair
	 */
	public MotionBlind getTopBlind()
	{
		return topBlind;
	}
	
	/**
	 * @return The bottom blind of this pair
	 */
	public MotionBlind getBottomBlind()
	{
		return bottomBlind;
	}
	
	public void setPairedIds()
	{
		// Roles are marked again before the ids are cross-written, so halves whose roles were
		// changed get top and bottom back.
		topBlind.setTop();
		bottomBlind.setBottom();
		topBlind.setPairedId(bottomBlind.getId());
		bottomBlind.setPairedId(topBlind.getId());
		bottomBlind.setHidden(true);
	}
}
