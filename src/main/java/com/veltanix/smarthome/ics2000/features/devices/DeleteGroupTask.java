/*
 * Deletes a group in two steps. First it removes the group from its area through an area update
 * sent to the gateway; then it deletes the group entity itself through DeleteEntityTask.runnable
 * with the same callback. The area is changed only to build the update message and is restored
 * until the gateway answers. After that, member rows in the local database are rewritten from the
 * group's old position onward.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.concurrent.Callable;

class DeleteGroupTask implements Callable<Void> {
    private Group group;
    private DeleteEntityTask.Callback callback;

    public static Runnable runnable(Group group, DeleteEntityTask.Callback callback) {
        DeleteGroupTask task = new DeleteGroupTask(group, callback);
        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                callback.onEntityDeleteFailed(errorCode);
            }
        };
    }

    DeleteGroupTask(Group group, DeleteEntityTask.Callback callback) {
        this.group = group;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();
        Home home = context.getHome();
        // A group the home still uses is refused with error code 53 before anything is sent.
        if (home.uses(group)) {
            callback.onEntityDeleteFailed(53);
        } else {
            Gateway gateway = context.getGateway();
            Area area = this.group.getArea();
            // pos and inArea are captured before removal so the group can go back at its old
            // index. When the group is not in the area, inArea is false and the restore is
            // skipped.
            int pos = area.getEntities().indexOf(this.group);
            boolean inArea = area.contains(this.group);
            area.removeMember(this.group);
            Message message = new MessageFactory(gateway).update(area).setVersion(home.getVersions());
            // The message holds the area without the group; the group goes back into the area
            // until the gateway accepts it, so a refusal or a failed send leaves the area as it was.
            if (inArea) {
                area.getEntities().add(pos, this.group);
            }
            // Keeps the group's area reference pointing at this area while the update is pending.
            this.group.setArea(area);
            message = context.getGatewayControl().send(message);
            // Error code 48 counts as success here too.
            if (message.isAcknowledge() || message.getErrorCode() == 48) {
                // The restored group is removed again now that the gateway has accepted the new
                // membership.
                area.removeMember(this.group);
                area.update(message.getVersions());
                home.update(message.getVersions());
                Database database = ApplicationContext.getInstance().getDatabase();
                if (inArea) {
                    // Only members from pos onward moved down one place, so only their rows are
                    // rewritten. For example, removing the group at index 2 of five entries
                    // rewrites the entries now at indexes 2 and 3.
                    for (int i = pos; i < area.getEntities().size(); i++) {
                        database.getMemberTable().update(home.getId(), area.getEntities().get(i), area);
                    }
                    database.getAreaTable().update(home.getId(), area);
                }
                // Runs the entity delete synchronously on this thread, so its callback result is
                // the one the caller receives for the group.
                DeleteEntityTask.runnable(group, callback).run();
            } else {
                callback.onEntityDeleteFailed(message.getErrorCode());
            }
        }
        return null;
    }
}
