/*
 * Lists the allowed gaps between notifications, each stored in seconds. `toString` labels each one
 * in minutes or seconds using localized unit strings, and `valueOf(int)` maps any raw number of
 * seconds onto a constant.
 */
package com.veltanix.smarthome.cameras.settings;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;

import java.util.Locale;

public enum NotificationInterval {
    ONCE_EVERY_20_SEC(20),
    ONCE_EVERY_5_MIN(5 * 60),
    ONCE_EVERY_10_MIN(10 * 60),
    ONCE_EVERY_15_MIN(15 * 60),
    ONCE_EVERY_20_MIN(20 * 60),
    ONCE_EVERY_25_MIN(25 * 60),
    ONCE_EVERY_30_MIN(30 * 60),
    ONCE_EVERY_45_MIN(45 * 60),
    ONCE_EVERY_60_MIN(60 * 60);

    private int value;

    NotificationInterval(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }

    @Override
    public String toString(){
        // Values of 60 or more are shown in whole minutes, for example 900 gives "15" plus the
        // minutes string. Only `ONCE_EVERY_20_SEC` (20) takes the seconds branch.
        if (value >= 60) {
            return String.format(Locale.US, "%d %s", value / 60, ApplicationContext.getInstance().getString(R.string.minutes));
        }
        else {
            return String.format(Locale.US, "%d %s", value, ApplicationContext.getInstance().getString(R.string.seconds));
        }
    }

    /**
     * Returns the first constant whose seconds are at least `value`, which relies on ascending
     * declaration order. For example, 100 gives `ONCE_EVERY_5_MIN` (300), 0 gives
     * `ONCE_EVERY_20_SEC`, and anything above 3600 falls back to `ONCE_EVERY_60_MIN`.
     */
    public static NotificationInterval valueOf(int value) {
        for (NotificationInterval interval : values()) {
            if (value <= interval.getValue()) {
                return interval;
            }
        }

        return ONCE_EVERY_60_MIN;
    }

}
