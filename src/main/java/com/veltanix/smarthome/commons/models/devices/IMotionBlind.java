/*
 * Contract for motion blinds: a serializable factory builds percentage, angle, open, close, stop,
 * favorite, combined percentage-and-angle and info actions.
 */
package com.veltanix.smarthome.commons.models.devices;

import com.veltanix.smarthome.commons.models.actions.Action;

import java.io.Serializable;

public interface IMotionBlind
{
	IActionFactory actions();

	interface IActionFactory extends Serializable
	{
		Action percentage(int percentage);
		Action angle(int angle);
		Action open();
		Action close();
		Action stop();
		Action favorite();
		Action percentAndAngle(int percentage, int angle);

		Action info();
	}
}
