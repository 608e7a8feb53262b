/*
 * Supplies the overall pixel range and each button's clamp bounds.
 */
package com.veltanix.smarthome.ics2000.features.devices.motion_blinds;

public interface MotionBlindButtonLimitsProvider {
	float getMin();
	float getMax();

	float getMin(MotionBlindButton button);
	float getMax(MotionBlindButton button);
}
