/*
 * Single-method predicate deciding whether a given object matches.
 */
package com.veltanix.smarthome.commons.utils;

public interface Matcher {
    boolean matches(Object object);
}
