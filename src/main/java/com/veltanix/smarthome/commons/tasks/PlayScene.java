/*
 * Starts a scene on the gateway with a control message stamped with the home's current versions.
 * Once the gateway acknowledges, it records the playing state and the versions from the reply in
 * memory and in the scene and home tables.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;

import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;

public class PlayScene extends QueuedTask<Void, Void> {

    private Scene scene;

    public PlayScene(Activity activity, Scene scene) {
        super(activity);
        this.scene = scene;
    }

    @Override
    protected Integer call() throws Exception {
        Home home = getController().getHome();
        Gateway gateway = getController().getGateway();

        // Create the message
        MessageFactory factory = new MessageFactory(gateway);
        Message request = factory.createControlMessage(this.scene.actions().play()).setVersion(home.getVersions());

        // Send message and get the response
        Message response = getController().getGatewayControl().send(request);
        if (!response.isAcknowledge()) {
            // Without an acknowledgement the gateway's error code is returned and nothing changes
            // locally.
            return response.getErrorCode();
        }

        this.scene.play();
        this.scene.update(response.getVersions());
        // Scene and home both take the versions from the reply before being saved, so the stored
        // rows carry what the gateway reported.
        home.update(response.getVersions());

        getController().getDatabase().getDB().getSceneTable().update(home.getId(), this.scene);
        getController().getDatabase().getDB().getHomeTable().update(home);
        return 200;
    }


}
