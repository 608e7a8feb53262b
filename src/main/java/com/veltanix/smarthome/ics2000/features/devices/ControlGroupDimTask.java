/*
 * Dims a group, sending the group control of ControlGroupTask with the light's on state forced as
 * well.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.Map;

public class ControlGroupDimTask extends ControlGroupTask {

    public static Runnable newTask(Entity entity, GroupAction action, final ControlEntityTask.Callback callback) {
        ControlGroupDimTask task = new ControlGroupDimTask(entity, action, callback);
        return new Task(task) {

            @Override
            public void onError(int errorCode) {
                callback.onControlFailed(errorCode);
            }
        };
    }

    /**
     * Package-level form with a no-op callback, so results are not reported.
     */
    ControlGroupDimTask(Entity entity, GroupAction action) {
        super(entity, action, ControlEntityTask.newEmptyCallback());
    }

    private ControlGroupDimTask(Entity entity, GroupAction action, ControlEntityTask.Callback callback) {
        super(entity, action, callback);
    }

    @Override
    protected Map<Integer, Long> getExpectedStates() {
        Map<Integer, Long> expectedStates = super.getExpectedStates();

        // set light on
        expectedStates.put(3, ZigbeeLight.VALUE_ON);

        return expectedStates;
    }
}
