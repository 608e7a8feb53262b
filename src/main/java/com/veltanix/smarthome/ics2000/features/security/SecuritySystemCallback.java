/*
 * Host interface for the presses in the security list. SecurityFragment takes it from its host
 * context and passes it to its adapter. Resolve and add-device carry no position.
 */
package com.veltanix.smarthome.ics2000.features.security;

/**
 * What the rows of the security list ask of their host: the alarm control row passes arm, disarm,
 * panic, calm and resolve, the section header the add-device press, the device rows delete. The
 * position is the row's position in the list.
 */
public interface SecuritySystemCallback {

    void onArmPressed(int position);

    void onDisarmPressed(int position);

    void onPanicPressed(int position);

    void onCalmPressed(int position);

    void onResolvePressed();

    void onConfigurePressed(int position);

    void onDeletePressed(int position);

    void onAddDevicePressed();
}
