/*
 * Supplies the link conditions of a wireless device, two for connected and two for disconnected.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

/**
 * Connection state of a wireless device: conditions on being connected, and on the change into it.
 */
public interface IConnectionComponent extends Serializable {

    Condition isConnected();

    Condition isBeingConnected();

    Condition isDisconnected();

    Condition isBeingDisconnected();
}
