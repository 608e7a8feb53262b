/*
 * Logs every lifecycle step of each subclass to the lifecycle category. It also reports creation,
 * start, stop and destruction to ActiveActivitiesTracker, passing the activity itself on start and
 * stop. Creation and start are reported after the superclass call, stop and destruction before it.
 * When state is saved, the saved bundle's size is logged too.
 */
package com.veltanix.smarthome.commons.activities;

import android.os.Bundle;

import com.veltanix.smarthome.commons.utils.ActiveActivitiesTracker;
import com.veltanix.smarthome.commons.utils.FileLogger;
import com.veltanix.smarthome.commons.utils.Log;

/**
 * The app's base activity: logs every lifecycle step and reports creation, start, stop and
 * destruction to ActiveActivitiesTracker, so the application learns when it comes to the
 * foreground and goes to the background.
 */
public abstract class TraceableActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bundle is null on a first creation and non-null on recreation, which the log shows.
        Log.d("onCreate " + this + ": " + savedInstanceState, Log.Category.LIFECYCLE_ACTIVITIES);
        super.onCreate(savedInstanceState);
        // Reported after super.onCreate, so the activity is already themed and created when
        // counted.
        ActiveActivitiesTracker.activityCreated();
    }

    @Override
    protected void onStart() {
        Log.d("onStart " + this, Log.Category.LIFECYCLE_ACTIVITIES);
        super.onStart();
        // Reported after super.onStart, with the activity itself.
        ActiveActivitiesTracker.activityStarted(this);
    }

    @Override
    protected void onResume() {
        Log.d("onResume " + this, Log.Category.LIFECYCLE_ACTIVITIES);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d("onPause " + this, Log.Category.LIFECYCLE_ACTIVITIES);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d("onSaveInstanceState " + this + ": " + outState, Log.Category.LIFECYCLE_ACTIVITIES);
        super.onSaveInstanceState(outState);
        // Logged after super has filled outState, so the size includes the views' saved state.
        FileLogger.logBundleDataSize(outState);
    }

    @Override
    protected void onStop() {
        Log.d("onStop " + this, Log.Category.LIFECYCLE_ACTIVITIES);
        // Reported before super.onStop, while the activity is still started.
        ActiveActivitiesTracker.activityStopped(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("onDestroy " + this, Log.Category.LIFECYCLE_ACTIVITIES);
        // Reported before super.onDestroy.
        ActiveActivitiesTracker.activityDestroyed();
        super.onDestroy();
    }
}
