/*
 * Contract for remotes with a channel count, plus factories for per-channel press and release
 * actions and conditions. VALUE_RELEASED 0 and VALUE_PRESSED 1 are boxed Long constants.
 */
package com.veltanix.smarthome.commons.models.devices;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.conditions.Condition;

public interface IRemoteControl
{
	Long VALUE_RELEASED = 0L;
	Long VALUE_PRESSED = 1L;

	int getChannelCount();
	IActionFactory actions();
	IConditionFactory conditions();

	interface IActionFactory
	{
		Action press(int channel);
		Action release(int channel);
    }
	interface IConditionFactory
	{
		Condition isPressed(int channel);
		Condition isReleased(int channel);
	}
}
