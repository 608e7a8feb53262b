/*
 * Deletes a double blind by deleting its top and bottom halves as separate gateway entities, then
 * removing both from their area and sending the updated area to the gateway. call runs a usage
 * check, then the two delete calls in order, then the area update. delete sends one delete message
 * per half; on acknowledgement or error code 48 it drops that half from the home model and from
 * the local database tables. Each path through call reports one outcome to the callback: a failure
 * from the usage check, from either delete or from the area update, or else onEntityDeleted with
 * the whole blind.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.DoubleBlind;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.SendOptions;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.concurrent.Callable;

public class DeleteDoubleBlindTask implements Callable<Void> {
    private DoubleBlind blind;
    private Area area;
    private DeleteEntityTask.Callback callback;

    /**
     * Wraps the task in a Task whose onError forwards the error code to the same callback, so
     * errors raised outside call's own checks still reach the caller.
     */
    public static Runnable newTask(DoubleBlind blind, Area area, DeleteEntityTask.Callback callback) {
        DeleteDoubleBlindTask task = new DeleteDoubleBlindTask(blind, area, callback);
        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                callback.onEntityDeleteFailed(errorCode);
            }
        };
    }

    DeleteDoubleBlindTask(DoubleBlind blind, Area area, DeleteEntityTask.Callback callback) {
        this.blind = blind;
        this.area = area;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();
        Home home = context.getHome();
        Gateway gateway = context.getGateway();
        SendOptions sendOptions = SendOptions.createDefaultOptions();
        // If the home still uses either half, nothing is sent and the callback gets error code 53.
        // Both halves are checked before any deletion, so a refused blind stays whole.
        if (home.uses(blind.getTopBlind()) || home.uses(blind.getBottomBlind())) {
            callback.onEntityDeleteFailed(53);
        } else {
            // The || short-circuits: if the top half fails, the bottom half is never sent, and
            // delete has already reported the failure, so call returns without a second callback.
            // If only the bottom half fails, the top half is already gone from the gateway, the
            // home and the database.
            if (!delete(blind.getTopBlind(), context, home, gateway, sendOptions)
                    || !delete(blind.getBottomBlind(), context, home, gateway, sendOptions)) {
                return null;
            }
            // The area update only runs after both halves were deleted, so the callback receives
            // a single result.
            area.removeMember(blind.getTopBlind());
            area.removeMember(blind.getBottomBlind());
            // The area message carries the home's versions as updated by the two deletions.
            Message message = new MessageFactory(gateway).update(area).setVersion(home.getVersions());
            // This send uses the gateway control's default send rather than the options passed to
            // the deletes.
            message = context.getGatewayControl().send(message);
            // Error code 48 is handled like an acknowledgement here, as it is in delete.
            if (message.isAcknowledge() || message.getErrorCode() == 48) {
                area.update(message.getVersions());
                home.update(message.getVersions());
                Database database = ApplicationContext.getInstance().getDatabase();
                // Every remaining member row is rewritten so the stored membership matches the
                // area after both halves have left it.
                for (int i = 0; i < area.getEntities().size(); i++) {
                    database.getMemberTable().update(home.getId(), area.getEntities().get(i), area);
                }
                database.getAreaTable().update(home.getId(), area);
                callback.onEntityDeleted(blind);
            } else {
                callback.onEntityDeleteFailed(message.getErrorCode());
            }

        }
        return null;
    }

    /**
     * Returns true once the half is gone locally. On any other error code it reports the failure
     * itself and returns false, so the caller must not report again.
     */
    private boolean delete(Device blind, SmartHomeContext context, Home home, Gateway gateway, SendOptions options) throws Exception {
        Message message = new MessageFactory(gateway).delete(blind).setVersion(home.getVersions());
        message = context.getGatewayControl().send(message, options);
        if (message.isAcknowledge()) {
            blind.update(message.getVersions());
            home.delete(blind);
            home.update(message.getVersions());
            Database database = ApplicationContext.getInstance().getDatabase();
            database.getHomeTable().update(home);
            database.getEntityTable().delete(home.getId(), blind.getId());
            return true;
        } else if (message.getErrorCode() == 48) {
            removeEntityFromCloud(context, blind);
            blind.update(message.getVersions());
            home.delete(blind);
            home.update(message.getVersions());
            Database database = ApplicationContext.getInstance().getDatabase();
            database.getHomeTable().update(home);
            database.getEntityTable().delete(home.getId(), blind.getId());
            return true;
        } else {
            callback.onEntityDeleteFailed(message.getErrorCode());
        }
        return false;
    }

    private void removeEntityFromCloud(SmartHomeContext context, Entity entity) throws Exception {
        HttpFactory.deleteEntity(context, entity.getId()).execute();
    }
}
