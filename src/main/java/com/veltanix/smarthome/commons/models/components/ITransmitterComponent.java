package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

/**
 * Interface for entities with transmitter feature.
 */

public interface ITransmitterComponent extends Serializable {

    /**
     * Condition that triggers when entity is pressed
     * @return Condition
     */
    public Condition isPressed();
}
