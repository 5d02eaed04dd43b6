/*
 * Network and address helpers: connectivity check, IPv4 checks and hex encoding, a port range
 * check, and restoring the server URL and log-in state from SP into Constant.
 */
package com.valdanix.electricityplatform.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.network.Constant;

import org.json.JSONObject;

public class NetUtils {
    /**
     * One octet, 250-255, 200-249, 100-199 or 0-99, with no leading zero, so "01" is rejected.
     */
    private static final String IP_PART = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
    private static final String IP_REGEX = IP_PART + "(\\." + IP_PART + "){3}";

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network counts only when one is active and connected.
        return info != null && info.isConnected();
    }

    /**
     * True for no address at all: null, "" or 0.0.0.0.
     */
    public static boolean isIPEmpty(String ip) {
        return TextUtils.isEmpty(ip) || "0.0.0.0".equals(ip.trim());
    }

    /**
     * Dotted IPv4 address, each part 0-255 without leading zeros.
     */
    public static boolean isIpAddr(String ip) {
        return ip != null && ip.trim().matches(IP_REGEX);
    }

    /**
     * "192.168.1.10" gives "C0A8010A"; a part that is not a number counts as 0.
     */
    public static String getHexIpAddr(String ip) {
        String[] parts = ip == null ? new String[0] : ip.trim().split("\\.");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Missing parts count as 0, so "10.0.1" gives "0A000100".
            int v = i < parts.length ? NumberUtils.IntegerValueOf(parts[i]) : 0;
            // Masking keeps one byte per part, so 256 wraps to "00".
            sb.append(String.format("%02X", v & 0xff));
        }
        return sb.toString();
    }

    /**
     * Points Constant.URL() at the server saved in the settings (SP loginIp / loginPort); without a
     * saved address the built-in one stays.
     */
    public static void reSetServerIP() {
        SPUtils sp = SPUtils.getInstance();
        String ip = sp.getString("loginIp");
        if (TextUtils.isEmpty(ip)) return;
        String port = sp.getString("loginPort");
        // A saved address without a port uses Constant.defaultPort.
        if (TextUtils.isEmpty(port)) port = Constant.defaultPort;
        // The scheme is always http.
        Constant.setUrl("http://" + ip + ":" + port);
    }

    /**
     * Fills the token and the user fields of Constant again from the saved log-in reply, when that
     * reply belongs to this token (SplashActivity has cleared the token before it checks it). No
     * server call.
     */
    public static void reloadUserInfo(String token) {
        String saved = SPUtils.getInstance().getString(MyTextUtils.KEY_LOGIN_INFO);
        // Without a token or a saved reply nothing is changed.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(saved)) return;
        try {
            JSONObject json = new JSONObject(saved);
            // A token from another log-in restores nothing, so old user fields cannot be paired
            // with a new token.
            if (token.equals(json.optString("userToken"))) {
                Constant.setToken(token);
                MyTextUtils.setUserInfo(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isNetPort(int port) {
        // 0 and negatives are rejected as well as values above 65535.
        return port > 0 && port <= 65535;
    }
}
