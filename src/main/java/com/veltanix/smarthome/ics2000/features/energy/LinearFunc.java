/*
 * Returns y = a·x + b, clamped to [minY, maxY] once setLimitY sets both limits together; for
 * example, with a=2, b=1 and limits 4..8, x=5 gives 11 and returns 8, and x=1 gives 3 and returns
 * 4.
 */
package com.veltanix.smarthome.ics2000.features.energy;

public class LinearFunc {

    private float a;
    private float b;

    private Float minY;
    private Float maxY;

    public LinearFunc(float a, float b) {
        this.a = a;
        this.b = b;
    }

    public float getY(float x) {
        float y = a * x + b;

        if (minY == null && maxY == null) {
            return y;
        }

        if (y > maxY) {
            return maxY;
        } else if (y < minY) {
            return minY;
        }

        return y;
    }

    public LinearFunc setLimitY(float minY, float maxY) {
        this.minY = minY;
        this.maxY = maxY;

        return this;
    }
}
