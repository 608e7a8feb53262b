/*
 * Deprecated switch contract that adds a level, its maximum and a presence check. Its actions()
 * narrows to a factory that can also dim.
 */
package com.veltanix.smarthome.commons.models.devices;

import com.veltanix.smarthome.commons.models.actions.Action;

@Deprecated
public interface IDimmer extends ISwitch
{
	int getLevel();
	boolean hasLevel();
	int getMaxLevel();
	void setLevel(Long level);
	IActionFactory actions();

	interface IActionFactory extends ISwitch.IActionFactory
	{
		Action dim(int level);
	}
}
