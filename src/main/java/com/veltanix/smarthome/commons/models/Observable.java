/*
 * Contract for objects that keep observers and tell them when their data changes.
 */
package com.veltanix.smarthome.commons.models;

public interface Observable {

    void addObserver(Object observer);

    void removeObserver(Object observer);

    void notifyDataChanged();
}
