/*
 * Sits between chromaticity and RGB. toRgb applies the XYZ to linear sRGB matrix, drops negative
 * channels, rescales overbright colors and applies the sRGB gamma. toYxy splits luminance from
 * chromaticity.
 */
package com.veltanix.smarthome.commons.utils.color;

/**
 * CIE 1931 XYZ tristimulus values, with Y the luminance (1 is full brightness).
 */
public class Xyz {

    private final float x;
    private final float y;
    private final float z;

    public Xyz(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Colors outside the sRGB gamut lose their negative channels and, when a channel exceeds 1,
     * are scaled down as a whole so the hue is kept.
     */
    public Rgb toRgb() {
        float r = Math.max(0f, 3.2406f * x - 1.5372f * y - 0.4986f * z);
        float g = Math.max(0f, -0.9689f * x + 1.8758f * y + 0.0415f * z);
        float b = Math.max(0f, 0.0557f * x - 0.2040f * y + 1.0570f * z);

        float max = Math.max(r, Math.max(g, b));
        // Only a channel above 1 triggers scaling, by the largest channel: (2, 1, 0.5) becomes (1,
        // 0.5, 0.25). ColorTemperature's luminance of 100 relies on this to reach full brightness.
        if (max > 1f) {
            r /= max;
            g /= max;
            b /= max;
        }
        return new Rgb(compand(r), compand(g), compand(b));
    }

    /**
     * Black has no chromaticity and gets the D65 white point.
     */
    public Yxy toYxy() {
        float sum = x + y + z;
        if (sum == 0) {
            return new Yxy(0f, 0.3127f, 0.3290f);
        }
        // Chromaticity is each component over the sum, and Y is kept as the luminance.
        return new Yxy(y, x / sum, y / sum);
    }

    private static float compand(float channel) {
        // Inverse of Rgb.linearize: linear below 0.0031308 and a 1/2.4 power above it.
        return channel <= 0.0031308f ? 12.92f * channel : (float) (1.055 * Math.pow(channel, 1 / 2.4) - 0.055);
    }
}
