/*
 * Declares a Celsius temperature sensor with three parts: the last reading, an Action that
 * requests a reading, and four threshold conditions. The is variants test the current value
 * against the threshold, while the becomes variants test the crossing.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

/**
 * Temperature sensor in degrees Celsius, with conditions on the current value (is) or on crossing a
 * threshold (becomes).
 */
public interface Thermometer extends Serializable {

    /**
     * Boxed, so it is null until a reading has arrived.
     */
    Float getTemperature();

    Action requestTemperature();

    Condition isGreaterThan(float temperature);

    Condition becomesGreaterThan(float temperature);

    Condition isLessThan(float temperature);

    Condition becomesLessThan(float temperature);
}
