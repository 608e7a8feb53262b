/*
 * Deletes an entity only when the current home no longer uses it. call asks the home held by the
 * application context; if the entity is still used, it reports failure code 53 through the
 * callback, otherwise it runs a DeleteEntityTask with the same callback. runnable wraps the task
 * in a Task whose onError forwards the error code to onEntityDeleteFailed.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.concurrent.Callable;

public class SafeDeleteEntityTask implements Callable<Void> {

    private Entity entity;

    private DeleteEntityTask.Callback callback;

    public static Runnable runnable(
            Entity entity,
            DeleteEntityTask.Callback callback
    ) {
        final SafeDeleteEntityTask task = new SafeDeleteEntityTask(entity, callback);
        return new Task(task) {

            @Override
            public void onError(int errorCode) {
                callback.onEntityDeleteFailed(errorCode);
            }
        };
    }

    public SafeDeleteEntityTask(
            Entity entity,
            DeleteEntityTask.Callback callback
    ) {
        this.entity = entity;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        Home home = ApplicationContext.getInstance().getSmartHomeContext().getHome();
        if (home.uses(entity)) {
            // entity is still in use elsewhere in the home
            callback.onEntityDeleteFailed(53);
        } else {
            DeleteEntityTask deleteEntityTask = new DeleteEntityTask(entity, callback);
            // call() is invoked directly, so the delete runs inside this task, and any exception
            // it throws propagates out of this call().
            deleteEntityTask.call();
        }
        return null;
    }
}
