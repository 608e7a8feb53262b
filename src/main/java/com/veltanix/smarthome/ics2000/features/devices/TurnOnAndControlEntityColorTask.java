/*
 * Runs the turn-on-then-control flow but sends the final action as a colour control. It inherits
 * the switch-state check and the turn-on step from TurnOnAndControlEntityTask and replaces only
 * controlEntity. runnable wraps it in a Task whose onError reports through onControlFailed.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.utils.Task;

public class TurnOnAndControlEntityColorTask extends TurnOnAndControlEntityTask {

    public static Runnable runnable(
            Entity entity,
            Action turnOn,
            Action action,
            ControlEntityTask.Callback callback
    ) {
        TurnOnAndControlEntityTask task = new TurnOnAndControlEntityColorTask(entity, turnOn, action, callback);
        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                callback.onControlFailed(errorCode);
            }
        };
    }

    public TurnOnAndControlEntityColorTask(
            Entity entity,
            Action turnOn,
            Action action,
            ControlEntityTask.Callback callback
    ) {
        super(entity, turnOn, action, callback);
    }

    @Override
    protected void controlEntity(
            Entity entity,
            Action action,
            ControlEntityTask.Callback callback
    ) {
        // The parent's call() invokes this either directly or after the turn-on succeeds, and the
        // same caller callback receives the result.
        ControlEntityColorTask.runnable(entity, action, callback).run();
    }
}
