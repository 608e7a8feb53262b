/*
 * One eager instance, reached through getInstance, forwards each entry to android.util.Log.println
 * at the level that the priority maps to.
 */
package com.veltanix.smarthome.commons.utils;

/**
 * Log strategy that writes to the Android system log, with the thread name in front of each
 * message.
 */
public class AndroidLogger implements Log.Strategy {

    private static AndroidLogger instance = new AndroidLogger();

    public static AndroidLogger getInstance() {
        return instance;
    }

    private AndroidLogger() {
    }

    @Override
    public void log(Log.Priority priority, String tag, String msg) {
        android.util.Log.println(priority.getLevel(), tag, Log.getThreadName() + " " + msg);
    }
}
