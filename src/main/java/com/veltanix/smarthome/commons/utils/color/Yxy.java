/*
 * Converts chromaticity plus luminance to XYZ by scaling x and the remainder 1-x-y by luminance/y.
 */
package com.veltanix.smarthome.commons.utils.color;

/**
 * CIE xyY color: luminance Y and the chromaticity coordinates x and y, as Zigbee lights take them.
 */
public class Yxy {

    private final float luminance;
    private final float x;
    private final float y;

    public Yxy(float luminance, float x, float y) {
        this.luminance = luminance;
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    /**
     * The chromaticity coordinate y, not the luminance.
     */
    public float getY() {
        return y;
    }

    /**
     * A chromaticity y of 0 has no XYZ equivalent and gives black.
     */
    public Xyz toXyz() {
        if (y == 0) {
            return new Xyz(0f, 0f, 0f);
        }
        // Example: the D65 point (0.3127, 0.3290) with luminance 1 gives X about 0.950, Y 1 and Z
        // about 1.089.
        return new Xyz(x * luminance / y, luminance, (1 - x - y) * luminance / y);
    }
}
