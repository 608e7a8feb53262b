/*
 * Null-tolerant equality: two nulls or the same reference are equal, otherwise the first
 * argument's equals decides.
 */
package com.veltanix.smarthome.commons.utils.compat;

/**
 * Compatibility class for {@code java.util.Objects}.
 */
public class ObjectsCompat {

    public static boolean equals(Object objectA, Object objectB) {
        return (objectA == objectB) || (objectA != null && objectA.equals(objectB));
    }
}
