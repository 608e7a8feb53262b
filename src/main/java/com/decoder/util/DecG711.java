/*
 * Chooses the G.711 decoder by type and returns that decoder's byte count unchanged.
 */
package com.decoder.util;

/**
 * G.711 decoding to little-endian 16-bit PCM, on top of MuLawDecoder and ALawDecoder.
 */
public class DecG711 {
    /**
     * type 1 decodes mu-law, any other value A-law; dest needs length * 2 bytes. Returns the bytes
     * written.
     */
    public static int g711_decode(byte[] dest, byte[] source, int length, int type) {
        // Only 1 selects mu-law; 0, 2 or any other value goes to A-law.
        if (type == 1) {
            return MuLawDecoder.MuLawDecode(source, length, dest);
        }
        return ALawDecoder.ALawDecode(source, length, dest);
    }
}
