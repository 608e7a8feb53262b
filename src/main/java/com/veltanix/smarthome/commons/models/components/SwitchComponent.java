package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

/**
 * On/off feature: actions to switch, and conditions on the current state (is) or on the change into
 * it (turned).
 */
public interface SwitchComponent extends Serializable {

    Action turnOn();

    Action turnOff();

    Condition isOn();

    Condition isTurnedOn();

    Condition isOff();

    Condition isTurnedOff();
}
