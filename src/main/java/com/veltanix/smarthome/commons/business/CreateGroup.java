/*
 * Creates a group on the gateway and stores it locally. A temporary id from the home is set on the
 * group so the create message can be built. On acknowledgement, the gateway's entity id replaces
 * it, the response versions are applied to the group and the home, and the group and home rows are
 * written. A rejected message throws GeneralTaskException with the gateway's error code.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.GatewayClient;
import com.veltanix.smarthome.commons.net.SendOptions;

public class CreateGroup implements Command {

    private Group group;
    private GatewayClient client;
    /**
     * Only the three-argument constructor can set this; it becomes the skip-acknowledge choice of
     * the send options.
     */
    private boolean skipAcknowledge = false;

    public CreateGroup(Group group, GatewayClient client){
        this(group, client, false);
    }

    public CreateGroup(Group group, GatewayClient client, boolean skipAcknowledge){
        this.group = group;
        this.client = client;
        this.skipAcknowledge = skipAcknowledge;
    }

    @Override
    public void execute() throws Exception {
        SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
        Home home = smartHomeContext.getHome();
        Gateway gateway = smartHomeContext.getGateway();

        long temporaryId = smartHomeContext.getHome().getTemporaryId();
        group.setId(temporaryId);

        SendOptions options = SendOptions.createDefaultOptions();
        options.setSkipAcknowledge(skipAcknowledge);
        MessageFactory messageFactory = new MessageFactory(gateway);
        Message message = messageFactory.create(group);
        message.setVersion(home.getVersions());
        // The message goes through the client given to the constructor, not the context's own
        // gateway client, using default options except for the acknowledge setting.
        Message response = client.send(message, options);
        if (response.isAcknowledge()) {
            long id = response.getEntityId();
            group.setId(id);
            group.update(response.getVersions());
            home.add(group);
            home.update(response.getVersions());
            Database dataBase = ApplicationContext.getInstance().getDatabase();
            dataBase.getGroupTable().create(home.getId(), group);
            dataBase.getHomeTable().update(home);
        } else {
            throw new GeneralTaskException(response.getErrorCode());
        }
    }
}
