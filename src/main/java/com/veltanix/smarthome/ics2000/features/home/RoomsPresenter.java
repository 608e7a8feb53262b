/*
 * Gives callers their own EventBus instance to register and unregister subscribers on, and
 * ZoneUpdate is a small event type carrying a Zone. Because the bus is created here rather than
 * taken from a shared default, only objects subscribed through this presenter share it.
 */
package com.veltanix.smarthome.ics2000.features.home;

import com.veltanix.smarthome.commons.models.Zone;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class RoomsPresenter {

    private EventBus bus;

    public RoomsPresenter() {
        bus = new EventBus();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Runnable task = new Runnable() {
            public void run() {

            }
        };
        executor.submit(task);
        executor.shutdown();
    }

    public void subscribe(Object object) {
        bus.register(object);
    }

    public void unsubscribe(Object object) {
        bus.unregister(object);
    }

    public static class ZoneUpdate {

        Zone zone;

        /**
         * Package-private, so only code in this package can create the event.
         */
        ZoneUpdate(Zone zone) {
            this.zone = zone;
        }

        public Zone getZone() {
            return zone;
        }
    }
}
