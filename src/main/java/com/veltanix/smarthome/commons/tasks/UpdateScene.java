/*
 * Updates each scene through the gateway in turn. Each message is stamped with the home's current
 * versions and with a frame number chained from the previous reply. On acknowledgement the scene
 * and the home absorb the returned versions, and then the scene row, its ordered action rows and
 * the home row are rewritten. A rejected message ends the loop and returns its error code; scenes
 * processed before it are not undone, because the rollback override here is empty.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.utils.Dialogs;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class UpdateScene extends QueuedTask<Void, Void> {

    private Collection<Scene> scenes;
    /**
     * Advances by three for each acknowledged scene (1 after the acknowledgement, 2 after the
     * in-memory update, 3 after the database writes), so after two scenes it is 6.
     */
    private int progress;

    public UpdateScene(Activity activity, Scene... scenes) {
        this(activity, Arrays.asList(scenes));
    }

    public UpdateScene(Activity activity, Collection<Scene> scenes) {
        super(activity);
        this.scenes = scenes;
    }

    @Override
    protected void onPreExecute() {
        ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
        // Title example: three scenes get updating_scenes, while a single scene or an empty
        // collection gets updating_scene.
        dialog.setTitle(scenes.size() > 1 ? R.string.updating_scenes : R.string.updating_scene);
        dialog.setMessage(getContext().getString(R.string.please_wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        setDialog(dialog);

        super.onPreExecute();
    }

    @Override
    protected Integer call() throws Exception {

        SmartHomeContext controller = getController();
        Home home = controller.getHome();
        Gateway gateway = controller.getGateway();
        // Used as the frame number. It starts at 1 and becomes the reply's frame plus one, so a
        // reply carrying frame 2 makes the next scene go out as frame 3.
        int iteration_number = 1;
        for (Scene scene : scenes) {

            Message message = new MessageFactory(gateway).update(scene);
            message.setFrameNumber(iteration_number);
            message.setVersion(home.getVersions());

            message = controller.getGatewayControl().send(message);
            if (!message.isAcknowledge()) {
                return message.getErrorCode();
            } else {
                progress++;
                scene.update(message.getVersions());
                // The home is given the scene object before the versions, so both its scene data
                // and its versions change in memory before anything is saved.
                home.update(scene);
                home.update(message.getVersions());
                progress++;

                Database db = controller.getDatabase().getDB();
                db.getSceneTable().update(home.getId(), scene);
                // All stored actions of the scene are cleared first, so the loop below can
                // recreate exactly the current list without leftover or duplicate rows.
                db.getActionTable().delete(home.getId(), scene);

                List<IAction> actions = scene.getActions();
                for (int i = 0; i < actions.size(); i++) {
                    IAction action = actions.get(i);
                    // Index i becomes the stored position, so the saved actions come back in list
                    // order.
                    db.getActionTable().create(home.getId(), scene, action, i);
                }

                // The home row is written after the scene and its actions, carrying the versions
                // from this reply.
                db.getHomeTable().update(home);
                iteration_number = message.getFrameNumber() + 1;
                progress++;
            }
        }

        return 200;
    }

    @Override
    protected void rollback() {

    }
}
