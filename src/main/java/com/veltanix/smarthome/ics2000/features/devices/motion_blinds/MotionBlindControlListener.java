/*
 * Callback taking the controller whose blind has been controlled.
 */
package com.veltanix.smarthome.ics2000.features.devices.motion_blinds;

public interface MotionBlindControlListener {
	void onControlled(MotionBlindControllerBase controller);
}
