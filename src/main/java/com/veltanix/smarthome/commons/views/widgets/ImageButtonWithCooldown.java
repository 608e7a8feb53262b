/*
 * A press normally calls startAnimation, which sets coolingDown, starts an endless alpha pulse and
 * posts endCooldown. After the cooldown, endCooldown calls stopAnimation, which clears the flag,
 * the pending runnable and the pulse. performClick checks coolingDown to drop presses in between.
 * Detaching runs stopAnimation, so nothing stays posted.
 */
package com.veltanix.smarthome.commons.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Image button that ignores presses for a cooldown after one, so a command is not sent twice by a
 * double tap. The button pulses while its cooldown runs.
 */
public class ImageButtonWithCooldown extends AppCompatImageButton {
    /**
     * Presses are dropped for this long after the latest start, and each start restarts the full
     * period.
     */
    private static final long COOLDOWN_IN_MILLIS = 2000;
    /**
     * Length of one fade between full alpha and 0.3; with REVERSE, the alpha goes down and back up
     * once per second.
     */
    private static final long PULSE_IN_MILLIS = 500;

    private boolean coolingDown;

    /**
     * Posted on the view's handler; it ends the cooldown through stopAnimation, so the flag and
     * the pulse end together.
     */
    private final Runnable endCooldown = new Runnable() {
        @Override
        public void run() {
            stopAnimation();
        }
    };

    public ImageButtonWithCooldown(Context context) {
        super(context);
    }

    public ImageButtonWithCooldown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageButtonWithCooldown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A press during the cooldown is dropped; any other press starts the cooldown before the click
     * listener runs.
     */
    @Override
    public boolean performClick() {
        if (coolingDown) {
            // Returning false tells the caller that no click was handled and the listener did not
            // run.
            return false;
        }
        startAnimation();
        return super.performClick();
    }

    /**
     * Starts the cooldown and its pulse, as a press does, without clicking.
     */
    public void startAnimation() {
        coolingDown = true;

        Animation pulse = new AlphaAnimation(1f, 0.3f);
        pulse.setDuration(PULSE_IN_MILLIS);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        // Calls the inherited View.startAnimation(Animation), not this class's no-argument method.
        startAnimation(pulse);

        // Removing the runnable first means a second start restarts the countdown instead of
        // leaving an earlier timer to end the cooldown early.
        removeCallbacks(endCooldown);
        postDelayed(endCooldown, COOLDOWN_IN_MILLIS);
    }

    /**
     * Ends the cooldown at once, so the next press counts again.
     */
    public void stopAnimation() {
        coolingDown = false;
        removeCallbacks(endCooldown);
        clearAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the flag and the pending runnable, so the detached view keeps no posted callback
        // and accepts presses when it is shown again.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
