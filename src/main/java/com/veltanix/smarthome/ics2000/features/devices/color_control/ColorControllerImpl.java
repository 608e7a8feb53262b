/*
 * Process-wide singleton that submits every control request to the executor service from Injection
 * and returns its Future. Each of the eight methods picks the task type for its combination of
 * entity or group, plain or color, and with or without turn-on, then hands that task a wrapped
 * callback. The wrapper holds the caller's callback only weakly and reposts the result through the
 * mainThread executor. A pending task therefore does not keep a closed activity reachable, and the
 * result is delivered on that executor rather than on the worker.
 */
package com.veltanix.smarthome.ics2000.features.devices.color_control;

import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.commons.utils.MainExecutor;
import com.veltanix.smarthome.ics2000.features.devices.ControlEntityColorTask;
import com.veltanix.smarthome.ics2000.features.devices.ControlEntityTask;
import com.veltanix.smarthome.ics2000.features.devices.ControlEntityTask.Callback;
import com.veltanix.smarthome.ics2000.features.devices.ControlGroupColorTask;
import com.veltanix.smarthome.ics2000.features.devices.ControlGroupTask;
import com.veltanix.smarthome.ics2000.features.devices.TurnOnAndControlEntityColorTask;
import com.veltanix.smarthome.ics2000.features.devices.TurnOnAndControlEntityTask;
import com.veltanix.smarthome.ics2000.features.devices.TurnOnAndControlGroupColorTask;
import com.veltanix.smarthome.ics2000.features.devices.TurnOnAndControlGroupTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ColorControllerImpl implements ColorController {

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final ColorController INSTANCE = new ColorControllerImpl();
    /**
     * Results are posted on mainThread, and the work itself runs on backgroundThread.
     */
    private Executor mainThread = MainExecutor.getInstance();
    private ExecutorService backgroundThread = Injection.EXECUTOR;

    public static ColorController getInstance() {
        return INSTANCE;
    }

    private ColorControllerImpl() {
    }

    /**
     * The methods are synchronized on the singleton, so only the submit step is serialized between
     * callers. The task itself runs later on backgroundThread.
     */
    @Override
    public synchronized Future control(Entity entity, Action action, Callback callback) {
        return backgroundThread.submit(ControlEntityTask.runnable(entity, action, callbackOnMain(callback)));
    }

    @Override
    public synchronized Future controlColor(Entity entity, Action action, Callback callback) {
        return backgroundThread.submit(ControlEntityColorTask.runnable(entity, action, callbackOnMain(callback)));
    }

    @Override
    public synchronized Future turnOnAndControl(Entity entity, Action turnOnAction, Action action, Callback callback) {
        return backgroundThread.submit(TurnOnAndControlEntityTask.runnable(entity, turnOnAction, action, callbackOnMain(callback)));
    }

    @Override
    public synchronized Future turnOnAndControlColor(Entity entity, Action turnOnAction, Action action, Callback callback) {
        return backgroundThread.submit(TurnOnAndControlEntityColorTask.runnable(entity, turnOnAction, action, callbackOnMain(callback)));
    }

    @Override
    public synchronized Future controlGroup(Group group, GroupAction action, Callback callback) {
        // Group tasks are built with newTask rather than runnable, and they are passed to submit
        // the same way.
        return backgroundThread.submit(ControlGroupTask.newTask(group, action, callbackOnMain(callback)));
    }

    @Override
    public synchronized Future controlGroupColor(Group group, GroupAction action, Callback callback) {
        return backgroundThread.submit(ControlGroupColorTask.newTask(group, action, callbackOnMain(callback)));
    }

    @Override
    public synchronized Future turnOnAndControlGroup(Group group, GroupAction turnOnAction, GroupAction action, Callback callback) {
        return backgroundThread.submit(TurnOnAndControlGroupTask.newTask(group, turnOnAction, action, callbackOnMain(callback)));
    }

    @Override
    public synchronized Future turnOnAndControlGroupColor(Group group, GroupAction turnOnAction, GroupAction action, Callback callback) {
        return backgroundThread.submit(TurnOnAndControlGroupColorTask.newTask(group, turnOnAction, action, callbackOnMain(callback)));
    }

    /**
     * The first null check skips the post when the target is already gone. The second check,
     * inside run, covers the target being collected between the post and its execution. In both
     * cases the result is dropped silently.
     */
    private Callback callbackOnMain(Callback callback) {
        final WeakReference callbackWeakReference = new WeakReference(callback);
        return new Callback() {
            @Override
            public void onControlSuccess() {
                if (callbackWeakReference.get() != null) {
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            Callback callback = (Callback) callbackWeakReference.get();
                            if (callback != null)
                                callback.onControlSuccess();
                        }
                    });
                }
            }

            @Override
            public void onControlFailed(final int error) {
                if (callbackWeakReference.get() != null) {
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            Callback callback = (Callback) callbackWeakReference.get();
                            if (callback != null)
                                callback.onControlFailed(error);
                        }
                    });
                }
            }
        };
    }
}
