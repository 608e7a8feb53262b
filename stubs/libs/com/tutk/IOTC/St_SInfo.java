// Stands in for the camera SDK's St_SInfo (com.tutk.IOTC): the session details that
// IOTCAPIs.IOTC_Session_Check fills in.
package com.tutk.IOTC;

public class St_SInfo {
    /** 0 peer to peer, 1 relay, 2 LAN. */
    public byte Mode;
    /** 0 when this side is the client, 1 when it is the device. */
    public byte CorD;
    /** The remote UID, zero-padded. */
    public byte[] UID = new byte[21];
    /** The remote address as text, zero-padded. */
    public byte[] RemoteIP = new byte[17];
    public int RemotePort;
    public int TX_count;
    public int RX_count;
    public int VID;
    public int PID;
    public int GID;
    public int IOTCVersion;
    public byte NatType;
    public byte isSecure;
}
