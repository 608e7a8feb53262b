/*
 * Supplies the conditions of a contact sensor, two for open and two for closed.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

/**
 * Contact (door/window) sensor: conditions on the open or closed state, and on the change into it.
 */
public interface IContactSensorComponent extends Serializable {

    Condition isOpen();

    Condition isBeingOpened();

    Condition isClosed();

    Condition isBeingClosed();
}
