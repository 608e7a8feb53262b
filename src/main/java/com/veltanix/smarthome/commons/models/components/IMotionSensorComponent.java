/*
 * Declares four Condition factories for a motion sensor: two cover motion being present and two
 * cover motion being absent, each pair split into state and change.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

/**
 * Motion sensor: conditions on the detected state, and on the change into it.
 */
public interface IMotionSensorComponent extends Serializable {

    Condition isMotionDetected();

    Condition isDetectingMotion();

    Condition isMotionNotDetected();

    Condition isNotDetectingMotion();
}
