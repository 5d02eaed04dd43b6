/*
 * Hashes text with MD5 and returns the digest as hex, or "" when the digest cannot be produced.
 */
package com.valdanix.electricityplatform.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex characters.
     */
    public static String getMD5(String s) {
        try {
            // null is hashed as the empty string instead of failing.
            byte[] digest = MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // %02x keeps the leading zero of small bytes (0x0a gives "0a"), so the result is
            // always 32 characters.
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
