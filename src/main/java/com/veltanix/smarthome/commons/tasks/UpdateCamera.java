/*
 * Pushes camera settings to a remote HTTP service, one camera at a time. Each request carries the
 * account's email and password along with the camera's password, name, UID, model and notification
 * flag. Each camera the service accepts is then written to the local camera table. The loop stops
 * at the first rejected camera, so cameras before it are already saved locally, and the rollback
 * override here is empty.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltanix.smarthome.cameras.Camera;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;

import java.util.Arrays;
import java.util.Collection;

public class UpdateCamera extends QueuedTask<Void, Void> {

    private Collection<Camera> cameras;

    public UpdateCamera(Activity context, Camera... cameras) {
        this(context, Arrays.asList(cameras));
    }


    public UpdateCamera(Activity context, Collection<Camera> cameras) {
        super(context);
        this.cameras = cameras;
    }

    @Override
    protected void rollback() {
    }

    @Override
    protected Integer call() throws Exception {
        // The account is read once and reused for every camera in the loop.
        Account account = getAccount();
        for (Camera camera : cameras) {
            HttpResponse response = HttpFactory.createOrUpdateCamera(
                    account.getEmail(), account.getPassword(), camera.getPassword(),
                    camera.getName(), camera.getUID(), camera.getModel(),
                    camera.isNotificationsEnabled()).execute();
            JsonObject account_json = new JsonParser().parse(response.getBody()).getAsJsonObject();
            // A non-OK HTTP status is returned as its own response code, whereas an OK status
            // whose body has success false is reported as ResultCode.UNKNOWN_ERROR.
            if (!response.isOk()
                    || account_json.get("success").getAsBoolean() == false) {
                // An HTTP OK whose body reports no success is still a failure.
                return response.isOk() ? ResultCode.UNKNOWN_ERROR : response.getResponseCode();
            } else {
                // The local row is written only after the service confirms the change, and it is
                // keyed by the current account.
                getDatabase().getDB().getCameraTable().update(this.getAccount(), camera);
            }
        }
        // Returned once every camera is accepted, and also for an empty collection.
        return 200;
    }
}
