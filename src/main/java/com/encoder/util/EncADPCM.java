/*
 * Compresses each 16-bit sample to a 4-bit code: the sign of its distance from the predictor, and
 * three bits telling how many of step, step/2 and step/4 fit into that distance. The predictor
 * then moves by the value the decoder will rebuild from that code, not by the true difference.
 * This keeps encoder and decoder on the same predictor and step index. That state is static and
 * shared, and ResetEncoder returns it to zero.
 */
package com.encoder.util;

/**
 * IMA ADPCM encoding of little-endian 16-bit mono PCM, four bits per sample, low nibble first.
 * The predictor and step index carry over from one call to the next until ResetEncoder.
 */
public class EncADPCM
{
	private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8};

	private static final int[] STEP_TABLE = {
		7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66,
		73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408,
		449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
		2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630,
		9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794,
		32767};

	private static int predicted = 0;
	private static int index = 0;

	/**
	 * Returns 1, the encoder being ready.
	 */
	public static int ResetEncoder()
	{
		predicted = 0;
		index = 0;
		return 1;
	}

	/**
	 * dest needs length / 4 bytes; returns the bytes written.
	 */
	public static int Encode(byte[] source, int length, byte[] dest)
	{
		int samples = length / 2;
		for (int i = 0; i < samples; i++)
		{
			// Joins a little-endian byte pair; the cast to short restores the sign, so bytes 0x00,
			// 0xFF give -256.
			int pcm = (short) ((source[i * 2] & 0xFF) | (source[i * 2 + 1] << 8));
			int step = STEP_TABLE[index];
			int difference = pcm - predicted;
			int code = 0;
			if (difference < 0)
			{
				code = 8;
				difference = -difference;
			}

			// Quantises the difference to three bits, rebuilding it the way the decoder will.
			int rebuilt = step >> 3;
			// With predictor 0, index 0 (step 7) and sample 100: 100 sets bit 4 and leaves 93, 93
			// sets bit 2 and leaves 90, then bit 1 follows. Code 7 rebuilds 0 + 7 + 3 + 1 = 11,
			// exactly as the decoder would.
			if (difference >= step)
			{
				code |= 4;
				difference -= step;
				rebuilt += step;
			}
			if (difference >= step >> 1)
			{
				code |= 2;
				difference -= step >> 1;
				rebuilt += step >> 1;
			}
			if (difference >= step >> 2)
			{
				code |= 1;
				rebuilt += step >> 2;
			}

			predicted += (code & 8) != 0 ? -rebuilt : rebuilt;
			predicted = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, predicted));
			index = Math.max(0, Math.min(STEP_TABLE.length - 1, index + INDEX_TABLE[code & 7]));

			// An even sample starts a byte and clears its high nibble; an odd sample ORs its code
			// into that nibble. With an odd sample count the last high nibble stays zero.
			if (i % 2 == 0)
				dest[i / 2] = (byte) code;
			else
				dest[i / 2] |= (byte) (code << 4);
		}
		// Rounds up to count a half-filled last byte; a trailing odd source byte is dropped by
		// length / 2.
		return (samples + 1) / 2;
	}
}
