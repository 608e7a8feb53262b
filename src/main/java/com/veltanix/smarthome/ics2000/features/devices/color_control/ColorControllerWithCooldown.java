/*
 * Wraps the shared controller for one screen so that rapid color input sends only the latest
 * command. Each control call first cancels the previous task if it has not started, then submits
 * through the singleton and stamps the time. isControlAllowed lets the caller skip input within
 * 500 ms of the last send, while a task is still running, or when the gateway is not accessible by
 * LAN. The forced flag set from outside overrides all three checks.
 */
package com.veltanix.smarthome.ics2000.features.devices.color_control;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.ics2000.features.devices.ControlEntityTask.Callback;

import java.util.concurrent.Future;

/**
 * Tasks can be cancelled when overwritten by a more recent task.
 */
class ColorControllerWithCooldown implements ColorController {

    /**
     * Minimum gap in milliseconds after a send, compared with a strict greater-than.
     */
    private static final int COOLDOWN_TIME_IN_MILLIS = 500;
    private ColorController controller;
    /**
     * Holds the last Future submitted; null until the first send.
     */
    private Future currentTask;
    /**
     * Starts at 0, so the first cooldown check passes.
     */
    private long lastControlTimeInMillis;
    /**
     * Set by the caller before checking; when it is true, isControlAllowed returns true regardless
     * of the other conditions.
     */
    private boolean forcedControl;

    public ColorControllerWithCooldown() {
        controller = ColorControllerImpl.getInstance();
    }

    public void setForcedControl(boolean forcedControl) {
        this.forcedControl = forcedControl;
    }

    /**
     * Every control method keeps the same order: cancel, submit, stamp the time. None of them
     * checks isControlAllowed, so a caller that skips the check always sends.
     */
    @Override
    public Future control(Entity entity, Action action, Callback callback) {
        cancelCurrentTask();
        currentTask = controller.control(entity, action, callback);
        lastControlTimeInMillis = System.currentTimeMillis();
        return currentTask;
    }

    @Override
    public Future controlColor(Entity entity, Action action, Callback callback) {
        cancelCurrentTask();
        currentTask = controller.controlColor(entity, action, callback);
        lastControlTimeInMillis = System.currentTimeMillis();
        return currentTask;
    }

    @Override
    public Future turnOnAndControl(Entity entity, Action turnOnAction, Action action, Callback callback) {
        cancelCurrentTask();
        currentTask = controller.turnOnAndControl(entity, turnOnAction, action, callback);
        lastControlTimeInMillis = System.currentTimeMillis();
        return currentTask;
    }

    @Override
    public Future turnOnAndControlColor(Entity entity, Action turnOnAction, Action action, Callback callback) {
        cancelCurrentTask();
        currentTask = controller.turnOnAndControlColor(entity, turnOnAction, action, callback);
        lastControlTimeInMillis = System.currentTimeMillis();
        return currentTask;
    }

    @Override
    public Future controlGroup(Group group, GroupAction action, Callback callback) {
        cancelCurrentTask();
        currentTask = controller.controlGroup(group, action, callback);
        lastControlTimeInMillis = System.currentTimeMillis();
        return currentTask;
    }

    @Override
    public Future controlGroupColor(Group group, GroupAction action, Callback callback) {
        cancelCurrentTask();
        currentTask = controller.controlGroupColor(group, action, callback);
        lastControlTimeInMillis = System.currentTimeMillis();
        return currentTask;
    }

    @Override
    public Future turnOnAndControlGroup(Group group, GroupAction turnOnAction, GroupAction action, Callback callback) {
        cancelCurrentTask();
        currentTask = controller.turnOnAndControlGroup(group, turnOnAction, action, callback);
        lastControlTimeInMillis = System.currentTimeMillis();
        return currentTask;
    }

    @Override
    public Future turnOnAndControlGroupColor(Group group, GroupAction turnOnAction, GroupAction action, Callback callback) {
        cancelCurrentTask();
        currentTask = controller.turnOnAndControlGroupColor(group, turnOnAction, action, callback);
        lastControlTimeInMillis = System.currentTimeMillis();
        return currentTask;
    }

    /**
     * && binds tighter than ||, so this reads as forced, or LAN and cooled down and idle. For
     * example, after a send at t=1000 ms, hasCooledDown is false at 1500 and true at 1501.
     */
    public boolean isControlAllowed() {
        return forcedControl || isGatewayInLAN() && hasCooledDown() && isNotBusyWithTask();
    }

    private boolean isGatewayInLAN() {
        return ApplicationContext.getInstance().getSmartHomeContext().getGateway().isAccessibleByLAN();
    }

    private boolean hasCooledDown() {
        return System.currentTimeMillis() - lastControlTimeInMillis > COOLDOWN_TIME_IN_MILLIS;
    }

    private boolean isNotBusyWithTask() {
        return currentTask == null || currentTask.isDone();
    }

    /**
     * cancel(false) never interrupts a task that is already running. It stops only one still
     * queued, and it has no effect on a task that is done.
     */
    private void cancelCurrentTask() {
        if (currentTask != null)
            currentTask.cancel(false);
    }
}
