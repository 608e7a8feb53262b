/*
 * Runs the cloud updates request for one gateway on the calling thread and turns a 200 answer into
 * Update objects through CloudParser; any other status becomes a GeneralTaskException built from
 * the response.
 */
package com.veltanix.smarthome.commons.utils;

import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.cloud.Update;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.parsers.json.CloudParser;

import java.util.List;

public class CloudUtils {

    private CloudUtils() {
    }

    /**
     * Fetches every entity the cloud keeps for the account's home of this gateway, decrypted with
     * the gateway's key.
     *
     * @throws GeneralTaskException with the response code when the cloud refuses
     */
    public static List<Update> fetchUpdates(Account account, Gateway gateway) throws Exception {
        HttpResponse response = HttpFactory.getUpdates(account, gateway).execute();
        // isOk accepts only 200, so any other status, even another 2xx, is thrown as a refusal.
        if (!response.isOk()) {
            throw new GeneralTaskException(response);
        }
        return new CloudParser().fromJson(gateway.getAesKey(), response.getBody());
    }
}
