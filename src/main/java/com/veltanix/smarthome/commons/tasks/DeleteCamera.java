/*
 * Deletes a camera from the cloud service, then from the in-memory account, then from the local
 * camera table, behind a non-cancelable spinner. The account is resolved once in the constructor,
 * so it comes from whichever context (IP camera or smart home) the application state selected at
 * that moment. Cameras without a UID skip the server and are removed only locally.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.Camera;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.utils.Dialogs;

import java.util.Locale;

public class DeleteCamera extends QueuedTask<Void, Integer> {

    private Account account;

    private Camera camera;

    public DeleteCamera(Activity activity, Camera camera) {
        super(activity);
        this.camera = camera;
        // getAccount takes the IP camera context's account when the state is IPCam, and the smart
        // home context's account otherwise.
        this.account = getAccount();
    }

    @Override
    protected void onPreExecute() {
        ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
        dialog.setTitle(R.string.deleting_device);
        dialog.setMessage(getContext().getString(R.string.please_wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        setDialog(dialog);
        super.onPreExecute();
    }

    @Override
    protected Integer call() throws Exception {
        String uid = camera.getUID();
        // A null or empty UID means no HTTP request is sent and the camera is only removed from
        // the account and the database.
        if (!TextUtils.isEmpty(uid)) {
            HttpResponse result = HttpFactory.deleteCamera(account.getEmail(), account.getPassword(), uid).execute();
            if (!result.isOk()) {
                // A non-OK HTTP response returns its status code, for example 404, before the
                // account or the database is touched.
                return result.getResponseCode();
            }

            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(result.getBody()).getAsJsonObject();
            if (!object.get("success").getAsBoolean()) {
                // A body with success false is tolerated only when its error text starts with
                // "Failed to delete camera"; local deletion then proceeds as if the server had
                // succeeded, and any other message returns UNKNOWN_ERROR (-1).
                JsonElement error = object.get("error");

                // Acceptable error codes
                if (!error.getAsString().startsWith("Failed to delete camera")) {
                    return ResultCode.UNKNOWN_ERROR;
                }

            }
        }

        // The account is updated before the database row is deleted, and both use the email of
        // this same account.
        account.deleteCamera(camera);

        // Delete the camera from database
        getDatabase().getDB()
                .getCameraTable()
                .delete(camera, account.getEmail());

        return 200;
    }

    @Override
    protected void onError(Integer result) {
        switch (result) {
            default:
                // Every error, an HTTP status or -1 for a failure the body reports, is shown as a
                // toast with the numeric code, formatted with Locale.US so the digits stay ASCII.
                Toast.makeText(context, String.format(Locale.US, "%s (%d)", context.getString(R.string.an_error_occurred), result), Toast.LENGTH_LONG).show();
        }
    }

}
