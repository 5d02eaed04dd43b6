/*
 * Converts between the app's values and the gateway's bytes. getCmdBytes frames an outgoing
 * command with LENGTH and CHKSUM, checkCmdBytes validates a received frame body, and
 * getAirSwitchCmdPlus builds the Modbus request carried in command 20. The checksum and toHex
 * helpers are shared along these paths. The remaining helpers format addresses, map breaker types
 * and weather codes to drawables, log bytes and compress pictures. Nothing is stored between
 * calls.
 */
package com.valdanix.electricityplatform.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.valdanix.electricityplatform.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Byte helpers for the BLE gateway and icon lookups.
 *
 * Gateway frame (ASCII, as BluetoothService reads it): '~', then every byte as two upper-case hex
 * characters, then '\r'. The bytes are VER 10, ADR 00, CID1 70, CID2 (the command; in a reply the
 * status, 0 = ok), LENGTH (2 bytes) and INFO, followed by CHKSUM (2 bytes).
 * LENGTH: the low 12 bits are INFO's length in hex characters, the high 4 bits are the two's
 * complement of the sum of those three nibbles (mod 16). CHKSUM: the two's complement (mod 65536)
 * of the sum of all ASCII characters between '~' and CHKSUM.
 * A command's INFO is 00 00 00 00 and its data; a reply's INFO is the command number, 4 bytes and
 * the reply data.
 */
public class ByteUtils {
    private static final String TAG = "ble_client";

    /**
     * Masking with 0xff reads each byte as unsigned, so byte -64 prints as 192. Bytes after the
     * fourth are ignored.
     */
    public static String bytesToIP4(byte[] b) {
        if (b == null || b.length < 4) return "";
        return String.format("%d.%d.%d.%d", b[0] & 0xff, b[1] & 0xff, b[2] & 0xff, b[3] & 0xff);
    }

    /**
     * The first 6 bytes as "AA:BB:CC:DD:EE:FF".
     */
    public static String bytesToMac(byte[] b) {
        // Fewer than 6 bytes give a shorter string, and an empty array gives an empty string.
        if (b == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length && i < 6; i++) {
            if (i > 0) sb.append(':');
            sb.append(String.format("%02X", b[i]));
        }
        return sb.toString();
    }

    /**
     * UTF-8 bytes of s as upper-case hex, two characters per byte.
     */
    public static String getHexBytesString(String s) {
        if (s == null) return "";
        return toHex(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Like getHexBytesString(s), but exactly byteLen bytes: cut, or padded with zero bytes.
     */
    public static String getHexBytesString(String s, int byteLen) {
        // The limit counts bytes, so cutting can split a multi-byte UTF-8 character at the end.
        byte[] src = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        byte[] dst = new byte[byteLen];
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, byteLen));
        return toHex(dst);
    }

    /**
     * Logs the bytes as text (a frame's ASCII body).
     */
    public static void printBytes(byte[] b) {
        if (b == null) return;
        Log.d(TAG, new String(b, StandardCharsets.US_ASCII));
    }

    /**
     * Logs the bytes as hex when hex is true, else as text.
     */
    public static void printBytes(byte[] b, boolean hex) {
        if (b == null) return;
        if (!hex) {
            printBytes(b);
            return;
        }
        StringBuilder sb = new StringBuilder();
        // %02X prints a negative byte as its unsigned value, so -1 prints as FF.
        for (byte x : b) sb.append(String.format("%02X ", x));
        Log.d(TAG, sb.toString().trim());
    }

    /**
     * Small device picture. The gateway has its own; a breaker of type 1P..4P has the picture of its
     * type and state, any other breaker the shared air-switch picture of its state.
     */
    public static int getResourceFromType(String type, boolean isOn) {
        if (isGateway(type)) return R.drawable.device_gw;
        if ("1P".equals(type)) return isOn ? R.drawable.vector_air_switch_1p_on : R.drawable.vector_air_switch_1p_off;
        if ("2P".equals(type)) return isOn ? R.drawable.vector_air_switch_2p_on : R.drawable.vector_air_switch_2p_off;
        if ("3P".equals(type)) return isOn ? R.drawable.vector_air_switch_3p_on : R.drawable.vector_air_switch_3p_off;
        if ("4P".equals(type)) return isOn ? R.drawable.vector_air_switch_4p_on : R.drawable.vector_air_switch_4p_off;
        // Any other type, including null or the empty result of getDeviceType, gets the generic
        // picture.
        return isOn ? R.drawable.vector_air_switch_on : R.drawable.vector_air_switch_off;
    }

    public static int getResourceFromType(String type) {
        return getResourceFromType(type, true);
    }

    /**
     * Returns the same drawable as the small lookup.
     */
    public static int getBigResourceFromType(String type, boolean isOn) {
        return getResourceFromType(type, isOn);
    }

    private static boolean isGateway(String type) {
        // Null is not a gateway. Otherwise the type must contain the gateway text or equal
        // "gateway", ignoring case.
        return type != null && (type.contains("网关") || type.equalsIgnoreCase("gateway"));
    }

    /**
     * Text of a non-zero reply status.
     */
    public static String getRTNString(byte code) {
        // Codes 1 to 6 each have a fixed message. Any other code, 0 included, gets the
        // unknown-error text with the code as two hex digits.
        switch (code) {
            case 0x01:
                return "协议版本错误";
            case 0x02:
                return "校验和错误";
            case 0x03:
                return "长度校验错误";
            case 0x04:
                return "命令无效";
            case 0x05:
                return "命令格式错误";
            case 0x06:
                return "数据无效";
            default:
                return String.format("未知错误（%02X）", code);
        }
    }

    /**
     * Data of command 20 for the breaker at address index + 1: a Modbus RTU request reading one
     * input register (function 04) with its CRC, e.g. "01040000000131CA" for address 1. The
     * breaker's answer is relayed as address, 04, 02, two register bytes (type in the low one) and
     * the CRC.
     */
    public static String getAirSwitchCmdPlus(int index) {
        // address, function 04, register 00 00 (the breaker's type), count 00 01, CRC
        byte[] frame = new byte[]{(byte) (index + 1), 0x04, 0x00, 0x00, 0x00, 0x01, 0, 0};
        // The CRC covers the six request bytes. index 0 gives address 1, and an index above 254
        // wraps the address byte.
        int crc = crc16Modbus(frame, 6);
        // Modbus sends the CRC low byte first: for address 1 the CRC is 0xCA31, so 31 goes out
        // before CA.
        frame[6] = (byte) crc;
        frame[7] = (byte) (crc >> 8);
        return toHex(frame);
    }

    private static int crc16Modbus(byte[] b, int len) {
        // CRC-16/MODBUS starts at 0xFFFF and folds in each byte. It then shifts right eight times,
        // XOR-ing 0xA001 whenever the bit shifted out was 1.
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }

    /**
     * Breaker type from the low byte of its type register; "" when unknown (the breaker then
     * counts as not identified).
     */
    public static String getDeviceType(byte b) {
        switch (b) {
            case 1:
                return "1P";
            case 2:
                return "2P";
            case 3:
                return "3P";
            case 4:
                return "4P";
            default:
                return "";
        }
    }

    /**
     * Drawable "weather_<code>" for a QWeather icon code, else "weather_999" (unknown), else 0.
     */
    public static int getResourceFromWeatherCode(Context context, String code) {
        String pkg = context.getPackageName();
        // getIdentifier returns 0 for a missing name, and an empty code skips straight to the
        // fallback.
        int id = TextUtils.isEmpty(code) ? 0
                : context.getResources().getIdentifier("weather_" + code, "drawable", pkg);
        if (id == 0) id = context.getResources().getIdentifier("weather_999", "drawable", pkg);
        return id;
    }

    /**
     * Builds the frame to send from a hex template such as "10 00 70 02 LL LL 00 00 00 00" followed
     * by hex data (spaces are ignored).
     *
     * @param len    INFO length in bytes, the bytes after the LENGTH field
     * @param lenPos byte position of the LENGTH field ("LL LL") in the template
     * @return '~' + ASCII hex + CHKSUM + '\r'
     */
    public static byte[] getCmdBytes(String cmd, int len, int lenPos) {
        // Whitespace is stripped first, so lenPos counts bytes in the compact template.
        String hex = cmd.replaceAll("\\s", "").toUpperCase();
        // LENGTH counts hex characters, two per byte, in 12 bits, so a len above 2047 keeps only
        // its low bits.
        int lenId = (len * 2) & 0x0fff;
        int sum = (lenId & 0x0f) + ((lenId >> 4) & 0x0f) + ((lenId >> 8) & 0x0f);
        // Example: len 4 gives lenId 008, sum 8, check nibble 8 and LENGTH "8008". len 18 gives
        // 024, sum 6, check A and "A024". In both, the four nibbles add up to a multiple of 16.
        int lChk = (-sum) & 0x0f;
        String length = String.format("%04X", (lChk << 12) | lenId);
        int p = lenPos * 2;
        // The 4 placeholder characters at p are replaced and everything around them is kept, so
        // INFO and data must already be in the template.
        String body = hex.substring(0, p) + length + hex.substring(p + 4);
        // CHKSUM covers the body with its new LENGTH and leaves out the '~'.
        String frame = "~" + body + String.format("%04X", checksum(body.getBytes(StandardCharsets.US_ASCII), body.length())) + "\r";
        return frame.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Checks a received frame's ASCII body (without '~' and '\r', CHKSUM included): hex characters
     * only, LENGTH consistent with the INFO length, and CHKSUM right.
     */
    public static boolean checkCmdBytes(byte[] b) {
        // 16 characters is the smallest frame: 8 for VER to CID2, 4 for LENGTH, 4 for CHKSUM and
        // no INFO.
        if (b == null || b.length < 16 || b.length % 2 != 0) return false;
        for (byte x : b) {
            // Rejects any non-hex byte before parseInt runs; lower-case hex also passes this
            // check.
            if (Character.digit(x, 16) < 0) return false;
        }
        int n = b.length - 4;
        int chk = Integer.parseInt(new String(b, n, 4, StandardCharsets.US_ASCII), 16);
        if (chk != checksum(b, n)) return false;
        // LENGTH occupies characters 8 to 11, and INFO is what lies between it and CHKSUM, n - 12
        // characters.
        int length = Integer.parseInt(new String(b, 8, 4, StandardCharsets.US_ASCII), 16);
        int lenId = length & 0x0fff;
        // The check nibble makes a valid LENGTH add up to a multiple of 16; for 8008 the sum is 8
        // + 0 + 0 + 8 = 16.
        int sum = (lenId & 0x0f) + ((lenId >> 4) & 0x0f) + ((lenId >> 8) & 0x0f) + (length >> 12);
        return (sum & 0x0f) == 0 && lenId == n - 12;
    }

    private static int checksum(byte[] b, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) sum += b[i] & 0xff;
        // Example: body "1000" sums to 49 + 48 + 48 + 48 = 193, giving 0xFF3F. Adding that back to
        // 193 gives 0 mod 65536.
        return (-sum) & 0xffff;
    }

    public static byte AsciiBytesToHexByte(byte hi, byte lo) {
        // Two ASCII hex characters become one byte; '3' and 'F' give 0x3F.
        return (byte) ((Character.digit(hi, 16) << 4) | Character.digit(lo, 16));
    }

    public static byte[] addBytes(byte[] a, byte[] b) {
        // Null counts as empty, and the result is always a new array.
        if (a == null) a = new byte[0];
        if (b == null) b = new byte[0];
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /**
     * JPEG bytes of the picture; a large source file gets a lower quality so that the upload
     * stays near 200 KB.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm, long fileLength) {
        int quality = 100;
        long target = 200 * 1024;
        if (fileLength > target) {
            // Quality scales with the target divided by the file size, with a floor of 10. A file
            // of 819200 bytes gives 100 * 204800 / 819200 = 25, and 4 MB gives 5, which is raised
            // to 10.
            quality = (int) Math.max(10, 100 * target / fileLength);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }
}
