/*
 * Static counters turn per-activity lifecycle calls into application-level events, and listeners
 * run only on the transitions: the first activity started, no activity started, and no activity
 * created. Each activity must make matching calls exactly once, created with destroyed and started
 * with stopped, or the counts drift and the events fire at the wrong time.
 */
package com.veltanix.smarthome.commons.utils;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Counts the app's created and started activities, so listeners learn when the app comes to the
 * foreground (first activity started), goes to the background (last activity stopped) and when its
 * last activity is destroyed. Called from the activities' lifecycle methods on the main thread.
 */
public class ActiveActivitiesTracker {

    /**
     * LinkedHashSet keeps the listeners in registration order and drops duplicates; nothing here
     * ever removes a listener.
     */
    private static final Set<Listener> listeners = new LinkedHashSet<>();
    private static int createdActivities;
    private static int startedActivities;

    /**
     * A listener is kept once, so registering it again from a recreated activity has no effect.
     */
    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void activityCreated() {
        createdActivities++;
    }

    public static void activityStarted(Context context) {
        // The post-increment compares the old value, so the listeners run when the count goes from
        // 0 to 1 and not when it goes from 1 to 2.
        if (startedActivities++ == 0) {
            Log.d("Application started by " + context, Log.Category.LIFECYCLE_ACTIVITIES);
            for (Listener listener : listeners) {
                listener.onApplicationStart(context);
            }
        }
    }

    public static void activityStopped(Context context) {
        if (--startedActivities == 0) {
            Log.d("Application stopped by " + context, Log.Category.LIFECYCLE_ACTIVITIES);
            for (Listener listener : listeners) {
                listener.onApplicationStop(context);
            }
        }
    }

    public static void activityDestroyed() {
        // Fires on the last destroy, whatever the started count is at that point.
        if (--createdActivities == 0) {
            Log.d("Application destroyed", Log.Category.LIFECYCLE_ACTIVITIES);
            for (Listener listener : listeners) {
                listener.onApplicationDestroyed();
            }
        }
    }

    public interface Listener {
        void onApplicationStart(Context context);

        void onApplicationStop(Context context);

        void onApplicationDestroyed();
    }
}
