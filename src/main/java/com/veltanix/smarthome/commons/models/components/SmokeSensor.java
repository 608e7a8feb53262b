/*
 * Declares four Condition factories for smoke detection: two cover smoke being present and two
 * cover smoke being absent, each pair split into state and change.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

/**
 * Smoke detection: conditions on the detected state, and on the change into it.
 */
public interface SmokeSensor extends Serializable {

    Condition isSmokeDetected();

    Condition isDetectingSmoke();

    Condition isSmokeNotDetected();

    Condition isNotDetectingSmoke();
}
