/*
 * Callback type for handing a task to be run on the UI thread.
 */
package com.veltanix.smarthome.commons.utils;

@Deprecated
public interface MainThread {
    void runOnUiThread(Runnable task);
}
