/*
 * Loads one entity by id from the stored data of the given home and hands it to RenameEntityTask.
 * That runnable runs on the calling thread, so rename success or failure arrives through the same
 * callback.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.concurrent.Callable;

public class GetAndRenameEntityTask implements Callable<Void> {

    private long homeId;
    private long entityId;
    private String newName;
    private RenameEntityTask.Callback callback;

    /**
     * Errors reported through the Task wrapper's onError reach onRenameFailed with their error
     * code.
     */
    public static Runnable runnable(long homeId, long entityId, String newName, final RenameEntityTask.Callback callback) {
        GetAndRenameEntityTask task = new GetAndRenameEntityTask(homeId, entityId, newName, callback);
        return new Task(task) {
            @Override public void onError(int errorCode) {
                callback.onRenameFailed(errorCode);
            }
        };
    }

    public GetAndRenameEntityTask(long homeId, long entityId, String newName, RenameEntityTask.Callback callback) {
        this.homeId = homeId;
        this.entityId = entityId;
        this.newName = newName;
        this.callback = callback;
    }

    @Override public Void call() throws Exception {
        Database database = ApplicationContext.getInstance().getDatabase();
        HomeDataController controller = new HomeDataController(database, homeId);
        // The loaded entity itself is passed on, not just its id, because RenameEntityTask
        // compares against its name and then updates it.
        Entity entity = controller.getEntity(entityId);
        RenameEntityTask.runnable(entity, newName, callback).run();
        return null;
    }
}
