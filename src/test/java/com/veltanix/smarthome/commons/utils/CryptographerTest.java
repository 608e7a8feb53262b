/*
 * Checks Cryptographer against blobs built independently with the JDK's own AES/CBC/PKCS5Padding
 * cipher. This means decryption is not only tested against Cryptographer's own output. The blob
 * layout is 16 bytes of IV followed by the cipher, base64-encoded; decrypt splits it back apart
 * before calling decryptToString. A second test shows encrypt writes the IV into the caller's
 * array.
 */
package com.veltanix.smarthome.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptographerTest
{
	private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

	/** A status blob as the cloud sends it: base64 of a 16-byte IV followed by the AES-CBC cipher. */
	private static String cloudBlob(String json) throws Exception
	{
		// A fixed non-zero IV shows decrypt takes the IV from the blob's first 16 bytes rather
		// than assuming zeros.
		byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
		byte[] blob = Arrays.copyOf(iv, 16 + encrypted.length);
		System.arraycopy(encrypted, 0, blob, 16, encrypted.length);
		return Base64.getEncoder().encodeToString(blob);
	}

	private static String decrypt(String blob, byte[] key)
	{
		byte[] data = Base64.getDecoder().decode(blob);
		// Bytes 16 to the end are the cipher, and the first 16 bytes are the IV.
		return Cryptographer.decryptToString(Arrays.copyOfRange(data, 16, data.length), key, Arrays.copyOf(data, 16));
	}

	@Test
	public void decryptsACloudBlobWithTheGatewayKeyAndRefusesAnotherKey() throws Exception
	{
		String blob = cloudBlob("{\"module\":{\"id\":7,\"functions\":[1,0,255]}}");

		assertEquals("{\"module\":{\"id\":7,\"functions\":[1,0,255]}}", decrypt(blob, KEY));
		// Under a wrong key the PKCS5 padding no longer checks out. The test expects
		// decryptToString to return null rather than throw.
		assertNull(decrypt(blob, "another key 0000".getBytes(StandardCharsets.US_ASCII)));
	}

	@Test
	public void encryptFillsTheIvThatDecryptNeeds()
	{
		// The array is an output: encrypt fills it with the IV that decryptToString needs.
		byte[] iv = new byte[16];
		byte[] encrypted = Cryptographer.encrypt("secret", KEY, iv);

		assertEquals("secret", Cryptographer.decryptToString(encrypted, KEY, iv));
	}
}
