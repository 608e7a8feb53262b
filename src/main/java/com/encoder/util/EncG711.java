/*
 * Sends mu-law to MuLawEncoder and encodes A-law here. A-law gives each sample a 3-bit segment and
 * a 4-bit mantissa, then XORs the byte with a mask chosen by the sign.
 */
package com.encoder.util;

/**
 * G.711 encoding of little-endian 16-bit PCM: mu-law through MuLawEncoder, A-law here.
 */
public class EncG711
{
	/**
	 * type 1 encodes mu-law, any other value A-law, one byte per sample; returns the bytes written.
	 */
	public static int g711_encode(byte[] dest, byte[] source, int length, int type)
	{
		if (type == 1)
			return MuLawEncoder.MuLawEncode(source, length, dest);

		int samples = length / 2;
		for (int i = 0; i < samples; i++)
		{
			int pcm = (short) ((source[i * 2] & 0xFF) | (source[i * 2 + 1] << 8));
			dest[i] = aLaw(pcm);
		}
		return samples;
	}

	private static byte aLaw(int pcm)
	{
		int mask;
		pcm >>= 3;	/* 13-bit magnitude */
		if (pcm >= 0)
		{
			mask = 0xD5;
		}
		else
		{
			mask = 0x55;
			// Negative values take their ones' complement, so -1 becomes magnitude 0 and -4096
			// becomes 4095.
			pcm = -pcm - 1;
		}

		// Segment ends 0x1F, 0x3F, ... 0xFFF; anything beyond the last one is clipped.
		int seg = 0;
		while (seg < 8 && pcm >= (0x20 << seg))
			seg++;
		if (seg >= 8)
			return (byte) (0x7F ^ mask);

		// Example: sample 1000 shifts to 125, which is below 0x80, so seg is 2. The mantissa (125
		// >> 2) & 0x0F is 15, and 0x2F ^ 0xD5 gives 0xFA.
		int aval = seg << 4;
		// Segments 0 and 1 both take bits 1 to 4, since segment 0 has no leading one to drop.
		aval |= (seg < 2) ? (pcm >> 1) & 0x0F : (pcm >> seg) & 0x0F;
		return (byte) (aval ^ mask);
	}
}
