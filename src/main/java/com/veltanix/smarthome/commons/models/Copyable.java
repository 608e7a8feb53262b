/*
 * Declares one copy method, returning Object, for types that can duplicate themselves.
 */
package com.veltanix.smarthome.commons.models;

public interface Copyable {
    Object copy();
}
