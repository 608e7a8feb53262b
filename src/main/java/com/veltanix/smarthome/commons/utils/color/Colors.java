/*
 * Static helpers that chain the color classes into Android ARGB ints. Each conversion builds the
 * intermediate models its source needs: Yxy goes through Xyz, HSV and HSL go through Rgb, and
 * mired goes through ColorTemperature. Each ends in Rgb.toArgb, which clamps the channels. darken
 * and isBrightColor work directly on ARGB ints.
 */
package com.veltanix.smarthome.commons.utils.color;

import android.graphics.Color;

/**
 * Conversions of the color models to ARGB ints as views draw them.
 */
public class Colors {

    /**
     * Perceived brightness (ITU-R BT.601 weights) from which dark text reads better than white.
     */
    private static final int BRIGHTNESS_THRESHOLD = 160;

    public static int convertYxyToArgb(Yxy color) {
        return color.toXyz().toRgb().toArgb();
    }

    public static Yxy convertRgbToYxy(Rgb color) {
        return color.toXyz().toYxy();
    }

    public static int convertHsvToArgb(Hsv color) {
        return color.toRgb().toArgb();
    }

    public static int convertHslToArgb(Hsl color) {
        return color.toRgb().toArgb();
    }

    /**
     * The fully saturated, full value color of the hue in degrees.
     */
    public static int convertHueToArgb(float hue) {
        return new Hsv(hue, 1f, 1f).toRgb().toArgb();
    }

    public static int convertTemperatureToArgb(float miredTemperature) {
        return ColorTemperature.fromMiredTemperature(miredTemperature).toArgb();
    }

    /**
     * Scales the red, green and blue channels by factor and keeps alpha; 0.8 gives a color 20%
     * darker.
     */
    public static int darken(int color, float factor) {
        // Math.min keeps factors above 1 within 255: red 200 times 1.5 gives 255, not 300, while
        // 200 times 0.8 gives 160.
        return Color.argb(Color.alpha(color),
                Math.min(255, Math.round(Color.red(color) * factor)),
                Math.min(255, Math.round(Color.green(color) * factor)),
                Math.min(255, Math.round(Color.blue(color) * factor)));
    }

    public static boolean isBrightColor(int color) {
        // The weights sum to 1000, so white scores 255. Pure green scores 149 and counts as dark;
        // yellow (255, 255, 0) scores 225 and counts as bright.
        int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return brightness >= BRIGHTNESS_THRESHOLD;
    }
}
