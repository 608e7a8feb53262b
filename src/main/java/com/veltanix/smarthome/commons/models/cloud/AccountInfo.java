/*
 * Parses an account status reply, a JSON array of exactly five entries: three status strings, a
 * hex-encoded AES key and a numeric home id. The result is held in final fields.
 */
package com.veltanix.smarthome.commons.models.cloud;

import com.veltanix.smarthome.commons.utils.Bytes;

import org.json.JSONArray;

public class AccountInfo
{
    public final Status accountStatus;
    public final Status gatewayStatus;
    public final Status mobileDeviceStatus;
    public final byte[] aesKey;
    public final long homeId;

    private AccountInfo(Status accountStatus, Status gatewayStatus, Status mobileDeviceStatus, byte[] aesKey, long homeId)
    {
        this.accountStatus = accountStatus;
        this.gatewayStatus = gatewayStatus;
        this.mobileDeviceStatus = mobileDeviceStatus;
        this.aesKey = aesKey;
        this.homeId = homeId;
    }

    public static AccountInfo parse(String text)
    {
        AccountInfo info = null;
        try
        {
            JSONArray array = new JSONArray(text);
            // Any other array length yields null, and so does any exception while parsing, because
            // the catch below swallows it and the still-null info is returned.
            if (array.length() == 5)
            {
                info = new AccountInfo(Status.parse(array.getString(0)),
                        Status.parse(array.getString(1)),
                        Status.parse(array.getString(2)),
                        Bytes.hexStringToByteArray(array.getString(3)),
                        array.getLong(4));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }
}
