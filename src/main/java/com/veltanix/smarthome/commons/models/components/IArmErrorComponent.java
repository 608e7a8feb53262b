/*
 * Siren arm-error contract: an Action that signals an arm error and a Condition on that state.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

/**
 * Arm error feature of a siren.
 */
public interface IArmErrorComponent extends Serializable {

    Action armError();

    Condition isArmError();
}
