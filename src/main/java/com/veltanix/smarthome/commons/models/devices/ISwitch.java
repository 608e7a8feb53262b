package com.veltanix.smarthome.commons.models.devices;

import com.veltanix.smarthome.commons.models.actions.Action;

/**
 * interface with actions and states
 */
@Deprecated
public interface ISwitch extends IEntity
{
	/**
	 * On and off are separate checks because the state may be unknown.
	 */
	boolean isOn();
	boolean isOff();
	void turnOnNow();  // Turn on device now (without sending command to connected hub)
	void turnOffNow(); // Turn off device now (without sending command to connected hub)
	/**
	 * Actions are only sent through the hub, and the Now methods only change local state.
	 */
	IActionFactory actions();

	interface IActionFactory
	{
		Action turnOn();
		Action turnOff();
		/**
		 * Switches the whole group off, not just this device.
		 */
		Action turnGroupOff();
	}
}
