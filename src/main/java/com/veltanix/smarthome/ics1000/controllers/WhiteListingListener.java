/*
 * Callback that is handed the new MAC address string when it changes.
 */
package com.veltanix.smarthome.ics1000.controllers;

public interface WhiteListingListener
{
    void macAddressChanged(String macAddress);
}
