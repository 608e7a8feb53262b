/*
 * Converts to RGB by way of HSV, keeping the hue and translating saturation and lightness.
 */
package com.veltanix.smarthome.commons.utils.color;

/**
 * Hue in degrees 0..360, saturation and lightness in 0..1.
 */
public class Hsl {

    private final float hue;
    private final float saturation;
    private final float lightness;

    public Hsl(float hue, float saturation, float lightness) {
        this.hue = hue;
        this.saturation = saturation;
        this.lightness = lightness;
    }

    public Hsv toHsv() {
        // Example: saturation 1 and lightness 0.5 give value 1 and HSV saturation 2*(1-0.5/1) = 1.
        // Black, with value 0, gets saturation 0 instead of a division by zero.
        float value = lightness + saturation * Math.min(lightness, 1 - lightness);
        float hsvSaturation = value == 0 ? 0 : 2 * (1 - lightness / value);
        return new Hsv(hue, hsvSaturation, value);
    }

    public Rgb toRgb() {
        return toHsv().toRgb();
    }
}
