/*
 * Pairs one Action that raises panic with one Condition testing for panic; implementations are
 * serializable because the interface extends Serializable.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

/**
 * Panic feature: an action raising panic and a condition on it.
 */
public interface PanicButton extends Serializable {

    Action panic();

    Condition isPanicking();
}
