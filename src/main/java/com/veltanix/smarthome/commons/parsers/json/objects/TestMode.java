/*
 * Serializable Gson holder for three int fields read from the keys mode, pa_level and arg; it
 * declares no accessors.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TestMode implements Serializable {

    @SerializedName("mode")
    private int mode;

    @SerializedName("pa_level")
    private int paLevel;

    @SerializedName("arg")
    private int argument;

}
