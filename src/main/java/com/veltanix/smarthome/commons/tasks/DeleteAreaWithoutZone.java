/*
 * Deletes one or more areas on a background task behind a non-cancelable progress dialog. The
 * actual removal is handed to the business-layer DeleteArea. Either constructor only stores the
 * areas, and onPreExecute installs the dialog before delegating to the base class. call runs the
 * deletion, and onError turns result 53 into an explanatory dialog while passing every other code
 * to the base handler.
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

public class DeleteAreaWithoutZone extends QueuedTask<Void, Void> {

    private final int CANNOT_DELETE_DUE_TO_DEVICES = 1;

    private Collection<Area> areas;

    public DeleteAreaWithoutZone(Activity activity, Collection<Area> areas) {
        super(activity);
        this.areas = areas;
    }

    public DeleteAreaWithoutZone(Activity activity, Area... areas) {
        super(activity);
        // Arrays.asList returns a fixed-size list backed by the varargs array, so a caller passing
        // an explicit array shares it with this task.
        this.areas = Arrays.asList(areas);
    }

    @Override
    protected void onPreExecute() {
        ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
        dialog.setTitle(R.string.updating_areas);
        dialog.setMessage(getContext().getString(R.string.please_wait));
        // Unlike the other deletion tasks here, this dialog is set to determinate mode.
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        setDialog(dialog);
        super.onPreExecute();
    }

    @Override
    protected Integer call() throws Exception {
        // Returns 200 only when DeleteArea.execute returns without throwing; an exception leaves
        // call with no result code of its own.
        new com.veltanix.smarthome.commons.business.DeleteArea(areas).execute();
        return 200;
    }

    @Override
    protected void onError(Integer result) {
        switch (result) {
            case 53:
                showUsagesDialog();
                return;
            default:
                super.onError(result);
        }
    }

    private void showUsagesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.unable_to_delete_room);
        builder.setMessage(R.string.please_delete_all_devices_within_the_room_first);
        // The listener is empty; pressing OK relies on the AlertDialog default of dismissing the
        // dialog on a button click.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
}
