/*
 * Sends a zone to the gateway and, once it is acknowledged, records the zone's area assignments
 * and the zone itself in the database. The reply's versions are applied to the zone and the home
 * first. An organization row is then updated for each area the zone holds, followed by the zone
 * row and the home row. DeleteArea runs this after removing an area from a zone.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;

public class UpdateZone implements Command {

    private Zone zone;

    public UpdateZone(Zone zone) {
        this.zone = zone;
    }

    @Override
    public void execute() throws Exception {

        Home home = ApplicationContext.getInstance().getSmartHomeContext().getHome();
        Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();

        Message request = new MessageFactory(gateway).update(zone).setVersion(home.getVersions());
        Message response = ApplicationContext.getInstance().getGatewayControl().send(request);
        if (!response.isAcknowledge()) {
            throw new GeneralTaskException(response.getErrorCode());
        }

        zone.update(response.getVersions());
        home.update(response.getVersions());

        Database database = ApplicationContext.getInstance().getDatabase();

        for (Area area : zone.getAreas()) {
            // Each area the zone currently holds is tied to it by updating its organization row;
            // areas no longer in the zone are not visited by this loop.
            database.getOrganizationTable().update(home.getId(), area, zone);
        }

        database.getZoneTable().update(home.getId(), zone);
        // The home row is written last, so it holds the versions from the reply.
        database.getHomeTable().update(home);
    }
}
