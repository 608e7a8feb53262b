/*
 * Controls an entity's color the same way ControlEntityTask controls any state, adding one extra
 * expected state.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.Map;

public class ControlEntityColorTask extends ControlEntityTask {

    /**
     * This variant drops the error codes from the wrapping Task; the other runnable passes them to
     * the callback.
     */
    public static Runnable runnable(Entity entity, Action action) {
        ControlEntityColorTask task = new ControlEntityColorTask(entity, action, newEmptyCallback());

        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                // do nothing
            }
        };
    }

    public static Runnable runnable(Entity entity, Action action, Callback callback) {
        ControlEntityColorTask task = new ControlEntityColorTask(entity, action, callback);

        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                callback.onControlFailed(errorCode);
            }
        };
    }


    public ControlEntityColorTask(Entity entity, Action action, Callback callback) {
        super(entity, action, callback);
    }

    @Override
    protected Map<Integer, Long> getExpectedStates() {
        // Besides the action's own index/value pair, stores the action's index itself as the value
        // of key 10; an action with index 12 and value 5 yields 12 to 5 and 10 to 12.
        Map<Integer, Long> expectedStates = super.getExpectedStates();

        expectedStates.put(10, Long.valueOf(action.getIndex()));

        return expectedStates;
    }
}
