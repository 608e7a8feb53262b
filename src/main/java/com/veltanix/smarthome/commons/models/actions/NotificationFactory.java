/*
 * Creates a new Notification for each security event, each with the title "security_alert" and a
 * fixed message string, so callers can change the result without affecting later calls.
 */
package com.veltanix.smarthome.commons.models.actions;

public class NotificationFactory {

    public NotificationFactory() {
    }

    public Notification createAlarmActivated() {
        return new Notification("security_alert", "notification_alarm_activated");
    }

    public Notification createContactOpened() {
        return new Notification("security_alert", "notification_contact_open");
    }

    public Notification createDeviceTampered() {
        return new Notification("security_alert", "notification_tampered");
    }

    public Notification createSirenDisconnected() {
        return new Notification("security_alert", "notification_siren_disconnected");
    }

    public Notification createMotionDetectedByCamera(){
        return new Notification("security_alert", "camera_motion_detected");
    }
}
