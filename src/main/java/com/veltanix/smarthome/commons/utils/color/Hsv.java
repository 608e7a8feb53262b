/*
 * HSV color with getters and a conversion to Rgb using the six-sector hue formula.
 */
package com.veltanix.smarthome.commons.utils.color;

/**
 * Hue in degrees 0..360, saturation and value in 0..1.
 */
public class Hsv {

    private final float hue;
    private final float saturation;
    private final float value;

    public Hsv(float hue, float saturation, float value) {
        this.hue = hue;
        this.saturation = saturation;
        this.value = value;
    }

    public float getHue() {
        return hue;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getValue() {
        return value;
    }

    public Rgb toRgb() {
        float chroma = value * saturation;
        // Wraps any hue, negative or above 360, into 0..360 before splitting it into six 60-degree
        // sectors: -60 becomes 300, which is sector 5.
        float sector = (((hue % 360) + 360) % 360) / 60f;
        // x is the middle channel, rising and falling with the position inside the sector; m lifts
        // every channel so the largest equals value. Example: hue 90, saturation 1, value 1 give
        // chroma 1, sector 1.5, x 0.5 and m 0, so red 0.5, green 1, blue 0.
        float x = chroma * (1 - Math.abs(sector % 2 - 1));
        float m = value - chroma;

        float r, g, b;
        if (sector < 1) {
            r = chroma; g = x; b = 0;
        } else if (sector < 2) {
            r = x; g = chroma; b = 0;
        } else if (sector < 3) {
            r = 0; g = chroma; b = x;
        } else if (sector < 4) {
            r = 0; g = x; b = chroma;
        } else if (sector < 5) {
            r = x; g = 0; b = chroma;
        } else {
            r = chroma; g = 0; b = x;
        }
        return new Rgb(r + m, g + m, b + m);
    }
}
