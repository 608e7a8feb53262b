/*
 * Reattaches a home's ghost groups to an area and reports the outcome through a Callback. newTask
 * wraps the Callable in a Task whose onError forwards to onGroupRecoveryFailed, and the
 * two-argument form uses a shared no-op callback. call loads the ghost groups and reports at once
 * when there are none. Otherwise it prepends the groups to a copy of the area and runs
 * UpdateAreaTask, relaying its result.
 */
package com.veltanix.smarthome.ics2000.features.home;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.utils.Task;
import com.veltanix.smarthome.ics2000.features.devices.UpdateAreaTask;

import java.util.List;
import java.util.concurrent.Callable;

public class RecoverGroupsTask implements Callable<Void> {
    /**
     * Creates one shared no-op callback on first use; synchronized so that concurrent first calls
     * still create only one.
     */
    private static synchronized Callback emptyCallback() {
        if (emptyCallback == null)
            emptyCallback = new Callback() {
                @Override
                public void onGroupRecoveryFailed(int errorCode) {
                }

                @Override
                public void onGroupsRecovered(List<Group> groups, Area area) {
                }
            };
        return emptyCallback;
    }

    private static Callback emptyCallback;


    public static Runnable newTask(long homeId, Area area) {
        return newTask(homeId, area, emptyCallback());
    }

    /**
     * callback is final so the anonymous Task can forward error codes to it.
     */
    public static Runnable newTask(long homeId, Area area, final Callback callback) {
        RecoverGroupsTask command = new RecoverGroupsTask(homeId, area, callback);
        return new Task(command) {
            @Override
            public void onError(int errorCode) {
                callback.onGroupRecoveryFailed(errorCode);
            }
        };
    }

    public interface Callback {

        void onGroupsRecovered(List<Group> recoveredGroups, Area updatedArea);

        void onGroupRecoveryFailed(int errorCode);
    }

    private long homeId;
    private Area area;
    private Callback callback;

    RecoverGroupsTask(long homeId, Area area, Callback callback) {
        this.homeId = homeId;
        // Works on a copy, so addFirst in call does not change the caller's area.
        this.area = area.copy();
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        final Database database = ApplicationContext.getInstance().getDatabase();
        // Ghost groups are looked up for the whole home, not for this area alone.
        final List<Group> groups = new HomeDataController(database, homeId).getGhostGroups();

        if (groups.isEmpty()) {
            // With nothing to recover, the copied area is passed back unchanged.
            callback.onGroupsRecovered(groups, area);
        } else {
            // Recovered groups are inserted at the front of the area before the update is sent.
            area.addFirst(groups);
            // run is invoked directly on the current thread rather than being submitted to an
            // executor.
            UpdateAreaTask.runnable(
                    area,
                    new UpdateAreaTask.Callback() {
                        @Override
                        public void onAreaUpdated(Area updatedArea) {
                            callback.onGroupsRecovered(groups, updatedArea);
                        }

                        @Override
                        public void onAreaUpdateFailed(int errorCode) {
                            callback.onGroupRecoveryFailed(errorCode);
                        }
                    }
            ).run();
        }

        return null;
    }
}
