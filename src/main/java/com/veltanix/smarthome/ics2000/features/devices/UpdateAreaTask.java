/*
 * Sends an area update to the gateway and, when it is acknowledged, mirrors the change in the
 * local database. The message carries the home's current versions, and the versions returned in
 * the acknowledgement are applied to both the area and the home. The area's membership rows are
 * then rebuilt and the area and home rows updated before onAreaUpdated is called. A reply that is
 * not an acknowledgement is reported through onAreaUpdateFailed with its error code, and runnable
 * wraps the task so that Task errors also reach onAreaUpdateFailed.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.concurrent.Callable;

public class UpdateAreaTask implements Callable<Void> {
    private Area area;

    private Callback callback;

    public static Runnable runnable(
            Area area,
            Callback callback
    ) {
        final UpdateAreaTask task = new UpdateAreaTask(area, callback);
        return new Task(task) {

            @Override
            public void onError(int errorCode) {
                callback.onAreaUpdateFailed(errorCode);
            }
        };
    }

    public UpdateAreaTask(
            Area area,
            Callback callback
    ) {
        this.area = area;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        ApplicationContext context = ApplicationContext.getInstance();
        Home home = context.getSmartHomeContext().getHome();
        Gateway gateway = context.getSmartHomeContext().getGateway();

        MessageFactory messageFactory = new MessageFactory(gateway);
        Message updateAreaMessage = messageFactory.update(area);
        // The home's versions are attached before sending; the versions from the reply replace the
        // in-memory ones below.
        updateAreaMessage.setVersion(home.getVersions());
        Message acknowledge = context.getGatewayControl().send(updateAreaMessage);
        if (acknowledge.isAcknowledge()) {

            // update versions
            area.update(acknowledge.getVersions());
            // Versions are applied in memory before the database writes, so the area and home rows
            // saved below hold the new versions.
            home.update(acknowledge.getVersions());

            Database database = context.getDatabase();
            // Clears every member row for this home and area before the rows are rebuilt.
            database.getMemberTable().delete(home.getId(), area.getId());
            for (Entity entity : area.getEntities()) {
                // The area's member rows were cleared above, so a row is created for each entity
                // still in it and entities removed from the area lose theirs.
                database.getMemberTable().create(home.getId(), entity, area);
            }
            database.getAreaTable().update(home.getId(), area);
            database.getHomeTable().update(home);

            // The callback runs only after all database writes have finished, so listeners see the
            // stored state.
            callback.onAreaUpdated(area);
        } else {
            callback.onAreaUpdateFailed(acknowledge.getErrorCode());
        }

        return null;
    }

    public interface Callback {

        void onAreaUpdated(Area area);

        void onAreaUpdateFailed(int errorCode);
    }
}
