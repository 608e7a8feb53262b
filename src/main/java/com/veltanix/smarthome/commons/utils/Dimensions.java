package com.veltanix.smarthome.commons.utils;

import android.content.Context;

/**
 * Methods used to scale dimensions by the display density.
 */

public class Dimensions
{
    /** Converts a number of density-independent spaces to pixels. */

    public static int getSpaces(Context context, int spaces)
    {
        // The result is truncated, not rounded: with density 1.5, 3 spaces become 4 pixels (4.5
        // truncated).
        return (int)(spaces * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales the specified value by the display density.
     * @param context Caller context.
     * @param dp Value to be scaled.
     * @return Value multiplied by the display density.
     */

    public static int toPixels(Context context, int dp)
    {
        // Multiplies by density, i.e. converts dp to pixels: with density 2.0, 10 becomes 20.
        return (int)(dp * context.getResources().getDisplayMetrics().density);
    }
}
