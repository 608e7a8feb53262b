/*
 * Holds a white point in kelvin and turns it into a color a view can draw. Mired values from
 * lights are inverted to kelvin. toArgb computes the chromaticity of the Planckian locus with
 * piecewise polynomials, then passes it through Yxy, Xyz and Rgb to get an ARGB int.
 */
package com.veltanix.smarthome.commons.utils.color;

/**
 * White light given by its correlated color temperature in kelvin; lights store it in mireds
 * (1,000,000 / kelvin).
 */
public class ColorTemperature {

    private static final float MIN_KELVIN = 1667f;
    private static final float MAX_KELVIN = 25000f;

    private final float kelvin;

    public ColorTemperature(float kelvin) {
        this.kelvin = kelvin;
    }

    /**
     * A temperature of 0 mired is infinitely blue and is taken as the highest supported kelvin.
     */
    public static ColorTemperature fromMiredTemperature(float mired) {
        // Example: 250 mired gives 4000 K, and 153 mired gives about 6536 K.
        return new ColorTemperature(mired <= 0 ? MAX_KELVIN : 1000000f / mired);
    }

    public float getMiredColorTemperature() {
        // Inverse of fromMiredTemperature's scale: 4000 K gives 250 mired.
        return 1000000f / kelvin;
    }

    /**
     * Chromaticity of the Planckian locus (Kim et al. cubic spline, 1667 K to 25000 K; values
     * outside are clamped), shown at full brightness.
     */
    public int toArgb() {
        double t = Math.max(MIN_KELVIN, Math.min(MAX_KELVIN, kelvin));
        double t2 = t * t;
        double t3 = t2 * t;

        double x;
        // x is a cubic in 1/t, with one set of coefficients up to 4000 K and another above it.
        if (t <= 4000) {
            x = -0.2661239e9 / t3 - 0.2343589e6 / t2 + 0.8776956e3 / t + 0.179910;
        } else {
            x = -3.0258469e9 / t3 + 2.1070379e6 / t2 + 0.2226347e3 / t + 0.240390;
        }

        double y;
        // y is a cubic in x, but its three ranges are chosen by the clamped temperature, split at
        // 2222 K and 4000 K.
        if (t <= 2222) {
            y = -1.1063814 * x * x * x - 1.34811020 * x * x + 2.18555832 * x - 0.20219683;
        } else if (t <= 4000) {
            y = -0.9549476 * x * x * x - 1.37418593 * x * x + 2.09137015 * x - 0.16748867;
        } else {
            y = 3.0817580 * x * x * x - 5.87338670 * x * x + 3.75112997 * x - 0.37001483;
        }

        // A luminance above 1 lets toRgb scale the brightest channel to full.
        return new Yxy(100f, (float) x, (float) y).toXyz().toRgb().toArgb();
    }
}
