/*
 * Both public methods build the key and iv through keySpec and ivSpec. Text encrypted with given
 * key and iv strings therefore decrypts only with the same strings.
 */
package com.valdanix.electricityplatform.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding for the gateway log-in. The key and iv are given as text: their UTF-8
 * bytes are padded with zero bytes (or cut) to an AES size, 16/24/32 bytes for the key and 16 for
 * the iv. Cipher text is raw bytes, as written to and read from the BLE characteristic.
 */
public class AESCBCUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] encrypt_AES(String key, String data, String iv) {
        try {
            // A new Cipher is created on each call, so concurrent calls share no state.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), ivSpec(iv));
            return cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, a null data included, yields null instead of an exception, so callers
            // must check for null.
            return null;
        }
    }

    /**
     * Returns "" when the bytes do not decrypt with this key and iv.
     */
    public static String decrypt(String key, byte[] data, String iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key), ivSpec(iv));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static SecretKeySpec keySpec(String key) {
        byte[] bytes = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        // The size is the smallest AES size that holds the bytes. For example, a 10-byte key
        // becomes 16 with six zero bytes added, 20 bytes become 24, and 40 bytes are cut to 32.
        int size = bytes.length <= 16 ? 16 : bytes.length <= 24 ? 24 : 32;
        return new SecretKeySpec(Arrays.copyOf(bytes, size), "AES");
    }

    private static IvParameterSpec ivSpec(String iv) {
        byte[] bytes = iv == null ? new byte[0] : iv.getBytes(StandardCharsets.UTF_8);
        // Length counts UTF-8 bytes, so an iv of 16 characters with any non-ASCII character gets
        // cut.
        return new IvParameterSpec(Arrays.copyOf(bytes, 16));
    }
}
