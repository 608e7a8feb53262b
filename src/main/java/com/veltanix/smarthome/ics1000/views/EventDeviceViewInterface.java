/*
 * Callback the hosting Context implements; EventDeviceView calls it when a row's check box becomes
 * checked.
 */
package com.veltanix.smarthome.ics1000.views;

public interface EventDeviceViewInterface {
    abstract void updateChecks(EventDeviceView deviceView);
}
