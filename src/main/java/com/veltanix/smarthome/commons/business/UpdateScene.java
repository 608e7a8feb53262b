/*
 * Sends a scene to the gateway and, once it is acknowledged, rewrites the scene's stored data. The
 * reply's versions are applied to the scene and the home, and the scene row is updated. The
 * scene's action rows are deleted and created again from its action list, and a state row is
 * created per state entry. The home row is saved last. A rejected reply throws its error code
 * before anything is written.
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

import java.util.List;
import java.util.Map;

public class UpdateScene implements Command {

    private Scene scene;

    public UpdateScene(Scene scene) {
        this.scene = scene;
    }

    @Override
    public void execute() throws Exception {
        SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();
        Home home = context.getHome();
        Gateway gateway = context.getGateway();
        Message req = new MessageFactory(gateway).update(scene);
        req.setVersion(home.getVersions());
        Message rep = context.getGatewayControl().send(req);
        if (!rep.isAcknowledge()) {
            throw new GeneralTaskException(rep.getErrorCode());
        }
        scene.update(rep.getVersions());
        home.update(rep.getVersions());

        Database database = ApplicationContext.getInstance().getDatabase();
        database.getSceneTable().update(home.getId(), scene);

        // Existing action rows are removed first, so actions dropped from the scene do not remain
        // in the table.
        database.getActionTable().delete(home.getId(), scene);
        Map<Integer, Long> states = scene.getStates();
        for (int i : states.keySet()) {
            // One row per state entry, with the key as the state index and the value as the stored
            // value.
            database.getStateTable().create(home.getId(), scene.getId(), i, states.get(i));
        }
        List<IAction> actions = scene.getActions();
        // The loop index is stored as each action's position, so positions follow list order: the
        // first action gets 0, the third gets 2.
        for (int i = 0; i < actions.size(); i++) {
            IAction action = actions.get(i);
            database.getActionTable().create(home.getId(), scene, action, i);
        }
        database.getHomeTable().update(home);
    }
}
