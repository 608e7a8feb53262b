/*
 * Reads the two positions of the cloud's reply array: position 0 becomes a Status, and position 1,
 * a hex string, becomes a Message.
 */
package com.veltanix.smarthome.commons.models.cloud;

import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.utils.Bytes;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the cloud's answer on a relayed command: a JSON array holding the command's status and,
 * once the gateway answered, the reply message in hex.
 */
public class MessageInfo {

    /**
     * Null when the body is not such an array or the status is unknown.
     */
    public static Status parseStatus(String body) {
        try {
            JSONArray array = new JSONArray(body);
            // For ["pending"] this gives PENDING; an empty array also gives null.
            return array.length() > 0 ? Status.parse(array.getString(0)) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Null when the body carries no reply message.
     */
    public static Message parseMessage(String body) {
        try {
            JSONArray array = new JSONArray(body);
            // A one-element array such as ["pending"] has no reply yet and gives null.
            return array.length() > 1 ? new Message(Bytes.hexStringToByteArray(array.getString(1))) : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
