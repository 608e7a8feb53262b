/*
 * Converts a hue between degrees and a 0-254 device scale: 127 becomes 180 degrees, and toLong
 * maps 180 back to 127, dropping any fraction.
 */
package com.veltanix.smarthome.commons.models.actions;

public class HueValue {

    public static HueValue fromValue(long entityValue) {
        return new HueValue(entityValue);
    }

    private float hue;

    private HueValue(long entityValue) {
        this.hue = (float) entityValue * 360f / 254f;
    }

    public HueValue(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }

    public long toLong() {
        return (long) (hue * 254f / 360f);
    }
}
