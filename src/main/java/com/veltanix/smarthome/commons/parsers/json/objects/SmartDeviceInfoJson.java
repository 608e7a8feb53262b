package com.veltanix.smarthome.commons.parsers.json.objects;

import com.google.gson.annotations.SerializedName;

/**
 * INTERNAL! JSON object for sending information about a device.
 */
public class SmartDeviceInfoJson {

    /**
     * Boxed types let Gson leave a field null when the key is absent, so callers can tell "not
     * sent" from false or zero.
     */
    public Boolean disabled;
    public Boolean hidden;

    @SerializedName("smd_version")
    public Integer version;

    @SerializedName("group-type")
    public Integer groupType;

    public Integer group;
}
