/*
 * Reads the areas of one home from the local database through HomeDataController and passes the
 * list to the callback on the calling thread.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.List;
import java.util.concurrent.Callable;

public class GetAreasTask implements Callable<Void> {

    private long homeId;
    private Callback callback;

    /**
     * Task errors are routed to onAreasNotAvailable with their error code; a successful read is
     * reported from call through onAreasAvailable.
     */
    public static Runnable runnable(long homeId, final Callback callback) {
        GetAreasTask task = new GetAreasTask(homeId, callback);
        return new Task(task) {
            @Override public void onError(int errorCode) {
                callback.onAreasNotAvailable(errorCode);
            }
        };
    }

    public GetAreasTask(long homeId, Callback callback) {
        this.homeId = homeId;
        this.callback = callback;
    }

    @Override public Void call() throws Exception {
        Database database = ApplicationContext.getInstance().getDatabase();
        HomeDataController controller = new HomeDataController(database, homeId);
        List<Area> areas = controller.getAreas();
        callback.onAreasAvailable(areas);
        return null;
    }

    /**
     * onAreasAvailable receives the list read for homeId, and onAreasNotAvailable receives the
     * error code from the Task wrapper.
     */
    public interface Callback {
        void onAreasAvailable(List<Area> areas);
        void onAreasNotAvailable(int errorCode);
    }
}
