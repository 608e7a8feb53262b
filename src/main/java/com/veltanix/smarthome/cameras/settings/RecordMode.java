/*
 * Lists the camera recording modes, each with a display string resource and an explicit device
 * number independent of its ordinal.
 */
package com.veltanix.smarthome.cameras.settings;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;

public enum RecordMode {
    OFF(R.string.off, 0),
    FULL_TIME(R.string.continuous_recording, 1),
    ALARM(R.string.record_on_motion, 2),
    MANUAL(R.string.manual, 3);

    private int resourceId;
    private int value;

    RecordMode(int resourceId, int value) {
        this.resourceId = resourceId;
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        ApplicationContext context = ApplicationContext.getInstance();
        return context.getString(this.resourceId);
    }

    /**
     * Matches the explicit number, not the ordinal. Any number outside 0 to 3, for example 4,
     * returns null, so callers must handle a missing mode.
     */
    public static RecordMode valueOf(int value) {
        for (RecordMode mode : values()) {
            if (value == mode.getValue()) {
                return mode;
            }
        }

        return null;
    }
}
