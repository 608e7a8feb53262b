/*
 * Models any device whose type has no concrete class. It keeps the raw numeric type so that the
 * type can be reported back, but reports itself as UNKNOWN and not controllable, with no connect
 * options and a null connect introduction.
 */
package com.veltanix.smarthome.commons.models.devices;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FutureDevice extends Device
{
	private final int type;

	public FutureDevice(int type)
	{
		this.type = type;
	}

	protected FutureDevice(FutureDevice original)
	{
		super(original);
		this.type = original.type;
	}

	@Override
	public int getType()
	{
		return type;
	}

	@Override
	public DeviceType getDeviceType()
	{
		// Unlike getType(), which returns the stored raw id, this always reports UNKNOWN.
		return DeviceType.UNKNOWN;
	}

	@Override
	public List<ConnectOption> getConnectOptions()
	{
		return Collections.emptyList();
	}

	@Override
	public FutureDevice copy()
	{
		return new FutureDevice(this);
	}
	@Override
	public boolean isControllable()
	{
		return false;
	}
	@Override
	public String getConnectIntroduction(Context context)
	{
		return null;
	}
}
