/*
 * Downloads one entity's status from the cloud, decrypts it with the gateway's AES key, parses the
 * plain text into an EntityAction tied to the current home's data, executes it and then reports it
 * to the callback. Everything happens synchronously inside run, on whatever thread runs it. Any
 * failure is printed and swallowed, so the callback hears only of actions that were parsed and
 * executed successfully.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import android.util.Base64;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.cloud.EntityInfo;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpRequest;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.parsers.json.ActionParser;
import com.veltanix.smarthome.commons.utils.Cryptographer;

import java.util.Arrays;

public class FetchEnergyModuleDataFromCloudRunnable implements Runnable {

    private Callback callback;

    public FetchEnergyModuleDataFromCloudRunnable(Callback callback) {
        this.callback = callback;
    }

    /**
     * Passing null stops delivery for a run that is already underway, because run reads the field
     * only after the action has executed.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();
        HttpRequest request = HttpFactory.checkEntityVersion(context, 100663297L);
        try {
            HttpResponse response = request.execute();
            if (response == null || !response.isOk()) {
                // A missing response is reported as code 401; the exception is caught by the
                // handler at the end of run like any other failure.
                throw new GeneralTaskException(response == null ? 401 : response.getResponseCode());
            }

            EntityInfo entityInfo = EntityInfo.parse(response.getBody());

            // The decoded bytes are a 16-byte IV followed by the ciphertext; for example, 48
            // decoded bytes give a 16-byte IV and 32 bytes of ciphertext. Input shorter than 16
            // bytes makes copyOfRange throw, which ends in the catch.
            byte[] data = Base64.decode(entityInfo.getStatusData(), Base64.DEFAULT);
            byte[] iv = Arrays.copyOf(data, 16);
            byte[] cipher = Arrays.copyOfRange(data, 16, data.length);

            String statusData = Cryptographer.decryptToString(cipher, context.getGateway().getAesKey(), iv);

            ActionParser actionParser = new ActionParser();
            Database database = ApplicationContext.getInstance().getDatabase();
            EntityAction action = actionParser.fromJson(statusData, new HomeDataController(database, context.getHome().getId()));

            action.execute();

            // Reading the field once into a local means a setCallback(null) from another thread
            // between the check and the call cannot cause a NullPointerException.
            Callback callback = this.callback;
            if (callback != null) {
                callback.onEnergyModuleUpdateReceived(action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface Callback {
        void onEnergyModuleUpdateReceived(EntityAction action);
    }
}
