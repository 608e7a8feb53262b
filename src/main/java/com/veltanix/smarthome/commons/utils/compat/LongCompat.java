/*
 * Returns the same hash as Long.hashCode, computing it by hand before Android N.
 */
package com.veltanix.smarthome.commons.utils.compat;

import android.os.Build;

/**
 * Compatibility class for {@code java.lang.Long}.
 */
public class LongCompat {

    @SuppressWarnings("unused")
    public static int hashCode(long value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Long.hashCode(value);
        }
        else {
            // Folds the high half into the low half; for example 0x100000001 gives 1 ^ 1 = 0.
            return (int) (value ^ (value >>> 32));
        }
    }
}
