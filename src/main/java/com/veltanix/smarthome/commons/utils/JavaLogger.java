/*
 * Default Log.Strategy that prints each entry to standard output as timestamp, pid-tid, priority
 * letter/tag, padded thread name and message, one line per call; unlike FileLogger it leaves out
 * the package name.
 */
package com.veltanix.smarthome.commons.utils;

import java.util.Locale;

public class JavaLogger implements Log.Strategy {

    private static JavaLogger instance = new JavaLogger();

    public static JavaLogger getInstance() {
        return instance;
    }

    private JavaLogger() {
    }

    @Override
    public void log(Log.Priority priority, String tag, String message) {
        System.out.printf(Locale.US, "%s %s %s/%s: %s %s\n",
                Log.getTimestamp(), Log.getProcessAndThreadIds(), priority,
                tag, Log.getThreadName(), message);
    }
}
