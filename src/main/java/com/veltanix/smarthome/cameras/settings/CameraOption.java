/*
 * Holds the icon and enabled state of one side-bar option; observers see a change only after
 * notifyDataChanged.
 */
package com.veltanix.smarthome.cameras.settings;

import com.veltanix.smarthome.commons.models.SimpleObservable;

/**
 * An option of the camera screen's side bar: an icon that can be disabled. Shown by
 * {@link OptionView}, which follows it through {@link #notifyDataChanged()}.
 */
public class CameraOption extends SimpleObservable
{
	private int icon;

	private boolean enabled = true;

	public CameraOption(int icon)
	{
		this.icon = icon;
	}

	public int getIcon()
	{
		return icon;
	}

	public void setIcon(int icon)
	{
		this.icon = icon;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Like setIcon, this does not notify anyone; call notifyDataChanged after changing it.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
