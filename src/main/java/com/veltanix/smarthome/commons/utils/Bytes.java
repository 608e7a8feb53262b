/*
 * Stateless helpers for byte-level data: joining arrays, hex conversion, little-endian 16- and
 * 32-bit reads and writes, and conversion between bit masks and sets of bit positions. The insert
 * methods change the given array in place and need room for two or four bytes at the offset.
 */
package com.veltanix.smarthome.commons.utils;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * Byte helpers. Multi-byte values are little endian: the first byte is the least significant.
 */
public class Bytes {

    /**
     * The largest value an unsigned 16-bit field can hold, 65535.
     */
    public static final int MAX_VALUE_U_INT_16 = 0xFFFF;

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private Bytes() {
    }

    public static byte[] concatenate(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            length += array.length;
        }
        // The lengths are summed first, so the result is allocated once and each array is copied
        // at a running offset.
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * Two lowercase hex digits per byte, e.g. {0x0A, (byte) 0xFF} gives "0aff".
     */
    public static String bytesToHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift on a byte fills from the sign bit, so the mask keeps only the high nibble,
            // e.g. (byte) 0xFF >> 4 is -1, and & 0x0F gives 15.
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Inverse of bytesToHexString; either case of hex digit is read.
     */
    public static byte[] hexStringToByteArray(String hex) {
        // A string of odd length drops its last character.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4) + Character.digit(hex.charAt(i * 2 + 1), 16));
        }
        return bytes;
    }

    /**
     * Writes the low 16 bits of value at offset, low byte first.
     */
    public static void insertUnsignedInt16(byte[] array, int offset, int value) {
        // For example, 0x1234 writes 0x34 and then 0x12; higher bits are cut off by the byte
        // casts.
        array[offset] = (byte) value;
        array[offset + 1] = (byte) (value >> 8);
    }

    /**
     * Writes the low 32 bits of value at offset, low byte first.
     */
    public static void insertUnsignedInt32(byte[] array, int offset, long value) {
        array[offset] = (byte) value;
        array[offset + 1] = (byte) (value >> 8);
        array[offset + 2] = (byte) (value >> 16);
        array[offset + 3] = (byte) (value >> 24);
    }

    /**
     * The unsigned 16-bit value of two bytes, low byte first.
     */
    public static int toInt(byte low, byte high) {
        // Masking with 0xFF stops sign extension, e.g. low 0xFF and high 0x01 give 0x01FF, which
        // is 511 and not a negative number.
        return (low & 0xFF) | (high & 0xFF) << 8;
    }

    /**
     * The unsigned 32-bit value of four bytes, lowest byte first.
     */
    public static long toLong(byte b0, byte b1, byte b2, byte b3) {
        // The 0xFFL masks widen each byte to long before the shift, so b3 = 0x80 gives 2147483648
        // and not a negative int.
        return (b0 & 0xFFL) | (b1 & 0xFFL) << 8 | (b2 & 0xFFL) << 16 | (b3 & 0xFFL) << 24;
    }

    /**
     * A mask with bit n set for every n in bits, e.g. {0, 1, 3} gives 0b1011.
     */
    public static int toBitMask(Collection<Integer> bits) {
        int mask = 0;
        for (int bit : bits) {
            // Only positions 0 to 31 are meaningful; Java masks the shift distance, so a bit of 32
            // acts like 0.
            mask |= 1 << bit;
        }
        return mask;
    }

    /**
     * The positions, in ascending order, of the bits set among the lowest count bits of mask.
     */
    public static Set<Integer> toIntegerSet(int mask, int count) {
        Set<Integer> bits = new TreeSet<>();
        for (int bit = 0; bit < count; bit++) {
            if ((mask & (1 << bit)) != 0) {
                bits.add(bit);
            }
        }
        return bits;
    }
}
