package com.veltanix.smarthome.commons.utils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class for interacting with the Java encryption framework.
 */

public class Cryptographer
{
    public static final String ALGORITHM = "AES";
    public static final String MODE = "CBC";
    public static final String PADDING = "PKCS5Padding";
    /**
     * The full transformation string is "AES/CBC/PKCS5Padding"; encrypt and decrypt must share it,
     * or decryption fails on padding or yields garbage.
     */
    public static final String TRANSFORMATION = String.format("%s/%s/%s", ALGORITHM, MODE, PADDING);

    private static Random random = new Random();

    /**
     * Encrypts text with AES algorithm using specified key.
     * @param text Text to be encrypted.
     * @param key Key to be used for encryption.
     * @param iv Receives the initialization vector generated for the encryption.
     * @return Encrypted data.
     */

    public static byte[] encrypt(String text, byte[] key, byte[] iv)
    {
        return encrypt(text.getBytes(StandardCharsets.UTF_8), key, iv);
    }

    /**
     * Encrypts data with AES algorithm using specified key.
     * @param data Data to be encrypted.
     * @param key Key to be used for encryption.
     * @param iv Receives the initialization vector generated for the encryption.
     * @return Encrypted data, or an empty array on failure.
     */

    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv)
    {
        SecretKeySpec keySpec = new SecretKeySpec(key, ALGORITHM);

        try
        {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            // No IV is passed to init, so the provider generates a fresh one; it is read back here
            // because decrypt needs the same bytes.
            byte[] ivFromCipher = cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
            // Copies only iv.length bytes. For AES the generated IV is 16 bytes, so the caller's
            // array must be exactly 16 long: longer throws outside the catches, shorter silently
            // truncates the IV.
            System.arraycopy(ivFromCipher, 0, iv, 0, iv.length);

            // PKCS5 padding always adds 1 to 16 bytes, so 20 bytes of input encrypt to 32 and 16
            // bytes encrypt to 32.
            return cipher.doFinal(data);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (InvalidParameterSpecException e)
        {
            e.printStackTrace();
        }

        // Failure returns an empty array, not null, unlike decrypt; callers must check the length
        // rather than test for null.
        return new byte[0];
    }

    /**
     * Decrypts data with AES algorithm and initialization vector using specified key.
     * @param data Data to be decrypted.
     * @param key Key to be used for decryption.
     * @param iv Initialization value for decryption.
     * @return Decrypted data, or null on failure.
     */

    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv)
    {
        SecretKeySpec keySpec = new SecretKeySpec(key, ALGORITHM);

        try
        {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV must be the one filled in by encrypt for this ciphertext; a different IV
            // corrupts only the first block, while a wrong key usually fails with
            // BadPaddingException.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));

            return cipher.doFinal(data);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }
        catch (InvalidAlgorithmParameterException e)
        {
            e.printStackTrace();
        }

        // Every checked crypto failure, including a wrong key or damaged data, ends here as null
        // after the stack trace is printed.
        return null;
    }

    /**
     * Decrypts data to a string with AES algorithm and initialization vector using specified key.
     * @param data Data to be decrypted.
     * @param key Key to be used for decryption.
     * @param iv Initialization value for decryption.
     * @return Decrypted text, or null on failure.
     */

    public static String decryptToString(byte[] data, byte[] key, byte[] iv)
    {
        byte[] text = decrypt(data, key, iv);

        // A null from decrypt is passed through so callers can tell failure apart from an empty
        // decrypted string.
        if(text == null)
        {
            return null;
        }

        return new String(text, StandardCharsets.UTF_8);
    }
}
