/*
 * Parses a JSON array reply into two versioned byte payloads: a data version and its data, then a
 * status version and its status. Each payload is kept as the UTF-8 bytes of its string.
 */
package com.veltanix.smarthome.commons.models.cloud;

import com.veltanix.smarthome.commons.utils.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;

public class EntityInfo
{
    private int version;

    private byte[] data;

    private int statusVersion;
    private byte[] statusData;

    private EntityInfo(int version, byte[] data, int statusVersion, byte[] statusData)
    {
        this.version = version;
        this.data = data;
        this.statusVersion = statusVersion;
        this.statusData = statusData;
    }

    public int getVersion()
    {
        return version;
    }

    public byte[] getData()
    {
        return data;
    }

    public int getStatusVersion()
    {
        return statusVersion;
    }

    public byte[] getStatusData()
    {
        return statusData;
    }

    public static EntityInfo parse(String text)
    {
        EntityInfo entityInfo = null;
        try
        {
            JSONArray array = new JSONArray(text);
            // Arrays of four or more entries are accepted and extra entries are ignored; shorter
            // arrays leave the result null.
            if (array.length() > 3)
            {
                // Only JSONException is caught, so a non-numeric version string throws
                // NumberFormatException out of parse.
                entityInfo = new EntityInfo(getDataVersion(array.getString(0)),
                        getData(array.getString(1)),
                        getStatusVersion(array.getString(2)),
                        getStatus(array.getString(3)));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return entityInfo;
    }
    
    private static int getDataVersion(String text)
    {
        return Integer.parseInt(text);
    }
    
    private static int getStatusVersion(String text)
    {
        return Integer.parseInt(text);
    }

    /**
     * Null text gives an empty array, and any other string is encoded as UTF-8, so the bytes hold
     * the text's characters rather than decoded binary.
     */
    private static byte[] getData(String text)
    {
        //noinspection ConstantConditions
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
    
    private static byte[] getStatus(String text)
    {
        //noinspection ConstantConditions
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
