/*
 * Supplies two conditions for dusk and two for dawn.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

/**
 * Dusk sensor: conditions on dusk or dawn, and on detecting the change into it.
 */
public interface IDuskSensorComponent extends Serializable {

    Condition isDusk();

    Condition isDuskDetected();

    Condition isDawn();

    Condition isDawnDetected();
}
