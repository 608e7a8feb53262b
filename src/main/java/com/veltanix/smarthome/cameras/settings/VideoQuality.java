/*
 * Lists the video quality levels; each constant's number is its ordinal and its label is a string
 * resource.
 */
package com.veltanix.smarthome.cameras.settings;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;

public enum VideoQuality {
    UNKNOWN(R.string.unknown),
    MAX(R.string.hd),
    ULTRA_HIGH(R.string.extra_high),
    HIGH(R.string.high),
    MEDIUM(R.string.medium),
    LOW(R.string.low);

    int resourceId;

    VideoQuality(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * 0 and every out-of-range number give `UNKNOWN`, which has ordinal 0. For example, 3 gives
     * `HIGH`, while 6 or -1 gives `UNKNOWN`.
     */
    public static VideoQuality parse(int v) {
        VideoQuality[] enumArray = VideoQuality.values();
        if (v > 0 && v < enumArray.length)
            return enumArray[v];
        else
            return UNKNOWN;
    }

    public int getValue() {
        return this.ordinal();
    }

    @Override
    public String toString() {
        ApplicationContext context = ApplicationContext.getInstance();
        return context.getString(this.resourceId);
    }
}
