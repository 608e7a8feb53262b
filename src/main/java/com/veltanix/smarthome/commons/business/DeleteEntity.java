/*
 * Deletes entities on the gateway and then from the in-memory home, saving the home row after each
 * one. For each entity, execute can refuse entities the home still uses, then sends a delete
 * message stamped with the home's versions, using longer timeouts for Zigbee devices. A reply with
 * error code 48 falls back to an HTTP delete; any other reply must be an acknowledgement. The
 * reply's versions are applied to the entity and the home before the home is saved. The other
 * delete commands call this and then remove their own table rows.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.SendOptions;
import com.veltanix.smarthome.commons.utils.Log;

import java.util.Arrays;
import java.util.List;

public class DeleteEntity implements Command {

    private List<? extends Entity> entities;
    /**
     * When true, entities the home still uses are deleted anyway instead of being logged and
     * rejected.
     */
    private boolean skipUsagesCheck;

    public DeleteEntity(Entity... entities) {
        this(false, entities);
    }

    public DeleteEntity(boolean skipUsagesCheck, Entity... entities) {
        this(Arrays.asList(entities), skipUsagesCheck);
    }

    public DeleteEntity(List<? extends Entity> entities) {
        this(entities, false);
    }

    public DeleteEntity(List<? extends Entity> entities, boolean skipUsagesCheck) {
        this.entities = entities;
        this.skipUsagesCheck = skipUsagesCheck;
    }

    @Override
    public void execute() throws Exception {
        SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();
        Home home = context.getHome();
        Gateway gateway = context.getGateway();

        for (Entity entity : entities) {
            if (!skipUsagesCheck && home.uses(entity)) {
                Log.e("Attempt to delete referenced entity " + entity.getId());
                throw new GeneralTaskException(53);
            }

            SendOptions options = SendOptions.createDefaultOptions();
            // ZigbeeDevice entities get 30000 for both the UDP and the HTTP timeout; all others
            // get 2000 for UDP and 10000 for HTTP.
            options.setUdpTimeout(entity instanceof ZigbeeDevice ? 30000 : 2000);
            options.setHttpTimeout(entity instanceof ZigbeeDevice ? 30000 : 10000);

            Message req = new MessageFactory(gateway).delete(entity).setVersion(home.getVersions());
            Message rep = context.getGatewayControl().send(req, options);

            // Handle error code 48 by doing HTTP request
            if (rep.getErrorCode() == 48) {
                // After the HTTP delete, execution continues as if acknowledged: the reply's
                // versions are still applied and the home is saved. Any other unacknowledged reply
                // throws its error code.
                HttpFactory.deleteEntity(context, entity.getId()).execute();
            } else if (!rep.isAcknowledge()) {
                throw new GeneralTaskException(rep.getErrorCode());
            }

            entity.update(rep.getVersions());
            // The entity is removed from the home between applying the reply versions to it and to
            // the home, and the home row is written on every iteration.
            home.delete(entity);
            home.update(rep.getVersions());
            ApplicationContext.getInstance().getDatabase().getHomeTable().update(home);
        }
    }
}
