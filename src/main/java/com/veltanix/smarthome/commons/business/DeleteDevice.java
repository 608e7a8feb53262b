/*
 * Deletes devices or groups, first removing each one from the area it belongs to. For each entity,
 * execute rejects it if the home still uses it. It then removes the entity from its area, sends
 * the changed area to the gateway, applies the returned versions, and rewrites the affected member
 * rows and the area row. Finally it runs DeleteEntity and deletes the device row. Entities that
 * are neither Device nor Group skip the area step. Processing stops at the first failure, leaving
 * earlier entities deleted.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;

import java.util.Arrays;
import java.util.Collection;

public class DeleteDevice implements Command {

    private Collection<Entity> devices;

    public DeleteDevice(Entity... devices) {
        this(Arrays.asList(devices));
    }

    public DeleteDevice(Collection<Entity> devices) {
        this.devices = devices;
    }

    @Override
    public void execute() throws Exception {

        SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();
        Home home = context.getHome();
        Gateway gateway = context.getGateway();

        for (Entity entity : devices) {
            if (home.uses(entity)) {
                throw new GeneralTaskException(53);
            }

            // Receive area, if Device / Group belongs to one
            Area area = entity instanceof Device ? ((Device) entity).getArea() :
                    (entity instanceof Group ? ((Group) entity).getArea() : null);

            if (area != null) {
                // The index is read before removal. When removal shifts later members down, the
                // members from this index onward are the ones whose rows are rewritten below. For
                // example, removing index 2 of 5 rewrites the rows of the two members now at
                // indexes 2 and 3.
                int i = area.getEntities().indexOf(entity);
                final boolean wasMember = area.contains(entity);
                area.removeMember(entity);

                // Updating Area contents
                Message req = new MessageFactory(gateway).update(area).setVersion(home.getVersions());
                Message rep = context.getGatewayControl().send(req);
                // On a rejected area update, the reply's error code is thrown and no database row
                // is touched for this entity.
                if (!rep.isAcknowledge()) {
                    throw new GeneralTaskException(rep.getErrorCode());
                }
                area.update(rep.getVersions());
                home.update(rep.getVersions());

                Database database = ApplicationContext.getInstance().getDatabase();
                // Re-assign members if needed
                if (wasMember) {
                    for (; i < area.getEntities().size(); i++) {
                        database.getMemberTable().update(home.getId(), area.getEntities().get(i), area);
                    }
                    database.getAreaTable().update(home.getId(), area);
                }
            }

            // Deleting Device
            new DeleteEntity(entity).execute();
            // DeleteEntity ran with its default usage check, which repeats the check made at the
            // top of the loop. The device row is removed only once that gateway delete has
            // succeeded.
            ApplicationContext.getInstance().getDatabase().getDeviceTable().delete(home.getId(), entity.getId());
        }
    }
}
