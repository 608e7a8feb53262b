/*
 * Eagerly created singleton Executor that runs commands on the main thread; each execute builds a
 * fresh Handler on the main Looper and posts the command to it.
 */
package com.veltanix.smarthome.commons.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {

    private static MainThreadExecutor instance = new MainThreadExecutor();

    public static MainThreadExecutor getInstance() {
        return instance;
    }

    private MainThreadExecutor() {
    }

    @Override
    public void execute(Runnable command) {
        new Handler(Looper.getMainLooper()).post(command);
    }
}
