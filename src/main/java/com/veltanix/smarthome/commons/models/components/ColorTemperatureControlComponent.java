/*
 * Color temperature contract: read the current mired value and build an Action that sets it,
 * optionally with a transition in seconds.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.actions.Action;

import java.io.Serializable;

/**
 * White color temperature feature; temperatures are in mireds.
 */
public interface ColorTemperatureControlComponent extends Serializable {

    float getColorTemperature();

    Action setColor(float miredTemperature);

    Action setColor(float miredTemperature, int transitionTimeInSec);
}
