/*
 * Declares string lookup by resource id, with or without format arguments.
 */
package com.veltanix.smarthome.ics2000.features.rule.condition_types;

public interface ResourceProvider {

    String getString(int resID);
    String getString(int resID, Object... formatArgs);
}
