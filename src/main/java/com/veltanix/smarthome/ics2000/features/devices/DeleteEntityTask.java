/*
 * Deletes one entity from the gateway and, once the gateway acknowledges or answers with error
 * code 48, from the in-memory home and the local database. newTask routes through
 * DeleteTaskDecorator, which visits the entity and picks the concrete task: DeleteDeviceTask for
 * devices, DeleteGroupTask for groups, and a plain DeleteEntityTask for zones, areas, scenes and
 * rules. runnable skips that dispatch; DeleteGroupTask calls it after detaching a group from its
 * area. Callback is the result interface shared by the delete tasks in this package.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityVisitor;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.SendOptions;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.concurrent.Callable;

public class DeleteEntityTask implements Callable<Void> {
    private Entity entity;
    private Callback callback;

    /**
     * Public entry point. The decorator picks the concrete task while it is being constructed,
     * before the Task wrapper exists.
     */
    public static Runnable newTask(Entity entity, Callback callback) {
        DeleteTaskDecorator decorator = new DeleteTaskDecorator(entity, callback);
        return new Task(decorator) {
            @Override
            public void onError(int errorCode) {
                callback.onEntityDeleteFailed(errorCode);
            }
        };
    }

    /**
     * Runs the plain delete with no type dispatch, so a group or device passed here skips the
     * extra steps those types get through newTask.
     */
    static Runnable runnable(Entity entity, Callback callback) {
        DeleteEntityTask task = new DeleteEntityTask(entity, callback);
        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                callback.onEntityDeleteFailed(errorCode);
            }
        };
    }

    DeleteEntityTask(Entity entity, Callback callback) {
        this.entity = entity;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();
        Home home = context.getHome();
        Gateway gateway = context.getGateway();
        SendOptions sendOptions = SendOptions.createDefaultOptions();
        // Zigbee devices get 30-second UDP and HTTP timeouts (30 * 1000 ms) instead of the
        // defaults.
        if (entity instanceof ZigbeeDevice) {
            sendOptions.setUdpTimeout(30 * 1000);
            sendOptions.setHttpTimeout(30 * 1000);
        }
        Message message = new MessageFactory(gateway).delete(entity).setVersion(home.getVersions());
        message = context.getGatewayControl().send(message, sendOptions);
        // On acknowledgement, the entity and the home take the versions from the reply and the
        // entity leaves the home model. The home row is then rewritten before the entity row is
        // deleted.
        if (message.isAcknowledge()) {
            entity.update(message.getVersions());
            home.delete(entity);
            home.update(message.getVersions());
            Database database = ApplicationContext.getInstance().getDatabase();
            database.getHomeTable().update(home);
            database.getEntityTable().delete(home.getId(), entity.getId());
            callback.onEntityDeleted(entity);
        } else if (message.getErrorCode() == 48) {
            removeEntityFromCloud(context, entity);
            entity.update(message.getVersions());
            home.delete(entity);
            home.update(message.getVersions());
            Database database = ApplicationContext.getInstance().getDatabase();
            database.getHomeTable().update(home);
            database.getEntityTable().delete(home.getId(), entity.getId());
            callback.onEntityDeleted(entity);
        } else {
            callback.onEntityDeleteFailed(message.getErrorCode());
        }
        return null;
    }

    private void removeEntityFromCloud(SmartHomeContext context, Entity entity) throws Exception {
        HttpFactory.deleteEntity(context, entity.getId()).execute();
    }

    /**
     * Reports the result of a delete: onEntityDeleted with the removed entity, or
     * onEntityDeleteFailed with a gateway error code, or with 53 when the home still uses the
     * entity.
     */
    public interface Callback {
        void onEntityDeleted(Entity entity);

        void onEntityDeleteFailed(int error);
    }

    /**
     * Picks the delete task by double dispatch: the constructor calls entity.accept(this), which
     * calls back into the matching visit overload and sets callable before call runs.
     */
    private static class DeleteTaskDecorator implements Callable<Void>, EntityVisitor {
        private Callable callable;
        private Entity entity;
        private Callback callback;

        DeleteTaskDecorator(Entity entity, Callback callback) {
            this.entity = entity;
            this.callback = callback;
            entity.accept(this);
        }

        /**
         * Delegates to the task chosen during construction and discards its result.
         */
        @Override
        public Void call() throws Exception {
            callable.call();
            return null;
        }

        @Override
        public void visit(Zone zone) {
            callable = newSafeDelete();
        }

        @Override
        public void visit(Area area) {
            callable = newSafeDelete();
        }

        @Override
        public void visit(Device device) {
            callable = new DeleteDeviceTask(device, callback);
        }

        @Override
        public void visit(Scene scene) {
            callable = newSafeDelete();
        }


        @Override
        public void visit(Rule rule) {
            callable = newSafeDelete();
        }

        @Override
        public void visit(Group group) {
            callable = new DeleteGroupTask(group, callback);
        }

        /**
         * The plain delete reuses the decorator's entity and callback.
         */
        private Callable<Void> newSafeDelete() {
            return new DeleteEntityTask(entity, callback);
        }
    }
}
