/*
 * Lazily created singleton Executor that posts each command to a Handler on the main Looper, so
 * commands run later on the main thread in post order, even when execute is called from the main
 * thread.
 */
package com.veltanix.smarthome.commons.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainExecutor implements Executor {

    private static MainExecutor instance;
    private Handler handler = new Handler(Looper.getMainLooper());

    public static MainExecutor getInstance() {
        if (instance == null) {
            synchronized (MainExecutor.class) {
                // Checked again inside the lock, so two threads racing here create only one
                // instance.
                if (instance == null) {
                    instance = new MainExecutor();
                }
            }
        }
        return instance;
    }

    private MainExecutor() {
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
