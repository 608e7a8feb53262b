/*
 * Actuator contract: each method builds an Action to open, close, stop or invert the movement.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.actions.Action;

import java.io.Serializable;

/**
 * Actuator (shutter, screen) actions.
 */
public interface IActuatorComponent extends Serializable {

    Action open();

    Action close();

    Action stop();

    Action invert();
}
