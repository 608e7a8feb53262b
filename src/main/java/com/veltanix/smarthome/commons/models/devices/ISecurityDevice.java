package com.veltanix.smarthome.commons.models.devices;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.conditions.Condition;

/**
 * Security device with an armed state and a battery status.
 */
public interface ISecurityDevice
{
	/**
	 * Armed and disarmed are checked separately, so both can be false until a state is known.
	 */
	boolean isArmed();
	boolean isDisarmed();

	void armNow();       // Arm this device now (without sending command to connected hub)
	void disarmNow();    // Disarm this device now (without sending command to connected hub)

	/**
	 * Arm and disarm return actions for the hub and do not change local state.
	 */
	Action arm();
	Action disarm();

	Condition isArmedCondition();
	Condition isDisarmedCondition();

	/**
	 * Battery status is also offered through two separate checks.
	 */
	boolean isBatteryOk();
	boolean isBatteryLow();
}
