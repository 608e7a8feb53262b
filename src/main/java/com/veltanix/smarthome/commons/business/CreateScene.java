/*
 * Creates a scene on the gateway and saves it with its actions. A temporary id from the home
 * identifies the scene until the acknowledgement returns the gateway's id. The response versions
 * then update the scene and the home, after which the home, the scene, a starting state row and
 * one row per action are stored. When the gateway rejects the message, a GeneralTaskException with
 * its error code is thrown.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.GatewayClient;
import com.veltanix.smarthome.commons.net.SendOptions;

import java.util.List;

public class CreateScene implements Command {

    private Scene scene;
    private GatewayClient client;
    private boolean skipAcknowledge;

    public CreateScene(Scene scene, GatewayClient client){
        this(scene, client, false);
    }

    public CreateScene(Scene scene, GatewayClient client, boolean skipAcknowledge){
        this.scene = scene;
        this.client = client;
        this.skipAcknowledge = skipAcknowledge;
    }

    @Override
    public void execute() throws Exception {
        SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
        Home home = smartHomeContext.getHome();
        Gateway gateway = smartHomeContext.getGateway();

        long temporaryId = smartHomeContext.getHome().getTemporaryId();
        scene.setId(temporaryId);

        SendOptions options = SendOptions.createDefaultOptions();
        options.setSkipAcknowledge(skipAcknowledge);
        MessageFactory messageFactory = new MessageFactory(gateway);
        // setVersion returns the message, so the home's current versions are attached in the same
        // statement that builds it.
        Message message = messageFactory.create(scene).setVersion(home.getVersions());
        Message response = client.send(message, options);
        if (response.isAcknowledge()) {
            long id = response.getEntityId();
            scene.setId(id);
            scene.update(response.getVersions());
            home.add(scene);
            home.update(response.getVersions());
            Database dataBase = smartHomeContext.getDatabase().getDB();
            dataBase.getHomeTable().update(home);
            dataBase.getSceneTable().create(home.getId(), scene);
            // Each new scene gets a state row with state id 0 and value 1, keyed by the
            // gateway-assigned id.
            dataBase.getStateTable().create(home.getId(), scene.getId(), 0, 1L);
            List<IAction> actions = scene.getActions();
            // Action rows are stored with their list index, keeping the scene's action order; no
            // actions means no rows.
            for (int i = 0; i < actions.size(); i++) {
                IAction action = actions.get(i);
                dataBase.getActionTable().create(home.getId(), scene, action, i);
            }
        } else {
            throw new GeneralTaskException(response.getErrorCode());
        }
    }
}
