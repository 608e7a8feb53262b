/*
 * Two-state camera option that starts unchecked with the off icon and swaps between the on and off
 * icon resources through setIcon whenever its checked flag is set or toggled.
 */
package com.veltanix.smarthome.cameras.settings;

import android.widget.Checkable;

/**
 * Implementation of {@link Checkable} interface.
 */
public class CameraToggleOption extends CameraOption implements Checkable
{
	private boolean isChecked;

	private int on;

	private int off;

	public CameraToggleOption(int on, int off)
	{
		super(off);
		this.on = on;
		this.off = off;
	}

	@Override
	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
		setIcon(isChecked ? on : off);
	}

	@Override
	public boolean isChecked()
	{
		return this.isChecked;
	}

	@Override
	public void toggle()
	{
		setChecked(!isChecked);
	}
}
