/*
 * sRGB color that converts between models. It is built from an ARGB int or channels, and it
 * converts to an ARGB int with clamping, to HSV from the largest and smallest channels, and to XYZ
 * after linearizing the gamma curve. Xyz.toRgb is the way back.
 */
package com.veltanix.smarthome.commons.utils.color;

import android.graphics.Color;

/**
 * sRGB color with gamma-encoded channels in 0..1.
 */
public class Rgb {

    private final float red;
    private final float green;
    private final float blue;

    public Rgb(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Alpha is dropped.
     */
    public Rgb(int argb) {
        // Each channel is divided by 255, so 255 becomes 1 and 128 about 0.502.
        this(Color.red(argb) / 255f, Color.green(argb) / 255f, Color.blue(argb) / 255f);
    }

    public int toArgb() {
        // Channels outside 0..1 are clamped before scaling, so 1.2 gives 255 and -0.1 gives 0.
        return Color.rgb(Math.round(clamp(red) * 255), Math.round(clamp(green) * 255), Math.round(clamp(blue) * 255));
    }

    /**
     * Hue in degrees 0..360, saturation and value in 0..1; grays get hue 0.
     */
    public Hsv toHsv() {
        float max = Math.max(red, Math.max(green, blue));
        float min = Math.min(red, Math.min(green, blue));
        float delta = max - min;

        float hue;
        if (delta == 0) {
            hue = 0;
        } else if (max == red) {
            // Java's % keeps the sign, so green below blue gives a negative hue, which is lifted
            // by 360 below: (1, 0, 0.5) gives -30 and then 330.
            hue = 60 * (((green - blue) / delta) % 6);
        } else if (max == green) {
            hue = 60 * (((blue - red) / delta) + 2);
        } else {
            hue = 60 * (((red - green) / delta) + 4);
        }
        if (hue < 0) {
            hue += 360;
        }

        float saturation = max == 0 ? 0 : delta / max;
        return new Hsv(hue, saturation, max);
    }

    /**
     * Linearizes the sRGB channels and applies the sRGB (D65) to CIE XYZ matrix.
     */
    public Xyz toXyz() {
        float r = linearize(red);
        float g = linearize(green);
        float b = linearize(blue);

        return new Xyz(
                0.4124f * r + 0.3576f * g + 0.1805f * b,
                0.2126f * r + 0.7152f * g + 0.0722f * b,
                0.0193f * r + 0.1192f * g + 0.9505f * b);
    }

    private static float linearize(float channel) {
        // Undoes the sRGB gamma: linear below 0.04045, a 2.4 power above it; 0.5 gives about
        // 0.214.
        return channel <= 0.04045f ? channel / 12.92f : (float) Math.pow((channel + 0.055f) / 1.055f, 2.4);
    }

    private static float clamp(float channel) {
        return Math.max(0f, Math.min(1f, channel));
    }
}
