/*
 * Siren alarm contract: one Action that activates the alarm and one Condition testing whether it
 * is activated.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

/**
 * Alarm activation feature of a siren.
 */
public interface IAlarmActivationComponent extends Serializable {

    Action activateAlarm();

    Condition isAlarmActivated();
}
