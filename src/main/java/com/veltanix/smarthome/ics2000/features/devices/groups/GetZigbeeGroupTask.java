/*
 * Looks up a group together with its area in the local database for the given home, and passes it
 * to Callback when it is a ZigbeeLightGroup. runnable wraps the task in Task, whose onError
 * forwards any error code to onZigbeeGroupNotAvailable. The callback therefore hears about both
 * found groups and failures through the same interface.
 */
package com.veltanix.smarthome.ics2000.features.devices.groups;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.concurrent.Callable;

/**
 * Fetches a ZigBee group from the local database and calls the supplied
 * callback ASAP.
 */
public class GetZigbeeGroupTask implements Callable<Void> {

    private long homeId;
    private long groupId;
    private Callback callback;

    public static Runnable runnable(long homeId, long groupId, Callback callback) {
        GetZigbeeGroupTask task = new GetZigbeeGroupTask(homeId, groupId, callback);
        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                callback.onZigbeeGroupNotAvailable(errorCode);
            }
        };
    }

    public GetZigbeeGroupTask(long homeId, long groupId, Callback callback) {
        this.homeId = homeId;
        this.groupId = groupId;
        this.callback = callback;
    }

    /**
     * A null or non-ZigBee group is reported with error code -1. Both callbacks run on whichever
     * thread executes the task.
     */
    @Override
    public Void call() throws Exception {
        Database database = ApplicationContext.getInstance().getDatabase();
        Group group = new HomeDataController(database, homeId).getGroupWithArea(groupId);
        if (group instanceof ZigbeeLightGroup) {
            callback.onZigbeeGroupAvailable((ZigbeeLightGroup) group);
        } else {
            callback.onZigbeeGroupNotAvailable(-1);
        }

        return null;
    }

    public interface Callback {

        void onZigbeeGroupAvailable(ZigbeeLightGroup group);

        void onZigbeeGroupNotAvailable(int errorCode);

    }

}
