/*
 * Runs the group turn-on-then-control flow but sends the final group action as a colour control
 * through ControlGroupColorTask. It inherits the switch and member checks and the turn-on step
 * from TurnOnAndControlGroupTask and replaces only controlGroup. Because the constructor is
 * private, newTask is the only way to build one, and it reports Task errors through
 * onControlFailed.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.commons.utils.Task;

public class TurnOnAndControlGroupColorTask extends TurnOnAndControlGroupTask {

    public static Runnable newTask(
            Entity entity,
            GroupAction turnOn,
            GroupAction action,
            ControlEntityTask.Callback callback
    ) {

        TurnOnAndControlGroupColorTask controlTask = new TurnOnAndControlGroupColorTask(entity, turnOn, action, callback);

        return new Task(controlTask) {

            @Override
            public void onError(int errorCode) {
                callback.onControlFailed(errorCode);
            }
        };
    }

    private TurnOnAndControlGroupColorTask(
            Entity entity,
            GroupAction turnOn,
            GroupAction action,
            ControlEntityTask.Callback callback
    ) {
        super(entity, turnOn, action, callback);
    }

    @Override
    protected void controlGroup(
            Entity entity,
            GroupAction action,
            ControlEntityTask.Callback callback
    ) {
        // The parent's call() reaches this either directly or after a successful group turn-on,
        // and the same callback receives the outcome.
        ControlGroupColorTask.newTask(entity, action, callback).run();
    }
}
