/*
 * Converts between a packed 32-bit value and a Yxy color with luminance fixed at 1. One 16-bit
 * half becomes x and the other becomes y, each scaled to 0..1 by the 16-bit maximum, and toValue
 * reverses the scaling and packing.
 */
package com.veltanix.smarthome.commons.models.actions;

import com.veltanix.smarthome.commons.utils.Bytes;
import com.veltanix.smarthome.commons.utils.color.Yxy;

public class XyValue
{
    private Yxy color;

    public static XyValue fromValue(long rgbi)
    {
        return new XyValue(rgbi);
    }

    public XyValue(Yxy color)
    {
        this.color = color;
    }

    /*package*/ XyValue(long rgbi)
    {
        byte[] array = new byte[4];
        Bytes.insertUnsignedInt32(array, 0, rgbi);

        float x = (float) Bytes.toInt(array[2], array[3]) / Bytes.MAX_VALUE_U_INT_16;
        float y = (float) Bytes.toInt(array[0], array[1]) / Bytes.MAX_VALUE_U_INT_16;

        color = new Yxy(1f, x, y);
    }

    public Yxy getColor()
    {
        return color;
    }

    public long toValue()
    {
        // Scaling back to the 16-bit range truncates toward zero rather than rounding.
        int x = (int) (color.getX() * Bytes.MAX_VALUE_U_INT_16);
        int y = (int) (color.getY() * Bytes.MAX_VALUE_U_INT_16);

        byte[] array = new byte[4];
        Bytes.insertUnsignedInt16(array, 0, x);
        Bytes.insertUnsignedInt16(array, 2, y);

        return Bytes.toLong(array[2], array[3], array[0], array[1]);
    }
}
