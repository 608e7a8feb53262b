/*
 * Controls a group's color, sending the same group control as ControlGroupTask with one more
 * expected state.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.Map;

public class ControlGroupColorTask extends ControlGroupTask {

    public static Runnable newTask(Entity entity, GroupAction action, final ControlEntityTask.Callback callback) {
        ControlGroupColorTask task = new ControlGroupColorTask(entity, action, callback);

        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                callback.onControlFailed(errorCode);
            }
        };
    }

    private ControlGroupColorTask(Entity entity, GroupAction action, ControlEntityTask.Callback callback) {
        super(entity, action, callback);
    }

    @Override
    protected Map<Integer, Long> getExpectedStates() {
        Map<Integer, Long> expectedStates = super.getExpectedStates();
        // Stores the action's index as the value of key 10 after the merged states; call builds
        // its request from this map, so the added value is also sent to the gateway.
        expectedStates.put(10, Long.valueOf(action.getIndex()));

        return expectedStates;
    }
}
