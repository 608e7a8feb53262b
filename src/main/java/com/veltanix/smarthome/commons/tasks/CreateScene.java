/*
 * Creates one scene on the gateway and stores it locally. The scene gets a temporary id, and a
 * create message carries the home's versions. On acknowledgement the gateway's id and versions are
 * applied and the scene is published so onProgressUpdate adds it to the home. The scene, each
 * action with its position, a state row and the home row are then written. Code 52 gets its own
 * alert; other codes go to the base class.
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

import java.util.List;

public class CreateScene extends QueuedTask<Void, Scene> {

	private Scene scene;
	private int progress;

	public CreateScene(Activity context, Scene scene) {
		super(context);
		this.scene = scene;
	}

	@Override
	protected void onPreExecute() {
		ProgressDialog progressDialog = Dialogs.createProgressDialog(getContext());
		progressDialog.setTitle(R.string.adding_scene);
		progressDialog.setMessage(getContext().getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		setDialog(progressDialog);
		super.onPreExecute();
	}

	@Override
	protected Integer call() throws Exception {
		SmartHomeContext controller = getController();

		Home home = controller.getHome();
		Gateway gateway = controller.getGateway();

		long id = controller.getHome().getTemporaryId();
		// The temporary id is used only for the create message and is replaced by the acknowledged
		// id.
		scene.setId(id);

		// Send, wait, receive
		progress++;
		Message create = new MessageFactory(gateway).create(scene);
        create.setVersion(home.getVersions());
		Message ack = controller.getGatewayControl().send(create);
		if (!ack.isAcknowledge()) {
			// A refusal returns before anything is added to the home or written to the database.
			return ack.getErrorCode();
		}

		// Create
		progress++;
		scene.setId(ack.getEntityId());
		scene.update(ack.getVersions());
		// Published after the acknowledged id is set, so the home receives the scene with its
		// gateway id.
		publishProgress(scene);
		home.update(ack.getVersions());

		// Commit
		progress++;
		Database helper = controller.getDatabase().getDB();
		helper.getSceneTable().create(home.getId(), scene);
        List<IAction> actions = scene.getActions();
        // Actions are stored with their list index as position, e.g. the first at 0, keeping their
        // order.
        for (int i = 0; i < actions.size(); i++) {
            IAction action = actions.get(i);
            helper.getActionTable().create(home.getId(), scene, action, i);
        }

        // The scene also gets a state row created with the fixed values 0 and 1L.
        helper.getStateTable().create(home.getId(), scene.getId(), 0, 1L);
        helper.getHomeTable().update(home);
		progress++;

		return 200;
	}

	@Override
	protected void rollback() {
	}

	@Override
	protected void onProgressUpdate(Scene... values) {
		// Adds the scene field; the values passed to publishProgress are not read.
		getController().getHome().add(scene);
	}

	@Override
	protected void onError(Integer errorCode) {
		if (errorCode == 52) { // Max entity count reached
			Dialogs.createAlertDialog(R.string.unable_to_add_scene, R.string.scenes_maximum_reached, context).show();
		} else {
			super.onError(errorCode);
		}
	}
}
