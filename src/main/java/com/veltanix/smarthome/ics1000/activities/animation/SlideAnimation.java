/*
 * Slides a view on or off the screen along one axis with a TranslateAnimation whose offsets lie
 * one full display width or height from the view's laid-out position. start turns a direction
 * constant into start and target offsets, makes the view visible and runs the animation. If asked,
 * it hides the view with GONE when the animation ends.
 */
package com.veltanix.smarthome.ics1000.activities.animation;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.Timer;

public class SlideAnimation {

	/**
	 * Direction codes for start. IN_ values move the view from off-screen to its place, and OUT_
	 * values move it from its place to off-screen. IN_LEFT enters from the right edge moving left:
	 * with a width of 1080 it animates X from 1080 to 0.
	 */
	public final static int IN_UP = 1;
	public final static int IN_DOWN = 2;
	public final static int IN_LEFT = 3;
	public final static int IN_RIGHT = 4;
	public final static int OUT_UP = 5;
	public final static int OUT_DOWN = 6;
	public final static int OUT_LEFT = 7;
	public final static int OUT_RIGHT = 8;

	private View view;
	private Context context;

	private float startY;
	private float targetY;
	private float startX;
	private float targetX;

	private int animCount;
	private int animTotal;
	private Timer anim_tmr;
	private long startTime;
	private int duration;
	private boolean hideOnEnd;

	/**
	 * Keeps the view and the context for later start calls. The context is used only to look up
	 * the display size.
	 */
	public SlideAnimation(View view, Context context, int duration) {
		this.view = view;
		this.context = context;
		this.duration = duration;
	}

	// ANIMATION ---------------------------------------------------------------

	public void start(int direction, boolean hideOnEnd) {
		this.hideOnEnd = hideOnEnd;
		float startX = 0;
		float targetX = 0;
		float startY = 0;
		float targetY = 0;

		// The default display's size in pixels sets the offset distance, so the view travels
		// exactly one screen.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		// Offsets relative to the view's own position, one screen size away
		switch (direction) {
		case IN_LEFT:
			startX = width;
			break;
		case IN_RIGHT:
			startX = -width;
			break;
		case IN_UP:
			startY = height;
			break;
		case IN_DOWN:
			startY = -height;
			break;
		case OUT_LEFT:
			targetX = -width;
			break;
		case OUT_RIGHT:
			targetX = width;
			break;
		case OUT_UP:
			targetY = -height;
			break;
		case OUT_DOWN:
			targetY = height;
			break;
		}

		view.setVisibility(View.VISIBLE);
		TranslateAnimation anim = new TranslateAnimation(startX, targetX,
				startY, targetY);
		anim.setDuration(1000);
		// Without fill-after, the view is drawn at its layout position again once the animation
		// ends. An OUT slide with hideOnEnd false therefore snaps back into view.
		anim.setFillAfter(false);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// Reads the field at end time, so a later start call before this one finishes
				// changes what happens here.
				if (SlideAnimation.this.hideOnEnd)
					view.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		view.startAnimation(anim);
	}

	private void UpdateAnim() {
		guiHandler.post(guiRunnable);
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs this
	 * object, so construct it on a thread that has one, such as the UI thread.
	 */
	private Handler guiHandler = new Handler();

	// Moves the view one step from startY towards targetY
	private final Runnable guiRunnable = new Runnable() {
		public void run() {
			animCount++;
			// On the last step the view is placed exactly on targetY and the timer is cancelled
			// and dropped.
			if (animCount == animTotal) {
				view.setY(targetY);
				anim_tmr.cancel();
				anim_tmr = null;
			} else {
				float dist = targetY - startY;
				float step = (float) (animCount / animTotal);
				float distStep = dist * step;
				float calcY = startY + distStep;

				view.setY(calcY);
			}
		}
	};

}
