/*
 * Saves a new camera in the local database for the current account; no gateway message is sent.
 * publishProgress hands the camera to onProgressUpdate, which adds it to the account and notifies
 * listeners, and the database row is then created. Failures are only logged and show no dialog.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.Camera;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Log;

public class CreateCamera extends QueuedTask<Void, Camera> {

	private int progress;
	private Camera camera;

	public CreateCamera(Activity context, Camera camera) {
		super(context);
		this.camera = camera;
	}

	@Override
	protected void onPreExecute() {
		ProgressDialog progressDialog = Dialogs.createProgressDialog(getContext());
		progressDialog.setTitle(R.string.adding_camera);
		progressDialog.setMessage(getContext().getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		setDialog(progressDialog);
		super.onPreExecute();
	}

	@Override
	protected Integer call() throws Exception {
		publishProgress(camera);

		progress++;
		getDatabase().getDB().getCameraTable().create(getAccount(), camera);

		progress++;
		return 200;
	}

	@Override
	protected void rollback() {
	}

	@Override
	protected void onProgressUpdate(Camera... values) {
		// Uses the camera field, so the values passed to publishProgress are not read.
		getAccount().add(camera);
		camera.notifyDataChanged();
	}

	@Override
	protected void onError(Integer errorCode) {
		// The log line names the camera but not the error code.
		Log.e("Error whilst creating camera " + camera);
	}
}
