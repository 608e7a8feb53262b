/*
 * Reports whether a collection holds an action that switches its own entity off.
 */
package com.veltanix.smarthome.commons.utils;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;

import java.util.Collection;

public final class Actions {

    public static boolean containsLightOffAction(Collection<IAction> actions) {
        for (IAction action : actions) {
            if (action instanceof EntityAction) {
                EntityAction entityAction = (EntityAction) action;
                Entity entity = entityAction.entity;
                // The entity's switch turnOff action is rebuilt and compared with equals, so a
                // match relies on Action equality. Items that are not EntityAction are skipped,
                // and an empty collection yields false.
                if (entity.has(SwitchComponent.class) && entity.get(SwitchComponent.class).turnOff().equals(action)) {
                    return true;
                }
            }
        }

        return false;
    }
}
