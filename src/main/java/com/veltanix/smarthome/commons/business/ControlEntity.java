/*
 * Sends a control action for an entity to the gateway and, once it is acknowledged, mirrors it
 * locally. The message carries the home's current versions. The acknowledged response's versions
 * are then applied to both the entity and the home before each is written back, so the local copy
 * follows the gateway's numbering. A rejected message throws GeneralTaskException with the
 * gateway's error code and changes nothing locally.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;

import java.util.Map;

public class ControlEntity implements Command {

    private EntityAction action;

    public ControlEntity(EntityAction action){
        this.action = action;
    }

    @Override
    public void execute() throws Exception {
        ApplicationContext applicationContext = ApplicationContext.getInstance();
        SmartHomeContext smartHomeContext = applicationContext.getSmartHomeContext();
        Home home = smartHomeContext.getHome();
        Gateway gateway = smartHomeContext.getGateway();
        MessageFactory messageFactory = new MessageFactory(gateway);
        Message controlMessage = messageFactory.createControlMessage(action);
        controlMessage.setVersion(home.getVersions());
        Message response = applicationContext.getGatewayControl().send(controlMessage);
        if (response.isAcknowledge()) {
            // The action is applied to the model before its states are read, so the state rows
            // written below hold the values after the action; each state id of the entity gets one
            // row.
            action.execute();
            Database database = applicationContext.getDatabase();
            Entity entity = action.getEntity();
            Map<Integer, Long> states = entity.getStates();
            for(int stateId : states.keySet()){
                database.getStateTable().create(home.getId(), entity.getId(), stateId, states.get(stateId));
            }
            entity.update(response.getVersions());
            database.getEntityTable().update(home.getId(), entity);
            home.update(response.getVersions());
            database.getHomeTable().update(home);
        } else {
            throw new GeneralTaskException(response.getErrorCode());
        }
    }
}
