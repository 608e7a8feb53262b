// Stands in for the camera SDK's st_LanSearchInfo (com.tutk.IOTC): one camera found by
// IOTCAPIs.IOTC_Lan_Search.
package com.tutk.IOTC;

public class st_LanSearchInfo {
    /** The camera's UID, zero-padded. */
    public byte[] UID = new byte[21];
    /** The camera's address as text, zero-padded. */
    public byte[] IP = new byte[16];
    public int port;
}
