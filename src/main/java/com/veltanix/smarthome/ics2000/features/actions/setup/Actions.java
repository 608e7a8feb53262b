/*
 * Turns a chosen list item into the actions it stands for, reading back the states set on the
 * model. Types are tested in a fixed order, with lights, light groups, dimmers and the security
 * module before the general Entity case, and an item of no known kind yields an empty list.
 */
package com.veltanix.smarthome.ics2000.features.actions.setup;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.ActionSequence;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class Actions {

    /**
     * The singleton and empty results are immutable, so callers must not add to the returned list
     * in those branches.
     */
    public static List<IAction> extractFrom(Object object) {
        if (object instanceof ZigbeeLight) {
            ZigbeeLight light = (ZigbeeLight) object;

            // Only state ids 1, 4, 5, 8, 9 and 11 become separate actions, and the TreeSet puts
            // them in ascending order. Example: a light that is on with states 1, 3, 5 and 20
            // yields turnOn, then actions for 1 and 5; state 3 is only checked below for the off
            // case.
            List<Integer> supported = new ArrayList<>();
            supported.add(1);
            supported.add(4);
            supported.add(5);
            supported.add(8);
            supported.add(9);
            supported.add(11);
            Set<Integer> stateIds = new TreeSet<>(light.states.keySet());
            stateIds.retainAll(supported);

            List<IAction> actions = new ArrayList<>();
            if (light.isOn()) {
                IAction turnOn = light.actionFactory.turnOn();
                actions.add(turnOn);
            }

            for (int stateId : stateIds) {
                IAction action = new Action(light, stateId, light.getState(stateId));
                actions.add(action);
            }

            // The off action is appended last, after any state actions.
            if (ZigbeeLight.VALUE_OFF.equals(light.getState(3))) {
                IAction turnOff = light.actionFactory.turnOff();
                actions.add(turnOff);
            }

            return actions;
        } else if (object instanceof ZigbeeLightGroup) {
            // The cast selects the private ZigbeeLightGroup overload at compile time, so this does
            // not recurse into the Object version; the Entity branch below works the same way.
            return extractFrom((ZigbeeLightGroup) object);
        } else if (object instanceof Dimmer) {
            Dimmer dimmer = (Dimmer) object;
            // An off dimmer yields just turnOff; otherwise state 1 decides between dimming to the
            // current level and a plain turnOn.
            if (dimmer.isOff()) {
                IAction off = dimmer.actionFactory.turnOff();
                return Collections.singletonList(off);
            } else {
                if (dimmer.hasState(1)) {
                    int level = dimmer.getLevel();
                    IAction action = dimmer.actionFactory.dim(level);
                    return Collections.singletonList(action);
                } else {
                    IAction on = dimmer.actionFactory.turnOn();
                    return Collections.singletonList(on);
                }
            }
        } else if (object instanceof SecurityModule) {
            SecurityModule module = (SecurityModule) object;
            // The armed flag picks arm or disarm.
            IAction action = module.isArmed() ? module.actionFactory.arm() : module.actionFactory
                    .disarm();
            return Collections.singletonList(action);
        } else if (object instanceof Entity) {
            return extractFrom((Entity) object);
        } else if (object instanceof ActionSequence) {
            ActionSequence sequence = (ActionSequence) object;
            List<IAction> actions = new ArrayList<>();
            // The actions are copied into a new list, so changing the result leaves the sequence's
            // list as it is.
            actions.addAll(sequence.actions);
            return actions;
        } else if (object instanceof NotificationViewModel) {
            NotificationViewModel model = (NotificationViewModel) object;
            // The type witness makes the result a List of IAction rather than a list of
            // Notification.
            return Collections.<IAction>singletonList(model.notification);
        } else if (object instanceof IAction) {
            IAction action = (IAction) object;
            return Collections.singletonList(action);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Same steps as the light case, but each state becomes a GroupAction on the group.
     */
    private static List<IAction> extractFrom(ZigbeeLightGroup group) {
        List<Integer> supported = new ArrayList<>();
        supported.add(1);
        supported.add(4);
        supported.add(5);
        supported.add(8);
        supported.add(9);
        supported.add(11);
        Set<Integer> stateIds = new TreeSet<>(group.states.keySet());
        stateIds.retainAll(supported);

        List<IAction> actions = new ArrayList<>();
        if (group.isOn()) {
            IAction turnOn = group.actionFactory.turnOn();
            actions.add(turnOn);
        }

        for (int stateId : stateIds) {
            IAction action = new GroupAction(group, stateId, group.getState(stateId), true);
            actions.add(action);
        }

        if (ZigbeeLight.VALUE_OFF.equals(group.getState(3))) {
            IAction turnOff = group.actionFactory.turnOff();
            actions.add(turnOff);
        }

        return actions;
    }

    /**
     * One plain Action per state entry, in the map's iteration order, with no filtering by id.
     */
    private static List<IAction> extractFrom(Entity entity) {
        List<IAction> actions = new ArrayList<>();

        for (Map.Entry<Integer, Long> entry : entity.states.entrySet()) {
            long value = entry.getValue();
            int id = entry.getKey();
            IAction action = new Action(entity, id, value);
            actions.add(action);
        }

        return actions;
    }

}
