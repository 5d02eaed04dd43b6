/*
 * Checks that Md5Utils.getMD5 gives the digest of "123456" as 32 lower-case hex digits.
 */
package com.valdanix.electricityplatform.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The log-in password digest. */
public class Md5UtilsTest {

    @Test
    public void lowerCaseHexOfTheDigest() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Utils.getMD5("123456"));
    }
}
