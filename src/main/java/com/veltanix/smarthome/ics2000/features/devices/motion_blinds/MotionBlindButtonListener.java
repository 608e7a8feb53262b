/*
 * Receives a button's drag start, each position change and drag end, with center pixels and
 * percentage.
 */
package com.veltanix.smarthome.ics2000.features.devices.motion_blinds;

public interface MotionBlindButtonListener {
	void onProgressChanged(MotionBlindButton button, float newPosition, int progress);
	void onStartTrackingTouch(MotionBlindButton button, float position, int progress);
	void onStopTrackingTouch(MotionBlindButton button, float position, int progress);
}
