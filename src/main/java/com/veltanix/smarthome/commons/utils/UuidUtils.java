/*
 * Converts a UUID to its 16-byte form with a ByteBuffer, whose default big-endian order writes
 * each 64-bit half high byte first.
 */
package com.veltanix.smarthome.commons.utils;

import java.nio.ByteBuffer;
import java.util.UUID;

public class UuidUtils {

    private UuidUtils() {
    }

    /**
     * The 16 bytes of the uuid, most significant first.
     */
    public static byte[] uuidToBytes(UUID uuid) {
        return ByteBuffer.allocate(16)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .array();
    }
}
