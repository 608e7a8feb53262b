/*
 * Declares four Condition factories for a combined smoke and heat alarm: two cover danger being
 * present and two cover danger being absent.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

/**
 * Combined smoke and heat alarm: conditions on a detected danger, and on the change into it.
 */
public interface IFireAngelSensor extends Serializable {

    Condition isDangerDetected();

    Condition isDetectingDanger();

    Condition isDangerNotDetected();

    Condition isNotDetectingDanger();
}
