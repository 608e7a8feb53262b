/*
 * Adds the transition triggers for arming and disarming to the arm-disarm contract it extends.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.conditions.Condition;

/**
 * Arm-disarm feature with conditions on the change into either state as well.
 */
public interface ArmDisarmComponent extends IArmDisarmComponent {

    Condition isBeingArmed();

    Condition isBeingDisarmed();
}
