/*
 * A Callable whose call does no work and returns null.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import java.util.concurrent.Callable;

public class SetColorTask implements Callable<Void> {

    @Override
    public Void call() throws Exception {
        return null;
    }
}
