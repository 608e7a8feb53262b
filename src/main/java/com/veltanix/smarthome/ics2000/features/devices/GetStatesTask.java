/*
 * Fetches current states for a list of entities from the cloud and turns each result into a
 * StateUpdateEvent. Each item carries an id, a version and a payload. The payload is either plain
 * JSON or Base64 holding a 16-byte IV followed by ciphertext, which is decrypted with the
 * gateway's AES key. Items whose payload is missing, too short or fails to decrypt are recorded
 * with error code 64 in an id-to-error map instead of producing an event. With no errors the
 * events go to onGetStatesSuccess; otherwise the decoded events and the map go to the two-argument
 * onGetStatesFailed.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityUtil;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.parsers.events.StateUpdateEvent;
import com.veltanix.smarthome.commons.parsers.json.JsonUtil;
import com.veltanix.smarthome.commons.parsers.json.objects.StateUpdateJson;
import com.veltanix.smarthome.commons.utils.Cryptographer;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class GetStatesTask implements Callable<Void> {

    private List<? extends Entity> entities;
    private Callback callback;

    /**
     * Task errors reach the single-code onGetStatesFailed.
     */
    public static Runnable runnable(List<? extends Entity> entities, final Callback callback) {
        GetStatesTask task = new GetStatesTask(entities, callback);
        return new Task(task) {
            @Override public void onError(int errorCode) {
                callback.onGetStatesFailed(errorCode);
            }
        };
    }

    public GetStatesTask(List<? extends Entity> entities, Callback callback) {
        this.entities = entities;
        this.callback = callback;
    }

    @Override public Void call() throws Exception {

        SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();
        Account account = context.getAccount();
        Gateway gateway = context.getGateway();

        HttpResponse response = HttpFactory.getUpdates(account, gateway, EntityUtil.createIdList(entities)).execute();

        // Both a non-OK status and an empty body end the task here with the response code, before
        // anything is parsed.
        if (!response.isOk() || response.isEmpty()) {     // request failed or returned no body
            callback.onGetStatesFailed(response.getResponseCode());
            return null;
        }

        String body = response.getBody();
        Gson gson = JsonUtil.getGsonInstance();
        List<StateUpdateJson> results = gson.fromJson(body, new TypeToken<List<StateUpdateJson>>(){}.getType());
        Map<Long, Integer> errors = new HashMap<>();
        // The list is sized to the number of results, which is its upper bound because failed
        // items are skipped.
        List<StateUpdateEvent> states = new ArrayList<>(results.size());

        for (StateUpdateJson result : results) {
            long id = result.getId();
            String b64Json = result.getBase64EncodedJson();

            // A missing payload marks only this id as failed; the remaining items are still
            // processed.
            if (b64Json == null || b64Json.isEmpty()) {
                errors.put(id, 64);
                continue;
            }

            byte[] b64Bytes = b64Json.getBytes(StandardCharsets.UTF_8);
            int len = b64Bytes.length;

            // At least two bytes are needed so the first and last characters checked for braces
            // are distinct; shorter payloads are recorded as failed.
            if (len < 2) {
                errors.put(id, 64);
                continue;
            }

            String payloadJson = null;

            // plain JSON is used as is, anything else is an IV-prefixed encrypted payload
            if (b64Bytes[0] == '{' && b64Bytes[len - 1] == '}') {
                payloadJson = new String(b64Bytes, StandardCharsets.UTF_8);
            } else {
                // The first 16 decoded bytes are the IV and the rest is the ciphertext, so for 48
                // decoded bytes the cipher spans bytes 16 to 47.
                byte[] bytes = Base64.decode(b64Bytes, 0);
                byte[] aesKey = gateway.getAesKey();
                byte[] cipher = Arrays.copyOfRange(bytes, 16, bytes.length);
                byte[] iv = Arrays.copyOf(bytes, 16);
                bytes = Cryptographer.decrypt(cipher, aesKey, iv);

                // If decrypt returns null, payloadJson stays null and the item is recorded as
                // failed just below.
                if (bytes != null)
                    payloadJson = new String(bytes, StandardCharsets.UTF_8);
            }

            if (payloadJson == null) {
                errors.put(id, 64);
                continue;
            }

            // The event keeps the decoded JSON together with the version from the same response
            // item.
            StateUpdateEvent event = new StateUpdateEvent(payloadJson, result.getVersion());
            states.add(event);
        }

        // One failed item is enough to switch to the two-argument failure callback: for 3 results
        // with 1 failure, 2 events and 1 map entry are reported.
        if (errors.isEmpty()) {
            callback.onGetStatesSuccess(states);
        } else {
            callback.onGetStatesFailed(states, errors);
        }

        return null;
    }

    public interface Callback {
        void onGetStatesSuccess(List<StateUpdateEvent> states);
        void onGetStatesFailed(List<StateUpdateEvent> states, Map<Long, Integer> errors);
        void onGetStatesFailed(int errorCode);
    }
}
