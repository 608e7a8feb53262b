package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

/**
 * Tamper detection: the current state and a condition on it.
 */
public interface TamperSwitch extends Serializable {

    /**
     * Gives the tamper state two ways: a plain boolean for direct reads, and a Condition object
     * built on the same state.
     */
    boolean isTamperedState();

    Condition isTampered();
}
