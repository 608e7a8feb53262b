/*
 * Copies the fields of a St_SInfo into a holder with getters. On the way it converts the mode to a
 * ConnectionMode, the UID bytes to a UTF-8 string and the numeric isSecure flag to a boolean. All
 * fields are set once in the constructor and only read afterwards.
 */
package com.veltanix.smarthome.cameras;

import com.veltanix.smarthome.cameras.settings.ConnectionMode;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.tutk.IOTC.St_SInfo;

public class SessionInfo {
    private ConnectionMode mode;
    private byte CorD;
    private String uid;
    private byte[] remoteIp;
    private int remotePort;
    private int packetSentCount;
    private int packetReceivedCount;
    private int vendorId;
    private int productId;
    private int groupId;
    private int iotcVersion;
    private byte natType;
    private boolean isSecure;

    public SessionInfo(St_SInfo info) {
        mode = ConnectionMode.parse(info.Mode);
        CorD = info.CorD;
        // The whole UID array is decoded. If it is longer than the id text, trailing bytes such as
        // zeros become part of the string.
        uid = new String(info.UID, StandardCharsets.UTF_8);
        // The array is kept by reference, so later changes to it show through getRemoteIp.
        remoteIp = info.RemoteIP;
        remotePort = info.RemotePort;
        packetSentCount = info.TX_count;
        packetReceivedCount = info.RX_count;
        vendorId = info.VID;
        productId = info.PID;
        groupId = info.GID;
        iotcVersion = info.IOTCVersion;
        natType = info.NatType;
        // Any non-zero value counts as secure.
        isSecure = info.isSecure != 0;
    }

    public ConnectionMode getConnectionMode() {
        return mode;
    }

    public byte getCorD() {
        return CorD;
    }

    public String getUid() {
        return uid;
    }

    public byte[] getRemoteIp() {
        return remoteIp;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public int getPacketSentCount() {
        return packetSentCount;
    }

    public int getPacketReceivedCount() {
        return packetReceivedCount;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getIotcVersion() {
        return iotcVersion;
    }

    public byte getNatType() {
        return natType;
    }

    public boolean isSecure() {
        return isSecure;
    }
}
