/*
 * Lets one thread block until another calls wakeUp or a timeout passes. waitFor resets its state,
 * schedules a timer that calls wakeUp(null), and waits on the instance monitor, which wait
 * releases so wakeUp can enter.
 */
package com.veltanix.smarthome.commons.net;

import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A helper class for synchronous message handling.
 */
public class Recipient<Update> {

    private Update received;
    private volatile boolean waiting;
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Recipient.this.wakeUp(null);
        }
    };

    /**
     * @param timeout time to wait in milliseconds
     * @return received update
     * @throws GeneralTaskException with code -3 when the timeout expired
     */
    public synchronized Update waitFor(int timeout) throws Exception {
        ScheduledExecutorService scheduler =
                Executors.newSingleThreadScheduledExecutor();
        Future handle;
        try {
            waiting = true;
            received = null;
            handle = scheduler.schedule(timeoutRunnable,
                    timeout, TimeUnit.MILLISECONDS);
            while (waiting) {
                this.wait();
            }
        } finally {
            scheduler.shutdownNow();
        }
        // cancel fails once the timer task has run, so false means the timeout ended the wait;
        // with timeout 2000 and a wakeUp after 500 ms, cancel succeeds and received is returned.
        if (!handle.cancel(true)) {
            throw new GeneralTaskException(-3);
        } else {
            return received;
        }
    }

    public synchronized void wakeUp(Update update) {
        received = update;
        waiting = false;
        this.notify();
    }

}
