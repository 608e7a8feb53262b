/*
 * Adds four carbon monoxide conditions to the gas sensor contract, two for detection and two for
 * its absence.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

/**
 * Carbon monoxide detection: conditions on the detected state, and on the change into it.
 */
public interface CarbonMonoxideSensor extends IGasSensor, Serializable {

    Condition isCarbonMonoxideDetected();

    Condition isDetectingCarbonMonoxide();

    Condition isCarbonMonoxideNotDetected();

    Condition isNotDetectingCarbonMonoxide();
}
