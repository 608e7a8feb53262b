/*
 * Applies a GroupAction to a group entity, first switching the group on when needed. The turn-on
 * step runs when the entity has a SwitchComponent and its ZigbeeLightGroup.GroupSwitchComponent
 * reports that not all members are on. After a successful turn-on, the group component's
 * turnAllMembersOn is called before the requested action is sent. Turn-on failures go to the
 * caller's callback and the action is skipped. Subclasses override controlGroup to change how the
 * final action is sent.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.concurrent.Callable;

public class TurnOnAndControlGroupTask implements Callable<Void> {

    private Entity entity;

    private GroupAction turnOn;

    private GroupAction action;

    private ControlEntityTask.Callback callback;

    public static Runnable newTask(
            Entity entity,
            GroupAction turnOn,
            GroupAction action,
            ControlEntityTask.Callback callback
    ) {

        TurnOnAndControlGroupTask controlTask = new TurnOnAndControlGroupTask(entity, turnOn, action, callback);

        return new Task(controlTask) {

            @Override
            public void onError(int errorCode) {
                callback.onControlFailed(errorCode);
            }
        };
    }

    protected TurnOnAndControlGroupTask(
            Entity entity,
            GroupAction turnOn,
            GroupAction action,
            ControlEntityTask.Callback callback
    ) {
        this.entity = entity;
        this.turnOn = turnOn;
        this.action = action;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        if (hasGroupOnOffFunction() && !areAllMembersOn()) {
            ControlGroupTask.newTask(entity, turnOn, new ControlEntityTask.Callback() {

                @Override
                public void onControlSuccess() {
                    // This runs only after the turn-on reported success, and before the requested
                    // action is sent.
                    turnAllMembersOn(entity);
                    controlGroup(entity, action, callback);
                }

                @Override
                public void onControlFailed(int errorCode) {
                    callback.onControlFailed(errorCode);
                }
            }).run();
        } else {
            controlGroup(entity, action, callback);
        }
        return null;
    }

    /**
     * Only the plain SwitchComponent is checked here. An entity with a SwitchComponent but no
     * GroupSwitchComponent counts as all-on in areAllMembersOn, so it skips the turn-on.
     */
    private boolean hasGroupOnOffFunction() {
        return entity.has(SwitchComponent.class);
    }

    private boolean areAllMembersOn() {
        if (entity.has(ZigbeeLightGroup.GroupSwitchComponent.class)) {
            return entity.get(ZigbeeLightGroup.GroupSwitchComponent.class).areAllMembersOn();
        } else {
            return true;
        }
    }

    private void turnAllMembersOn(Entity entity) {
        if (entity.has(ZigbeeLightGroup.GroupSwitchComponent.class)) {
            entity.get(ZigbeeLightGroup.GroupSwitchComponent.class).turnAllMembersOn();
        }
    }

    /**
     * By default the action is sent with ControlGroupTask, and the returned Runnable is run
     * directly on the calling thread.
     */
    protected void controlGroup(
            Entity entity,
            GroupAction action,
            ControlEntityTask.Callback callback
    ) {
        ControlGroupTask.newTask(entity, action, callback).run();
    }
}
