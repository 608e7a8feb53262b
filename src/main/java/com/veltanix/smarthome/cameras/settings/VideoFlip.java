/*
 * Lists the ways a camera image can be flipped or mirrored; each constant's number is its ordinal
 * and its label is a string resource.
 */
package com.veltanix.smarthome.cameras.settings;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;

public enum VideoFlip {
    NORMAL(R.string.normal),
    FLIP(R.string.flip),
    MIRROR(R.string.mirror),
    FLIP_MIRROR(R.string.flip_and_mirror);

    private int resourceId;

    VideoFlip(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getValue() {
        return this.ordinal();
    }

    @Override
    public String toString() {
        ApplicationContext context = ApplicationContext.getInstance();
        return context.getString(this.resourceId);
    }

    /**
     * Finds the constant whose ordinal matches. Any number outside 0 to 3 returns null, so
     * reordering constants changes the mapping and callers must handle null.
     */
    public static VideoFlip valueOf(int value) {
        for (VideoFlip flip : values()) {
            if (value == flip.getValue()) {
                return flip;
            }
        }

        return null;
    }
}
