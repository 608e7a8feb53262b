/*
 * Holds the day of week and the start and end times being edited as a single static instance that
 * the time frame screens share. newInstance replaces that instance from a TimeFrame. getInstance
 * returns the current instance, or rebuilds it from a Bundle that save wrote, for when the static
 * field is empty after the process was recreated. So each screen must call save when it saves its
 * state, and newInstance must run before getInstance is called with a null state, which otherwise
 * returns null.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes;

import android.os.Bundle;

import com.veltanix.smarthome.commons.models.conditions.TimeFrame;
import com.veltanix.smarthome.commons.models.time.WeekDate;

/**
 * The time frame being built by the time frame screens, shared between them. It is seeded with
 * newInstance before the first screen starts; each screen saves it with its state so it survives
 * the process being recreated.
 */
public class TimeFrameAndroidRepository {

    /**
     * save and getInstance must use the same three keys; each key holds one Parcelable view model.
     */
    private static final String KEY_WEEK_DATE = "time_frame_week_date";
    private static final String KEY_START_TIME = "time_frame_start_time";
    private static final String KEY_END_TIME = "time_frame_end_time";

    /**
     * Static, so it lasts as long as the process. While it is set, getInstance ignores any saved
     * state; only newInstance replaces it.
     */
    private static TimeFrameAndroidRepository instance;

    /**
     * Package-private, so the screens in this package read and change the three parts directly.
     */
    WeekDateViewModel weekDate;
    TimeViewModel startTime;
    TimeViewModel endTime;

    private TimeFrameAndroidRepository(WeekDateViewModel weekDate, TimeViewModel startTime, TimeViewModel endTime) {
        this.weekDate = weekDate;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public static TimeFrameAndroidRepository newInstance(TimeFrame timeFrame) {
        // Start and end share the start's date, as every frame built here does.
        WeekDate weekDate = timeFrame.start.date instanceof WeekDate ? (WeekDate) timeFrame.start.date : new WeekDate();
        // Each part is wrapped in its own view model. The end's date is dropped, and a start date
        // that is not a WeekDate becomes a new WeekDate.
        instance = new TimeFrameAndroidRepository(new WeekDateViewModel(weekDate),
                new TimeViewModel(timeFrame.start.time), new TimeViewModel(timeFrame.end.time));
        return instance;
    }

    /**
     * The shared instance, or the one saved in the given state when the process was recreated.
     */
    public static TimeFrameAndroidRepository getInstance(Bundle savedInstanceState) {
        // Rebuilds only when the static field is empty and a state is given; with no instance and
        // no state the result is null.
        if (instance == null && savedInstanceState != null) {
            instance = new TimeFrameAndroidRepository(
                    savedInstanceState.<WeekDateViewModel>getParcelable(KEY_WEEK_DATE),
                    savedInstanceState.<TimeViewModel>getParcelable(KEY_START_TIME),
                    savedInstanceState.<TimeViewModel>getParcelable(KEY_END_TIME));
        }
        return instance;
    }

    public void save(Bundle outState) {
        outState.putParcelable(KEY_WEEK_DATE, weekDate);
        outState.putParcelable(KEY_START_TIME, startTime);
        outState.putParcelable(KEY_END_TIME, endTime);
    }
}
