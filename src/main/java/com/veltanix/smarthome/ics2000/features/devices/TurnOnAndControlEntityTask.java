/*
 * Makes sure an entity is switched on before an action is applied. If the entity has a
 * SwitchComponent that reports off, the task first runs the turnOn action and runs the requested
 * action only when that succeeds; otherwise it runs the action straight away. A failed turn-on
 * goes to the caller's onControlFailed, and the action is then skipped. Subclasses change how the
 * final action is sent by overriding controlEntity.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.concurrent.Callable;

public class TurnOnAndControlEntityTask implements Callable<Void> {

    private Entity entity;

    private Action turnOn;

    private Action action;

    private ControlEntityTask.Callback callback;

    public static Runnable runnable(
            Entity entity,
            Action turnOn,
            Action action,
            ControlEntityTask.Callback callback
    ) {
        TurnOnAndControlEntityTask task = new TurnOnAndControlEntityTask(entity, turnOn, action, callback);
        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                callback.onControlFailed(errorCode);
            }
        };
    }

    public TurnOnAndControlEntityTask(
            Entity entity,
            Action turnOn,
            Action action,
            ControlEntityTask.Callback callback
    ) {
        this.entity = entity;
        this.turnOn = turnOn;
        this.action = action;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        if (hasOnOffFunction() && !isOn()) {
            // The intermediate callback chains the two steps: the turn-on's onControlSuccess
            // starts the real action, so the action never runs before the turn-on reports success.
            ControlEntityTask.runnable(entity, turnOn, new ControlEntityTask.Callback() {

                @Override
                public void onControlSuccess() {
                    controlEntity(entity, action, callback);
                }

                @Override
                public void onControlFailed(int errorCode) {
                    callback.onControlFailed(errorCode);
                }
            }).run();
        } else {
            controlEntity(entity, action, callback);
        }
        return null;
    }

    private boolean hasOnOffFunction() {
        return entity.has(SwitchComponent.class);
    }

    /**
     * Entities without a switch count as on. Together with hasOnOffFunction, only switchable
     * entities that report off trigger the turn-on step.
     */
    private boolean isOn() {
       if (entity.has(SwitchComponent.class)) {
           return entity.get(SwitchComponent.class).isOn().isTrue();
       } else {
           return true;
       }
    }

    /**
     * By default the action is sent with ControlEntityTask, and the returned Runnable is run
     * directly on the calling thread.
     */
    protected void controlEntity(
            Entity entity,
            Action action,
            ControlEntityTask.Callback callback
    ) {
        ControlEntityTask.runnable(entity, action, callback).run();
    }
}
