package com.veltanix.smarthome.ics2000.features.rule;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.conditions.Condition;

/**
 * Creates conditions configured for a specific entity.
 */
public interface ConditionFactory {

    /**
     * Build a condition model for a certain entity.
     *
     * @param entity the entity you wish to create a condition for
     * @return the condition model that is configured for the entity
     */
    Condition createCondition(Entity entity);

}
