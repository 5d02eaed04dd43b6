/*
 * Builds gateway frames with ByteUtils.getCmdBytes, whose template marks LENGTH as LL LL, and
 * checks them with checkCmdBytes on the body alone, with '~' and '\r' stripped. A reply body is
 * decoded from hex byte by byte, so status, command and data can be read at fixed offsets.
 */
package com.valdanix.electricityplatform.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/** Gateway frames as BluetoothService sends and checks them. */
public class ByteUtilsTest {

    /** The ASCII body between '~' and '\r'. */
    private static byte[] body(byte[] frame) {
        return Arrays.copyOfRange(frame, 1, frame.length - 1);
    }

    @Test
    public void builtFrameHasLengthAndChecksumAndPassesTheCheck() {
        // As BluetoothService.sendCmd builds addTask("06", "01"): 1 data byte + 4 = 5 INFO bytes.
        byte[] frame = ByteUtils.getCmdBytes("10 00 70 06 LL LL 00 00 00 00" + "01", 5, 4);
        // LENID 00A counts 10 hex digits for 5 INFO bytes, and its nibble sum 10 gives the check
        // nibble 6, hence 600A. The 22 body characters sum to 1094 (0x446), and 0x10000 - 0x446 =
        // 0xFBBA.
        assertEquals("~10007006600A0000000001FBBA\r", new String(frame, StandardCharsets.US_ASCII));
        assertTrue(ByteUtils.checkCmdBytes(body(frame)));
    }

    @Test
    public void corruptedFramesFailTheCheck() {
        byte[] body = body(ByteUtils.getCmdBytes("10 00 70 02 LL LL 00 00 00 00", 4, 4));
        byte[] changedData = body.clone();
        // The header takes 12 characters, so index 14 is an INFO digit that only the checksum
        // covers.
        changedData[14] = '1';
        assertFalse(ByteUtils.checkCmdBytes(changedData));
        // Same checksum arithmetic but one data byte dropped: the LENGTH no longer fits.
        byte[] shortened = ByteUtils.getCmdBytes("10 00 70 02 LL LL 00 00 00", 4, 4);
        assertFalse(ByteUtils.checkCmdBytes(body(shortened)));
        // Eight characters are too short to hold LENGTH and CHKSUM.
        assertFalse(ByteUtils.checkCmdBytes("10007002".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void replyBodyDecodesToStatusAndCommandWhereBluetoothServiceReadsThem() {
        // Reply to command 0A: status 00, INFO = command number, 4 bytes, data 01 02.
        byte[] body = body(ByteUtils.getCmdBytes("10 00 70 00 LL LL 0A 00 00 00 00 01 02", 7, 4));
        assertTrue(ByteUtils.checkCmdBytes(body));
        byte[] datas = new byte[body.length / 2];
        for (int i = 0; i < datas.length; i++) {
            datas[i] = ByteUtils.AsciiBytesToHexByte(body[i * 2], body[i * 2 + 1]);
        }
        assertEquals(0, datas[3]);
        assertEquals(0x0A, datas[6]);
        int length = (datas[4] & 0x0f) * 0x10 + (datas[5] & 0xff);
        // LENGTH here is 200E: 14 hex digits make 7 INFO bytes, and taking away the command and
        // four zero bytes leaves 2 data bytes, at offsets 11 and 12.
        assertEquals(2, length / 2 - 5);
        assertArrayEquals(new byte[]{1, 2}, Arrays.copyOfRange(datas, 11, 13));
    }

    @Test
    public void breakerQueryIsAModbusRequestStartingWithTheAddress() {
        // Input 0 goes to address 01 and input 31 to 0x20, both fitting address = argument + 1.
        // Then come function 04, register 0000, count 0001 and two CRC bytes.
        assertEquals("01040000000131CA", ByteUtils.getAirSwitchCmdPlus(0));
        assertTrue(ByteUtils.getAirSwitchCmdPlus(31).startsWith("2004"));
    }
}
