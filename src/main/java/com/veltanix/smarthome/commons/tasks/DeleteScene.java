/*
 * Deletes a single scene through the business-layer DeleteScene on a background task, with an
 * indeterminate, non-cancelable progress dialog shown meanwhile. onError turns result 53 into a
 * dialog telling the user that the scene is used in rules. Every other code goes to the inherited
 * error handling.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.utils.Dialogs;

public class DeleteScene extends QueuedTask<Void, Integer> {

    private Scene scene;

    public DeleteScene(Activity activity, Scene scene) {
        super(activity);
        this.scene = scene;
    }

    @Override
    protected void onPreExecute() {
        ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
        dialog.setTitle(R.string.deleting_scene);
        dialog.setMessage(getContext().getString(R.string.please_wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        setDialog(dialog);
        super.onPreExecute();
    }

    @Override
    protected Integer call() throws Exception {
        // The scene is wrapped in a one-element array for the business class; 200 is returned only
        // if execute returns without throwing.
        new com.veltanix.smarthome.commons.business.DeleteScene(new Scene[]{scene}).execute();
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
        builder.setTitle(R.string.unable_to_delete_scene);
        builder.setMessage(R.string.scenes_cant_delete_scene_used_in_rules_message_android);
        // The empty listener leaves closing the dialog to the default dismiss-on-click behaviour.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


}
