package com.veltanix.smarthome.ics2000.features.energy;

/**
 * Time spans from real time through hour, day, week, month and year.
 */
public enum TimePeriod {
    REAL_TIME, HOUR, DAY, WEEK, MONTH, YEAR
}
