/*
 * Encrypts a 14-character timestamp with AESCBCUtils under a fixed key and IV and checks that it
 * decrypts back. Decrypting with another key must give an empty string rather than throw.
 */
package com.valdanix.electricityplatform.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The gateway log-in cipher. */
public class AESCBCUtilsTest {
    private static final String KEY = "k3y-0f-gateway";
    private static final String IV = "000000000123";

    @Test
    public void encryptedDateDecryptsBack() {
        byte[] cipher = AESCBCUtils.encrypt_AES(KEY, "20240501120000", IV);
        // The 14 characters pad out to one 16-byte AES block.
        assertEquals(16, cipher.length);
        assertEquals("20240501120000", AESCBCUtils.decrypt(KEY, cipher, IV));
    }

    @Test
    public void wrongKeyGivesEmptyText() {
        byte[] cipher = AESCBCUtils.encrypt_AES(KEY, "20240501120000", IV);
        assertEquals("", AESCBCUtils.decrypt("another key", cipher, IV));
    }
}
