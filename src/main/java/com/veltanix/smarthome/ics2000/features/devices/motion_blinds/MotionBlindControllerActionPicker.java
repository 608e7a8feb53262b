/*
 * Controller that records the position the user picks as an Action, read through getAction. The
 * starting action depends on the blind: an angle-only Venetian blind starts at 50 percent, another
 * Venetian blind at 0 percent with angle 90, a bottom blind at 100 percent and any other at 0.
 * Every percent or angle change rebuilds the action from the stored percentage and angle.
 */
package com.veltanix.smarthome.ics2000.features.devices.motion_blinds;

import android.view.View;
import android.widget.SeekBar;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.VenetianBlind;

public class MotionBlindControllerActionPicker extends MotionBlindControllerBase {

	private Action action;
	private int angle;
	private int percentage;

	public MotionBlindControllerActionPicker(final View control, View controlLayout, AngleBarViews angleViews, final MotionBlind blind, final MotionBlindControlListener listener, MotionBlindButton button, MotionBlindButtonListener buttonListener, DrawBlindView blindDrawer, DrawSlatsView slatsDrawer) {
		super(control, controlLayout, angleViews, blind, listener, button, buttonListener, blindDrawer, slatsDrawer);

		if (blind instanceof VenetianBlind) {
			if (blind.isAngleOnly()) {
				percentage = 50;
				action = blind.actions().percentage(percentage);
			} else {
				percentage = 0;
				angle = 90;
				action = blind.actions().percentAndAngle(percentage, angle);
			}
		} else if (blind.isBottom()) {
			percentage = 100;
			action = blind.actions().percentage(percentage);
		} else {
			percentage = 0;
			action = blind.actions().percentage(percentage);
		}
	}

	@Override
	public void setProgress(int progress) {
		super.setProgress(progress);
		onPercent(progress);
	}

	/**
	 * Shows the angle and records it as the chosen action, as if the angle bar had been released.
	 */
	@Override
	public void setAngle(int angle) {
		super.setAngle(angle);
		onAngle(angleViews.getSeekBar());
	}

	@Override
	protected void onPercent(int percent) {
		super.onPercent(percent);
		percentage = percent;
		// An angle-only Venetian blind keeps its action here; only the angle bar changes it.
		if (!(blind instanceof VenetianBlind)) {
			action = blind.actions().percentage(percentage);
		} else if (!blind.isAngleOnly()) {
			action = blind.actions().percentAndAngle(percentage, angle);
		}
	}

	@Override
	protected void onAngle(SeekBar seekBar) {
		super.onAngle(seekBar);

		angle = seekBar.getProgress();
		if (blind.isAngleOnly()) {
			// Angle 0 to 180 becomes a percentage: 90 gives 50. This local shadows the field,
			// which keeps the last onPercent value.
			int percentage = Math.round(angle / 180F * 100);
			action = blind.actions().percentage(percentage);
		} else {
			action = blind.actions().percentAndAngle(percentage, angle);
		}
	}

	public Action getAction() {
		return action;
	}
}
