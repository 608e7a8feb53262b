/*
 * Sends an area's current contents to the gateway and mirrors the accepted result into the
 * database. After the gateway acknowledges, the reply's versions are applied to the area and the
 * home. The member rows, the area row and the home row are then written, in that order. A rejected
 * update throws with the reply's error code before any version or row changes.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;

public class UpdateArea implements Command {

    private Area area;

    public UpdateArea(Area area) {
        this.area = area;
    }

    @Override
    public void execute() throws Exception {

        Home home = ApplicationContext.getInstance().getSmartHomeContext().getHome();
        Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();

        Message req = new MessageFactory(gateway).update(area).setVersion(home.getVersions());
        Message rep = ApplicationContext.getInstance().getGatewayControl().send(req);
        if (!rep.isAcknowledge()) {
            throw new GeneralTaskException(rep.getErrorCode());
        }
        area.update(rep.getVersions());
        home.update(rep.getVersions());

        Database database = ApplicationContext.getInstance().getDatabase();

        // The area's member rows are cleared and each member is written again after the gateway
        // acknowledges the area, so members removed from it do not stay behind.
        database.getMemberTable().delete(home.getId(), area.getId());
        // Each current member gets a new row linked to this area, so the table ends up matching
        // the area's entity list; an area with no members ends with no member rows.
        for (Entity member : area.getEntities()) {
            database.getMemberTable().create(home.getId(), member, area);
        }

        database.getAreaTable().update(home.getId(), area);
        // The home row is saved last, so it carries the versions applied above.
        database.getHomeTable().update(home);
    }
}
