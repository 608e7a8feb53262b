/*
 * Converts 16-bit PCM samples to 8-bit mu-law codes through a 65536-entry table that the static
 * block fills from encodeSample, and MuLawEncode reads little-endian byte pairs and looks each
 * sample up. SetZeroTrap and InitTest overwrite that shared table, which changes every later
 * encode.
 */
package com.encoder.util;

public class MuLawEncoder
{
	private static int BIAS = 0x84;		/* Bias for linear code. */
	private static int MAX = 32635;

	private static byte[] pcmToMuLawMap = new byte[65536];
	static
	{
		for (int i = Short.MIN_VALUE; i <= Short.MAX_VALUE; i++)
		{
			byte enc = encodeSample(i);
			int idx = ((int) i) & 0xFFFF;
			pcmToMuLawMap[idx] = enc;
		}
	}
	public static boolean GetZeroTrap()
	{
		return pcmToMuLawMap[33000] != 0;
	}
	public static void SetZeroTrap(boolean zeroTrap)
	{
		byte val = (byte) (zeroTrap ? 2 : 0);

		for (int i = 32768; i <= 33924; i++)
			pcmToMuLawMap[i] = val;
	}
	public static void InitTest()
	{
		pcmToMuLawMap = new byte[65536];

		for (int i = Short.MIN_VALUE; i <= Short.MAX_VALUE; i++)
		{
			byte enc = encodeSample(i);
			int idx = ((int) i) & 0xFFFF;
			pcmToMuLawMap[idx] = enc;
		}
	}

	private static byte encodeSample(int pcm16)
	{
		int seg;
		byte uval;

		/* Get the sign and the magnitude of the value. */
		int sign = (pcm16 & 0x8000) >> 8;

		if (sign != 0)
			pcm16 = -pcm16;
		if (pcm16 > MAX)
			pcm16 = MAX;

		pcm16 += (BIAS);
		seg = 7;

		// Counts down from bit 0x4000 to the highest set bit: a sample of 1000 plus the bias is
		// 1132, which stops at 0x400, giving segment 3, mantissa 1 and code ~0x31.
		for (int exp = 0x4000; (pcm16 & exp) == 0 && seg > 0; exp >>= 1, seg--);

		uval = (byte) ((seg << 4) | ((pcm16 >> (seg + 3)) & 0x0F));
		byte enc = (byte) ~ (sign | uval);
		return enc;
	}

	public static int MuLawEncode(byte[] inMt, int inLen, byte[] outMt)
	{
		int encLen = inLen / 2;

		for (int i = 0; i < encLen; i++)
		{
			// With an odd inLen, the last byte is never read.
			int val = (inMt[(i * 2) + 1] << 8) & 0xFF00;
			val += inMt[i * 2] & 0x00FF;

			int idx = ((int) val) & 0xFFFF;
			outMt[i] = pcmToMuLawMap[idx];
		}

		return encLen;
	}
}
