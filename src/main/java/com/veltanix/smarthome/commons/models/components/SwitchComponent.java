/*
 * Declares the on/off feature of a component: two Actions that switch it, and state conditions
 * from isOn and isOff. The default isTurnedOn and isTurnedOff reuse those conditions with only the
 * operator changed, so an implementation normally supplies just the four abstract methods.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;

import java.io.Serializable;

/**
 * On/off feature: actions to switch, and conditions on the current state (is) or on the change into
 * it (turned).
 */
public interface SwitchComponent extends Serializable {

    Action turnOn();

    Action turnOff();

    Condition isOn();

    Condition isOff();

    /**
     * By default the isOn condition with EQUAL_, which tests the change into the value.
     */
    default Condition isTurnedOn() {
        Condition on = isOn();
        return new Condition(on.getEntity(), on.getIndex(), RelationalOperator.EQUAL_, on.getValue());
    }

    /**
     * Mirrors isTurnedOn for the off state: it copies the entity, index and value from isOff and
     * sets only EQUAL_. An override of isOff therefore changes this condition too.
     */
    default Condition isTurnedOff() {
        Condition off = isOff();
        return new Condition(off.getEntity(), off.getIndex(), RelationalOperator.EQUAL_, off.getValue());
    }
}
