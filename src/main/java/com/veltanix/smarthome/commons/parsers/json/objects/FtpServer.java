/*
 * Carries FTP server settings under the short JSON names given by SerializedName, so renaming a
 * field leaves the wire format unchanged; active is kept as an int.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An FTP server in the gateway settings. Only read or written through Gson and Java
 * serialization; it has no accessors.
 */
public class FtpServer implements Serializable {

    @SerializedName("ip")
    private String address;

    @SerializedName("user")
    private String user;

    @SerializedName("pass")
    private String password;

    @SerializedName("active")
    private int active;

}
