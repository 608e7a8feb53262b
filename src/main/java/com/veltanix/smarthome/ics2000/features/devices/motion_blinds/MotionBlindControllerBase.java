/*
 * Ties one blind's drag button, and when present its angle bar and slat drawing, to the blind.
 * While the user drags, only views are updated. A release of either control notifies the control
 * listener, and subclasses hook onPercent and onAngle to act on the new value. Setting a value
 * from code through setProgress or setAngle only updates the views, because reporting happens only
 * when a touch ends.
 */
package com.veltanix.smarthome.ics2000.features.devices.motion_blinds;

import android.view.View;
import android.widget.SeekBar;

import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.VenetianBlind;

/**
 * Ties one blind to its drag button and, when given, its angle bar and drawers. Releasing the
 * button reports the new percentage through onPercent and releasing the angle bar reports through
 * onAngle; subclasses decide what those do. Button moves are passed on to the button listener so
 * the screen can redraw.
 */
public abstract class MotionBlindControllerBase implements MotionBlindButtonListener {

	protected final MotionBlind blind;
	/**
	 * Told which controller was used on every release of either control.
	 */
	protected final MotionBlindControlListener listener;
	/**
	 * Null for a controller without an angle bar, e.g. the top rail of a double blind.
	 */
	protected final AngleBarViews angleViews;
	private final MotionBlindButton button;
	/**
	 * The screen's own button listener; every button event is forwarded to it.
	 */
	private final MotionBlindButtonListener buttonListener;
	private final DrawSlatsView slatsDrawer;

	public MotionBlindControllerBase(View control, View controlLayout, final AngleBarViews angleViews, MotionBlind blind, MotionBlindControlListener listener, MotionBlindButton button, MotionBlindButtonListener buttonListener, DrawBlindView blindDrawer, final DrawSlatsView slatsDrawer) {
		this.blind = blind;
		this.listener = listener;
		this.angleViews = angleViews;
		this.button = button;
		this.buttonListener = buttonListener;
		this.slatsDrawer = slatsDrawer;

		// The controller becomes the button's listener and forwards events on to buttonListener.
		button.setListener(this);

		if (angleViews != null) {
			// Only venetian blinds have slats to tilt; their angles run from 0 to 180 degrees.
			angleViews.setVisibility(blind instanceof VenetianBlind ? View.VISIBLE : View.GONE);
			SeekBar seekBar = angleViews.getSeekBar();
			// Progress on this bar is the slat angle in degrees, 0 to 180.
			seekBar.setMax(180);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Runs on every change, including changes from code, so the label and slat
					// drawing follow both.
					angleViews.setAngle(progress);
					if (slatsDrawer != null) {
						slatsDrawer.setAngleEuler(progress);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Only the end of a drag reports the angle, so one drag gives one report, not
					// one for each step.
					onAngle(seekBar);
				}
			});
		}
	}

	public MotionBlind getBlind() {
		return blind;
	}

	public MotionBlindButton getButton() {
		return button;
	}

	/**
	 * Moves the button to the given percentage without sending anything.
	 */
	public void setProgress(int progress) {
		button.setProgress(progress);
	}

	/**
	 * Shows the given slat angle in degrees without sending anything.
	 */
	public void setAngle(int angle) {
		if (angleViews != null) {
			// This fires the seek bar's change listener as well, but not onStopTrackingTouch, so
			// nothing is reported.
			angleViews.getSeekBar().setProgress(angle);
			angleViews.setAngle(angle);
		}
		if (slatsDrawer != null) {
			slatsDrawer.setAngleEuler(angle);
		}
	}

	/**
	 * Reports the button's current percentage, as if it had just been released.
	 */
	public void doPercent() {
		// Goes through onPercent, so a subclass acts on the current position just as on a release.
		onPercent(button.getProgress());
	}

	public void setControlsVisibility(int visibility) {
		button.setVisibility(visibility);
		if (angleViews != null) {
			angleViews.setVisibility(visibility);
		}
	}

	protected void onPercent(int percent) {
		// The base only notifies the listener; subclasses add what a new percentage does.
		listener.onControlled(this);
	}

	protected void onAngle(SeekBar seekBar) {
		listener.onControlled(this);
	}

	@Override
	public void onProgressChanged(MotionBlindButton button, float newPosition, int progress) {
		buttonListener.onProgressChanged(button, newPosition, progress);
	}

	@Override
	public void onStartTrackingTouch(MotionBlindButton button, float position, int progress) {
		buttonListener.onStartTrackingTouch(button, position, progress);
	}

	@Override
	public void onStopTrackingTouch(MotionBlindButton button, float position, int progress) {
		buttonListener.onStopTrackingTouch(button, position, progress);
		// The screen's listener hears about the release before onPercent reports the new
		// percentage.
		onPercent(progress);
	}
}
