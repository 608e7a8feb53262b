/*
 * Sends each zone to the gateway as an update message, with frame numbers chained from one reply
 * to the next. On acknowledgement it applies the returned versions to the zone and the home,
 * creates an organization row linking each of the zone's areas to the zone, and then updates the
 * zone and home rows. All writes go through the ApplicationContext database instance. The first
 * reply that is not an acknowledgement stops the loop and returns its error code.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.utils.Dialogs;

import java.util.Arrays;
import java.util.Collection;

public class UpdateZone extends QueuedTask<Void, Void> {

    private Collection<Zone> zones;

    public UpdateZone(Activity activity, Zone... zones) {
        this(activity, Arrays.asList(zones));
    }

    public UpdateZone(Activity activity, Collection<Zone> zones) {
        super(activity);
        this.zones = zones;
    }

    @Override
    protected void onPreExecute() {
        ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
        // The title reuses the area strings: updating_areas for more than one zone, and
        // updating_area for one zone or none.
        dialog.setTitle(zones.size() > 1 ? R.string.updating_areas : R.string.updating_area);
        dialog.setMessage(getContext().getString(R.string.please_wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        setDialog(dialog);

        super.onPreExecute();
    }

    @Override
    protected Integer call() throws Exception {

        Home home = getController().getHome();
        Gateway gateway = getController().getGateway();

        // Starts at 1 and afterwards follows the reply, so a reply carrying frame 3 makes the next
        // zone go out as frame 4.
        int frameNumber = 1;
        for (Zone zone : zones) {
            Message message = new MessageFactory(gateway)
                    .update(zone).setFrameNumber(frameNumber).setVersion(home.getVersions());

            message = getController().getGatewayControl().send(message);
            if (!message.isAcknowledge()) {
                return message.getErrorCode();
            } else {
                // The versions are applied to the zone and the home before any row is written, so
                // the saved home row and the next message both use them.
                zone.update(message.getVersions());
                home.update(message.getVersions());

                Database db = ApplicationContext.getInstance().getDatabase();
                // One organization create call is made per area in the zone: a zone with three
                // areas makes three calls, and a zone with no areas makes none.
                for (Area area : zone.getAreas()) {
                    db.getOrganizationTable().create(home.getId(), area, zone);
                }

                db.getZoneTable().update(home.getId(), zone);
                // The home row is saved after the zone so that it stores the versions from this
                // reply.
                db.getHomeTable().update(home);
                frameNumber = message.getFrameNumber() + 1;
            }
        }
        // Returned only when every zone was acknowledged, including an empty collection.
        return 200;
    }
}
