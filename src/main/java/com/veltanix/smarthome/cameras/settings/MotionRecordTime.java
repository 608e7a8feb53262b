/*
 * Lists the motion-triggered recording lengths a camera can use, each holding a number of seconds.
 * The label shows that number followed by the app's localized "seconds" string. `valueOf(int)`
 * maps any raw device number onto one of these constants.
 */
package com.veltanix.smarthome.cameras.settings;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;

import java.util.Locale;

public enum MotionRecordTime {
    ONE_SEC(1),
    TWO_SEC(2),
    THREE_SEC(3),
    FOUR_SEC(4),
    FIVE_SEC(5),
    SIX_SEC(6),
    TEN_SEC(10),
    FIFTEEN_SEC(15),
    TWENTY_SEC(20),
    TWENTYFIVE_SEC(25);

    private int value;

    MotionRecordTime(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }

    @Override
    public String toString(){
        return String.format(Locale.US, "%d %s", value, ApplicationContext.getInstance().getString(R.string.seconds));
    }

    /**
     * Relies on the constants being declared in ascending order and returns the first one whose
     * seconds are at least `value`. So 7 gives `TEN_SEC`, 0 or a negative number gives `ONE_SEC`,
     * and anything above 25 gives `FIVE_SEC` rather than the largest option.
     */
    public static MotionRecordTime valueOf(int value) {
        for (MotionRecordTime time : values()) {
            if (value <= time.getValue()) {
                return time;
            }
        }

        return FIVE_SEC;
    }

}
