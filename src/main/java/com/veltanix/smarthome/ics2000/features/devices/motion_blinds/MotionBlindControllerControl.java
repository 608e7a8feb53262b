/*
 * Turns each release of a blind control into a command. The base class notifies the control
 * listener first, then the command is built from the blind's actions and run as a control task on
 * the shared scheduled executor.
 */
package com.veltanix.smarthome.ics2000.features.devices.motion_blinds;

import android.view.View;
import android.widget.SeekBar;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.tasks.TaskFactory;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Sends a command to the blind whenever its button or angle bar is released.
 */
public class MotionBlindControllerControl extends MotionBlindControllerBase {

	private final TaskFactory taskFactory;
	private final ScheduledExecutorService executor;

	public MotionBlindControllerControl(View control, View controlLayout, AngleBarViews angleViews, MotionBlind blind, MotionBlindControlListener listener, MotionBlindButton button, TaskFactory taskFactory, MotionBlindButtonListener buttonListener, DrawBlindView blindDrawer, DrawSlatsView slatsDrawer, ScheduledExecutorService executor) {
		super(control, controlLayout, angleViews, blind, listener, button, buttonListener, blindDrawer, slatsDrawer);
		this.taskFactory = taskFactory;
		this.executor = executor;
	}

	@Override
	protected void onPercent(int percent) {
		super.onPercent(percent);
		// super is called first, so the listener is notified before the command is queued.
		send(blind.actions().percentage(percent));
	}

	/**
	 * An angle-only blind takes its slat angle as a percentage, e.g. 90 degrees is sent as 50.
	 */
	@Override
	protected void onAngle(SeekBar seekBar) {
		super.onAngle(seekBar);
		int angle = seekBar.getProgress();
		if (blind.isAngleOnly()) {
			// For example, 45 degrees gives 45 / 180 * 100 = 25, and 60 degrees gives 33.3, which
			// rounds to 33.
			send(blind.actions().percentage(Math.round(angle / 180F * 100)));
		} else {
			// Other blinds take the angle in degrees, unchanged.
			send(blind.actions().angle(angle));
		}
	}

	private void send(Action action) {
		// Each release creates a new task; this class does not merge or cancel earlier commands.
		taskFactory.createControlTask(action).executeOnExecutor(executor);
	}
}
