/*
 * Wraps a Notification so it can sit in the picker's rows as an observable, serializable item;
 * Actions.extractFrom unwraps it back to the notification.
 */
package com.veltanix.smarthome.ics2000.features.actions.setup;

import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.actions.Notification;

import java.io.Serializable;

public class NotificationViewModel extends SimpleObservable implements Serializable {
    public Notification notification;

    public NotificationViewModel(Notification notification) {
        this.notification = notification;
    }

}
