/*
 * Deletes a Zigbee light group by first emptying it through GroupAndUngroupDevicesTask with an
 * empty device list. On that task's success callback, it deletes the group through
 * DeleteGroupTask. Callback adds onGroupDeleteFailed, which carries per-device errors when
 * ungrouping only partly succeeds.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.utils.Task;
import com.veltanix.smarthome.ics2000.features.devices.groups.GroupAndUngroupDevicesTask;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

class DeleteZigbeeLightGroupTask implements Callable<Void> {
    private ZigbeeLightGroup group;
    private Callback callback;

    public static Runnable runnable(ZigbeeLightGroup group, Callback callback) {
        DeleteZigbeeLightGroupTask task = new DeleteZigbeeLightGroupTask(group, callback);
        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                callback.onEntityDeleteFailed(errorCode);
            }
        };
    }

    DeleteZigbeeLightGroupTask(ZigbeeLightGroup group, Callback callback) {
        this.group = group;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();
        Home home = context.getHome();
        // A group the home still uses is refused with error code 53 and is never ungrouped.
        if (home.uses(group)) {
            callback.onEntityDeleteFailed(53);
        } else {
            // The ungroup task runs synchronously through call() rather than in its own Task, so
            // an exception from it propagates to this task's Task wrapper.
            new GroupAndUngroupDevicesTask(group, Collections.<Device>emptyList(), new GroupAndUngroupDevicesTask.Callback() {
                @Override
                public void onZigbeeGroupUpdated(ZigbeeLightGroup group) {
                    // Uses the group instance passed back by the ungroup task and runs the group
                    // delete on the same thread.
                    DeleteGroupTask.runnable(group, callback).run();
                }

                @Override
                public void onZigbeeGroupUpdatedWithErrors(ZigbeeLightGroup group, Map<Device, Integer> errors) {
                    callback.onGroupDeleteFailed(group, errors);
                }

                @Override
                public void onZigbeeGroupUpdateFailed(int error) {
                    callback.onEntityDeleteFailed(error);
                }
            }).call();
        }
        return null;
    }

    public interface Callback extends DeleteEntityTask.Callback {
        void onGroupDeleteFailed(ZigbeeLightGroup group, Map<Device, Integer> errors);
    }

}
