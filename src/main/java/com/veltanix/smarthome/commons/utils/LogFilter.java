/*
 * Default Log.Filter backed by one shared, mutable EnumSet of enabled categories. filter() passes
 * an entry only when every category it names is in the set, and setEnabled adds or removes a
 * category at runtime. The set starts with the categories listed below, so the others, such as
 * SERVICES or BUNDLE_DATA_SIZE, are dropped until enabled.
 */
package com.veltanix.smarthome.commons.utils;

import java.util.Arrays;
import java.util.EnumSet;

public class LogFilter implements Log.Filter {

    private static LogFilter instance = new LogFilter();
    public static final EnumSet<Log.Category> FILTERS = EnumSet.of(
            Log.Category.ALWAYS_LOG,
            Log.Category.DEFAULT,
            Log.Category.LIFECYCLE_ACTIVITIES,
            Log.Category.LIFECYCLE_FRAGMENTS,
            Log.Category.BROADCASTS,
            Log.Category.THREADS,
            Log.Category.ASYNC_TASKS,
            Log.Category.ICS2000_NETWORK_INFO,
            Log.Category.ICS2000_INCOMING_COMMUNICATION,
            Log.Category.ICS2000_OUTGOING_COMMUNICATION,
            Log.Category.ICS2000_OUTGOING_ANNOUNCEMENTS,
            Log.Category.IPC2000_INCOMING_COMMUNICATION,
            Log.Category.IPC2000_OUTGOING_COMMUNICATION,
            Log.Category.IPC2000_VIDEO,
            Log.Category.RULES,
            Log.Category.SECURITY
    );

    public static LogFilter getInstance() {
        return instance;
    }

    private LogFilter() {
    }

    @Override
    public boolean filter(Log.Category... category) {
        // E.g. (DEFAULT, RULES) passes, (DEFAULT, SERVICES) fails, and an empty list passes.
        return FILTERS.containsAll(Arrays.asList(category));
    }

    @Override
    public void setEnabled(Log.Category category, boolean enabled) {
        if (enabled) {
            FILTERS.add(category);
        } else {
            FILTERS.remove(category);
        }
    }

    @Override
    public String toString() {
        return FILTERS.toString();
    }
}
