package com.decoder.util;

public class ALawDecoder {
    /**
     * 定义一个数组类型的常量 aLawToPcmMap，包含 A 律码对应的 PCM 值
     */
    private static short[] aLawToPcmMap = new short[256];

    static {
        /*定义一个数组类型的常量 aLawToPcmMap，包含 A 律码对应的 PCM 值。
         * 遍历 A 律码的映射表，初始化上面定义的 aLawToPcmMap 数组，
         * 将每个 A 律码对应的 PCM 值存入 aLawToPcmMap 数组中*/
        for (int i = 0; i < 256; i++) {
            // Builds the full table once so decoding is a single lookup per sample.
            aLawToPcmMap[i] = decode((byte) i);
        }
    }

    /**
     * Writes two bytes per input byte as little-endian 16-bit PCM, so dest must hold at least
     * length * 2 bytes; returns that byte count.
     */
    public static int ALawDecode(byte[] source, int length, byte[] dest) {
        for (int i = 0; i < length; i++) {
            dest[i * 2] = (byte) (aLawToPcmMap[source[i] & 0xFF] & 0xFF);
            dest[i * 2 + 1] = (byte) (aLawToPcmMap[source[i] & 0xFF] >> 8);
        }
        return length * 2;
    }

    private static short decode(byte a_val) {
        int t;
        int seg;
        // Undoes the XOR with 0xd5 applied by A-law encoding; for example 0xD5 becomes 0, which
        // decodes to +8.
        a_val ^= 0xd5;
        t = a_val & 0x7f;
        if (t < 16) {
            t = (t << 4) + 8;
        } else {
            seg = (t & 0x70) >> 4;
            t = ((t & 0x0f) << 4) + 0x108;
            // A segment value of 1 leaves t unshifted, since the shift is seg - 1.
            t <<= seg - 1;
        }
        return (short) ((a_val & 0x80) == 0 ? t : -t);
    }
}
