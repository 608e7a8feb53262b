/*
 * Turns a view into a vertical drag handle whose position is the pixel y of its center, with an
 * optional label that follows it and shows a percentage. Drags move the view by the finger's raw
 * y, clamped to the bounds the limits provider gives for this button, and report start, each move
 * and end to the listener. setProgress instead maps 0 to 100 percent onto the provider's whole
 * range and animates there over 256 ms without per-button limits, reporting every animation frame.
 * Progress is always recomputed from the view's y, so it follows the view during an animation.
 */
package com.veltanix.smarthome.ics2000.features.devices.motion_blinds;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

public class MotionBlindButton implements View.OnTouchListener {

	public static DrawBlindView drawBlindView;
	private MotionBlindButtonListener listener;

	public void setListener(MotionBlindButtonListener listener) {
		this.listener = listener;
	}

	private View button;
	private TextView label;
	private MotionBlindButtonLimitsProvider limitsProvider;
	/**
	 * Offset from the finger's raw y to the button center, taken at touch down so the button does
	 * not jump under the finger.
	 */
	float deltaY = 0;
	private int progress;

	public MotionBlindButton(View button, TextView label, MotionBlindButtonLimitsProvider limitsProvider) {
		this.button = button;
		this.label = label;
		this.limitsProvider = limitsProvider;
		button.setOnTouchListener(this);
		setLabel(View.GONE);
	}

	public void setVisibility(int visibility) {
		button.setVisibility(visibility);
	}

	/**
	 * Sets the position in pixels, clamped to the limits.
	 *
	 * @param position new position in pixels
	 */
	public void setPosition(float position) {
		moveTo(position, 0, false);
	}

	/**
	 * Sets the position in pixels
	 *
	 * @param position     new position in pixels
	 * @param ignoreLimits if true ignore any limits
	 */
	public void setPosition(float position, boolean ignoreLimits) {
		moveTo(position, 0, ignoreLimits);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		float position = progressToPixels(progress);
		moveTo(position, 256, true);
	}

	/**
	 * Returns a center position. Example with range 0 to 500 and H 20: limits 40 and 540, so 50
	 * percent gives 290; moveTo makes the top edge 270, and pixelsToProgress, which works on the
	 * top edge with limits 20 and 520, turns 270 back into 50.
	 */
	private float progressToPixels(float progress) {
		float limitMin = limitsProvider.getMin() + getH() * 2;
		float limitMax = limitsProvider.getMax() + getH() * 2;
		return limitMin + (limitMax - limitMin) * (progress / 100F);
	}

	private int pixelsToProgress(float pixels) {
		float limitMin = limitsProvider.getMin() + getH();
		float limitMax = limitsProvider.getMax() + getH();
		return Math.round((pixels - limitMin) / (limitMax - limitMin) * 100);
	}

	public int getProgress() {
		return pixelsToProgress(button.getY());
	}

	public float getH() {
		return button.getHeight() / 2F;
	}

	public float getLabelH() {
		return label.getHeight();
	}

	public void setLabel(int label) {
		if (this.label != null) {
			this.label.setVisibility(label);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				deltaY = getPosition() - event.getRawY();
				if (listener != null) {
					listener.onStartTrackingTouch(this, getPosition(), getProgress());
				}
				setLabel(View.VISIBLE);
				// Returning true claims the gesture so the later move and up events arrive here.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (listener != null) {
					listener.onStopTrackingTouch(this, getPosition(), getProgress());
				}
				setLabel(View.GONE);
				return true;
			case MotionEvent.ACTION_MOVE:
				// Drags keep per-button limits and move at once, so no animation listener is
				// attached.
				moveTo(event.getRawY() + deltaY, 0, false);
				if (listener != null) {
					listener.onProgressChanged(this, getPosition(), getProgress());
				}
				return true;
		}
		return false;
	}

	private void moveTo(float position, int duration, boolean ignoreLimits) {
		// Callers pass the center; the view is placed by its top edge.
		position -= getH();

		if (!ignoreLimits) {
			position = Math.min(Math.max(position, limitsProvider.getMin(this)), limitsProvider.getMax(this));
		}

		// move button
		moveViewTo(button, position, duration, true);

		// move label
		if (label != null) {
			moveViewTo(label, position - getH() + getLabelH(), duration, false);
			updateLabel(getProgress());
		}
	}

	private void moveViewTo(View view, float position, int duration, boolean callListener) {
		final ViewPropertyAnimator animator = view.animate();
		animator.y(position);
		animator.setDuration(duration);

		// Only animated button moves report per frame; drags report from onTouch instead.
		if (callListener && duration != 0) {
			animator.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (listener != null) {
						float position = getPosition();
						int progress = pixelsToProgress(button.getY());
						listener.onProgressChanged(MotionBlindButton.this, position, progress);
						updateLabel(progress);
					}
				}
			});
		}
		animator.start();
	}

	private void updateLabel(int progress) {
		if (label != null) {
			String text = " " + Integer.toString(progress) + "% ";
			label.setText(text);
		}
	}

	public float getPosition() {
		return button.getY() + getH();
	}

}
