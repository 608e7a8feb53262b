/*
 * Shows user messages as long toasts, one at a time, and only when tips are enabled. A message
 * that arrives while another is on screen waits in a queue. A scheduler runnable re-shows the
 * current toast every three seconds for one to three rounds, then takes the next queued message.
 * All state is static, so every caller shares one queue, one current toast and one scheduler.
 */
package com.veltanix.smarthome.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanix.smarthome.ics1000.models.Home;

import java.util.ArrayList;

@Deprecated
public class Toasts {
	private static final long DISPLAY_INTERVAL = 3000;
	public static final String MESSAGE = "message:";
	private static Toast myToast;
	private static Handler toastHandler = new Handler();
	private static ToastScheduler showNextToastRunnable;
	/**
	 * Remaining three-second rounds for the toast on screen; zero means the slot is free, so the
	 * next message is shown at once instead of being queued.
	 */
	private static int numberOfIntervalsToShow = 0;
	private static ArrayList<String> toastQueue = new ArrayList<String>();
	public static final String OFFER_HELP = "help";

	public static void userMessage(Context context, int messageStringResource) {
		if (context != null) {
			SharedPreferences sharedPrefs = Home.getSharedPreferences();
			if (sharedPrefs == null) {
				return;
			}

			SharedPreferences.Editor editor = sharedPrefs.edit();
			// Marks this resource's message as shown under MESSAGE plus the resource id; when
			// preferences are unavailable, nothing is shown.
			editor.putBoolean(MESSAGE + messageStringResource, true);
			editor.commit();
			userMessage(context, Home.getString(messageStringResource));
		} else {
			Log.e("Unable to display toast; context is null");
		}

	}

	public static void userMessage(Context context, String message) {
		SharedData sharedData = new SharedData(context);

		if (!sharedData.isDisplayingTips()){
			return;
		}

		// to avoid Toast overlapping, a runnable will invoke the next toast in
		// sequence
		if (showNextToastRunnable == null) {
			// Created once, with the first caller's context, which is reused for every message it
			// later takes from the queue.
			showNextToastRunnable = new ToastScheduler(context);
		}

		try {
			if (numberOfIntervalsToShow == 0) {
				myToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
				TextView tv = myToast.getView() == null ? null : (TextView) (myToast.getView()).findViewById(android.R.id.message);
				if (tv != null) {
					tv.setGravity(Gravity.CENTER);
				}

				toastHandler.removeCallbacks(showNextToastRunnable);
				myToast.show();

				final String[] textSplit = message.split(" ");
				// Rounds follow word count: up to four words give one round, five to seven give
				// two, and eight or more give three; a six-word message shows at 0 s, is re-shown
				// at 3 s and frees the slot at 6 s.
				numberOfIntervalsToShow = 1;
				if (textSplit.length > 4) {
					if (textSplit.length < 8)
						numberOfIntervalsToShow = 2;
					else
						numberOfIntervalsToShow = 3;
				}
				toastHandler.postDelayed(showNextToastRunnable, DISPLAY_INTERVAL);
			} else {
				// A message identical to one already waiting is dropped.
				if (toastQueue.indexOf(message) == -1) {
					toastQueue.add(message);
				}
			}
		} catch (RuntimeException e) {
			// failures to show the toast are ignored
		}
	}

	private static class ToastScheduler implements Runnable {
		private Context context;

		private ToastScheduler(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			numberOfIntervalsToShow--;
			if (numberOfIntervalsToShow != 0) {
				myToast.show();
				toastHandler.postDelayed(showNextToastRunnable, DISPLAY_INTERVAL);
			} else {
				if (toastQueue.size() != 0) {
					// Shown before it is removed: the counter is zero here, so the call displays
					// it at once rather than queuing it again.
					userMessage(context, toastQueue.get(0));
					toastQueue.remove(0);
				}
			}
		}
	}

	public static void displayHelpMessage(Context context, int helpMessageResource) {
		SharedData sharedData = new SharedData(context);

		if (!sharedData.isDisplayingTips()){
			return;
		}

		// Each help resource is offered at most once, tracked by OFFER_HELP plus the resource id.
		if (!context.getSharedPreferences(Home.getPreferencesFileName(), 0).getBoolean(OFFER_HELP + helpMessageResource, false)) {
			userMessage(Home.context, helpMessageResource);
			context.getSharedPreferences(Home.getPreferencesFileName(), 0).edit().putBoolean(OFFER_HELP + helpMessageResource, true).commit();
		}
	}

}
