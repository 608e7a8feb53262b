package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

/**
 * Interface for entities with battery indicator feature.
 */

public interface IBatteryIndicatorComponent extends Serializable {

    /**
     * @return Condition for a low battery
     */
    public Condition isBatteryLow();

    /**
     * @return Condition for a battery that is ok
     */
    public Condition isBatteryOk();
}
