/*
 * Gives actuators a factory that builds open, close, stop and invert actions.
 */
package com.veltanix.smarthome.commons.models.devices;

import com.veltanix.smarthome.commons.models.actions.Action;

public interface IActuator
{
	IActionFactory actions();

	interface IActionFactory
	{
		Action open();
		Action close();
		Action stop();
		Action invert();
	}
}
