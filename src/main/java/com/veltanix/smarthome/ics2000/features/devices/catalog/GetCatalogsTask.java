package com.veltanix.smarthome.ics2000.features.devices.catalog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.concurrent.Callable;

class GetCatalogsTask implements Callable<Void> {

    //
    // Members
    //

    private long homeId;

    private Callback callback;

    public static Runnable newTask(final long homeId, final Callback callback) {
        GetCatalogsTask task = new GetCatalogsTask(homeId, callback);
        // Errors routed to Task's onError are reported as onCatalogsNotAvailable with the given
        // id.
        return new Task(task) {
            @Override
            public void onError(int id) {
                callback.onCatalogsNotAvailable(id);
            }
        };
    }

    GetCatalogsTask(final long homeId, final Callback callback) {
        this.homeId = homeId;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        Database database = ApplicationContext.getInstance().getDatabase();
        HomeDataController homeController = new HomeDataController(database, homeId);

        // The brand catalog receives true once the home has 16 or more groups, for example 15
        // gives false and 16 gives true.
        Category organizedByBrand = Catalog.createOrganizationByBrand(homeController.getGroupCount() >= 16);
        Category organizedByCategory = Catalog.createOrganizationByCategory();
        // This runs on the executor's thread; Controller's wrapper posts it to the main thread.
        callback.onCatalogsAvailable(organizedByBrand, organizedByCategory);
        return null;
    }

    public interface Callback {
        void onCatalogsAvailable(Category organizedByBrand, Category organizedByCategory);
        void onCatalogsNotAvailable(int error);
    }
}
