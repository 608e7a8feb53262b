package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

/**
 * Interface for entities with arm-disarm feature
 */

public interface IArmDisarmComponent extends Serializable {

    /**
     * Action to arm the entity.
     * @return Action
     */
    public Action arm();

    /**
     * Action to disarm the entity.
     * @return Action
     */
    public Action disarm();

    /**
     * Condition that triggers when entity is armed.
     * @return Condition
     */
    public Condition isArmed();

    /**
     * Condition that triggers when entity is disarmed.
     * @return Condition
     */
    public Condition isDisarmed();
}
