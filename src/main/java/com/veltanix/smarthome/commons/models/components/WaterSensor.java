/*
 * Contract for a water sensor that exposes its current detection state, and its water-detected
 * state, as Conditions.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

public interface WaterSensor extends Serializable
{
    Condition isDetectingWater();

    Condition isNotDetectingWater();

    Condition isWaterDetected();

    Condition isWaterNotDetected();
}
