/*
 * Converts lightness between a 0-254 device value and a fraction from 0 to 1 by dividing or
 * multiplying by 254, so 127 reads as 0.5.
 */
package com.veltanix.smarthome.commons.models.actions;

public class LightnessValue {

    public static LightnessValue fromValue(long entityValue) {
        return new LightnessValue(entityValue);
    }

    private float lightness;

    private LightnessValue(long entityValue) {
        this.lightness = (float) entityValue / 254f;
    }

    public LightnessValue(float lightness) {
        this.lightness = lightness;
    }

    public float getLightness() {
        return lightness;
    }

    public long toValue() {
        // This is the inverse of the constructor. Lightness 0.5 gives 127, 1.0 gives 254 and
        // 0.0 gives 0.
        return Math.round(lightness * 254f);
    }
}
