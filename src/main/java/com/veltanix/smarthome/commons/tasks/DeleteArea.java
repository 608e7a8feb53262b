/*
 * Deletes one or more rooms by handing the whole collection to the business-layer DeleteArea in
 * one call, and returns 200 when that call completes. When onError receives 53, a dialog tells the
 * user to remove the room's devices first. Any other code is left to the base class.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.utils.Dialogs;

import java.util.Arrays;
import java.util.Collection;

public class DeleteArea extends QueuedTask<Void, Void> {

	private Collection<Area> areas;

	public DeleteArea(Activity context, Area... areas) {
		super(context);
		// Arrays.asList wraps the varargs array as a fixed-size list.
		this.areas = Arrays.asList(areas);
	}

	public DeleteArea(Activity context, Collection<Area> areas) {
		super(context);
		this.areas = areas;
	}

	@Override
	protected void onPreExecute() {
		ProgressDialog progressDialog = Dialogs.createProgressDialog(getContext());
		progressDialog.setTitle(R.string.deleting_room);
		progressDialog.setMessage(getContext().getString(R.string.please_wait));
		// This dialog is set to determinate, unlike the indeterminate dialogs of the create tasks.
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		setDialog(progressDialog);
		super.onPreExecute();
	}

	@Override
	protected Integer call() throws Exception {
        new com.veltanix.smarthome.commons.business.DeleteArea(areas).execute();
		return 200;
	}

	@Override
	protected void onError(Integer errorCode) {
		switch (errorCode) {
		case 53: // Can not delete used entity
			showUsagesDialog();
			break;
		default:
			super.onError(errorCode);
			break;
		}
	}
	
	private void showUsagesDialog() {
		// Uses the context held by the base class as the dialog's owner.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.unable_to_delete_room);
		builder.setMessage(R.string.please_delete_all_devices_within_the_room_first);
		// The empty listener is enough, since an AlertDialog dismisses itself after a button's
		// listener runs.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
}
