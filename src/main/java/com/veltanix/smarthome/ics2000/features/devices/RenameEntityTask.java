/*
 * Renames an entity through the gateway and, once the gateway acknowledges, writes the new name
 * and versions to the model and the database. The request carries the gateway MAC address, the
 * entity data with the new name, the entity id and the home's current versions. A reply that is
 * not acknowledged reports its error code and leaves the entity unchanged. A name equal to the
 * current one skips the request and reports success directly.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.UpdateEntityName;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.concurrent.Callable;

public class RenameEntityTask implements Callable<Void> {

    private Entity entity;
    private String newName;
    private Callback callback;

    /**
     * Variant with a no-op callback whose onError also does nothing, so every outcome is dropped.
     */
    public static Runnable runnable(Entity entity, String newName) {
        RenameEntityTask task = new RenameEntityTask(entity, newName, newEmptyCallback());
        return new Task(task) {
            @Override public void onError(int errorCode) {
                // nothing to be done here
            }
        };
    }

    public static Runnable runnable(Entity entity, String newName, final Callback callback) {
        RenameEntityTask task = new RenameEntityTask(entity, newName, callback);
        return new Task(task) {
            @Override public void onError(int errorCode) {
                callback.onRenameFailed(errorCode);
            }
        };
    }

    public RenameEntityTask(Entity entity, String newName, Callback callback) {
        this.entity = entity;
        this.newName = newName;
        this.callback = callback;
    }

    @Override public Void call() throws Exception {
        // Checking first avoids a gateway round trip when the name has not changed; the callback
        // still receives onRenameSuccess.
        if (!newName.equals(entity.getName())) {
            SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();
            Home home = context.getHome();
            Gateway gateway = context.getGateway();

            UpdateEntityName update = new UpdateEntityName();
            update.setMacAddress(gateway.getMacAddress());
            update.setData(entity, newName);
            update.setEntityId(entity.getId());
            update.setVersion(home.getVersions());

            Message response = context.getGatewayControl().send(update);

            if (!response.isAcknowledge()) {
                callback.onRenameFailed(response.getErrorCode());
                return null;
            }

            // Local state changes only after acknowledgement: the entity and the home take the
            // versions from the reply, then the home row and the entity's name are saved, in that
            // order.
            entity.setName(newName);
            entity.updateData(response.getVersions());
            home.update(response.getVersions());
            Database database = ApplicationContext.getInstance().getDatabase();
            database.getHomeTable().update(home);
            database.getEntityTable().updateName(home.getId(), entity);
        }

        callback.onRenameSuccess();

        return null;
    }

    /**
     * No-op callback used by the two-argument runnable; it is public, so other callers can use it
     * too.
     */
    public static Callback newEmptyCallback() {
        return new Callback() {
            @Override public void onRenameSuccess() {}
            @Override public void onRenameFailed(int errorCode) {}
        };
    }

    public interface Callback {
        void onRenameSuccess();
        void onRenameFailed(int errorCode);
    }
}
