/*
 * An Item that points at one of two app tabs; destination() sets the target and returns the item
 * for chaining, and getDestination() reads it back.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

class RedirectItem extends Item {

    public enum Destination {
        SECURITY_TAB,
        CAMERA_TAB
    }

    private Destination mDestination;

    Destination getDestination() {
        return mDestination;
    }

    Item destination(Destination destination) {
        setDestination(destination);
        return this;
    }

    private void setDestination(Destination destination) {
        mDestination = destination;
    }
}
