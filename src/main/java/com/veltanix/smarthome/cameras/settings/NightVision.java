/*
 * Lists the night-vision modes; each constant's number is its declaration position and its label
 * is a string resource.
 */
package com.veltanix.smarthome.cameras.settings;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;

public enum NightVision {
    AUTOMATIC(R.string.automatic),
    MANUAL(R.string.manual),
    TIME(R.string.time);

    int resourceId;

    NightVision(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The check `v > 0` sends 0 to `AUTOMATIC` by the fallback rather than by indexing. Since
     * `AUTOMATIC` has ordinal 0, the result is the same. For example, 2 gives `TIME`, while 3 or
     * -1 gives `AUTOMATIC`.
     */
    public static NightVision parse(int v) {
        NightVision[] enumArray = NightVision.values();
        if (v > 0 && v < enumArray.length)
            return enumArray[v];
        else
            return AUTOMATIC;
    }

    /**
     * Equals the ordinal, so reordering or inserting constants changes the numbers that `parse`
     * maps back.
     */
    public int getValue() {
        return this.ordinal();
    }

    @Override
    public String toString() {
        ApplicationContext context = ApplicationContext.getInstance();
        return context.getString(this.resourceId);
    }
}
