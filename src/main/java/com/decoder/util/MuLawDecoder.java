package com.decoder.util;

public class MuLawDecoder {
    /**
     * Writes little-endian 16-bit PCM, two bytes per input byte, so dest needs length * 2 bytes.
     */
    public static int MuLawDecode(byte[] source, int length, byte[] dest) {
        for (int i = 0; i < length; i++) {
            // Shifts the signed byte range -128..127 to table indices 0..255.
            int temp = source[i] + 128;
            dest[i * 2] = (byte) (muLawToPcmMap[temp] & 0xFF);
            dest[i * 2 + 1] = (byte) (muLawToPcmMap[temp] >> 8);
        }
        return length * 2;
    }

    /**
     * 定义一个数组常量 muLawToPcmMap，包含 μ 律码对应的 PCM 值
     */
    private static short[] muLawToPcmMap = new short[256];

    static {
        /*遍历 u_law (μ-law) 码的映射表，初始化上面定义的 muLawToPcmMap 数组，
         * 将每个 u-law 码对应的 PCM 值存入 muLawToPcmMap 数组中*/
        for (byte b = Byte.MIN_VALUE; b != Byte.MAX_VALUE; b++) {
            muLawToPcmMap[b + 128] = decode(b);
        }
    }

    private static short decode(byte u_val) {
        int t;
        u_val = (byte) ~u_val;
        /*提取 u-law 码的符号位、指数部分和尾数部分，并根据 u-law 解码算法进行解码，最终返回 PCM 值*/
        t = (((u_val & 0xF) | 0x10) * 2 + 1) << ((u_val & 0x70) >> 4) + 2;
        t -= 132;
        return (short) ((u_val & 0x80) != 0 ? -t : t);
    }
}
