/*
 * Stops one or more scenes in order, sending one stop control message per scene through the
 * gateway control. Each acknowledged stop marks the scene stopped and adopts the reply's versions
 * for scene and home. Both rows are saved before the next scene is sent.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;

import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;

import java.util.Arrays;
import java.util.Collection;

public class StopScene extends QueuedTask<Void, Void> {

    private Collection<Scene> scenes;

    /**
     * Counts the scenes whose stop was acknowledged during call.
     */
    private int progress;

    public StopScene(Activity activity, Scene... scenes) {
        this(activity, Arrays.asList(scenes));
    }

    public StopScene(Activity activity, Collection<Scene> scenes) {
        super(activity);
        this.scenes = scenes;
    }

    @Override
    protected Integer call() throws Exception {
        // An empty collection sends nothing and returns 200.
        for (Scene scene : this.scenes) {
            // Home and gateway are read again on each pass, so each request carries the versions
            // updated by the previous reply.
            Home home = getController().getHome();
            Gateway gateway = getController().getGateway();

            // Create the message
            MessageFactory factory = new MessageFactory(gateway);
            Message request = factory.createControlMessage(scene.actions().stop()).setVersion(home.getVersions());

            // Send message and get the response
            Message response = getController().getGatewayControl().send(request);
            if (!response.isAcknowledge()) {
                // The loop ends at the first unacknowledged reply: scenes before it stay stopped
                // and saved, and later ones are never sent.
                return response.getErrorCode();
            }

            scene.stop();
            scene.update(response.getVersions());
            home.update(response.getVersions());

            getController().getDatabase().getDB().getSceneTable().update(home.getId(), scene);
            getController().getDatabase().getDB().getHomeTable().update(home);

            int frame = response.getFrameNumber();
            progress++;
        }
        return 200;
    }


}
