/*
 * Gives each instance its own EventBus. Observers register on it, and notifyDataChanged posts the
 * instance itself as a sticky event, so sticky subscribers that register afterwards still receive
 * the latest posted event of that class.
 */
package com.veltanix.smarthome.commons.models;

import org.greenrobot.eventbus.EventBus;

public class SimpleObservable implements Observable {

    private transient EventBus bus = EventBus.builder()
                                             .logNoSubscriberMessages(false)
                                             .sendNoSubscriberEvent(false)
                                             .build();

    @Override
    public void addObserver(Object observer) {
        bus.register(observer);
    }

    @Override
    public void removeObserver(Object observer) {
        bus.unregister(observer);
    }

    @Override
    public void notifyDataChanged() {
        post(this);
    }

    public void post(Object event) {
        bus.postSticky(event);
    }
}
