/*
 * Gson target for a status update that holds an entity id, a status version and the status payload
 * as a Base64 string. The fields are only readable through getters, and the class does not decode
 * the payload.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

import com.google.gson.annotations.SerializedName;

/**
 * INTERNAL! JSON object for containing status update information.
 */
public class StateUpdateJson {

    private long id;

    @SerializedName("status")
    private String base64EncodedJson;

    @SerializedName("status_version")
    private int version;

    public long getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public String getBase64EncodedJson() {
        return base64EncodedJson;
    }
}
