/*
 * Helpers that keep the app's shared state in Constant: device and sub-device data from a
 * getDeviceInfo reply, user fields and token from a log-in reply (also saved in SP so
 * NetUtils.reloadUserInfo can restore them), and server and MQTT settings fetched in the
 * background. Alongside these are converters from server JSON and message rows to alarm-list
 * beans, HTML colouring, character checks and an APK install intent. The parsers catch their own
 * errors and return false, an empty bean or leave Constant untouched, so callers never see an
 * exception.
 */
package com.valdanix.electricityplatform.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.adapter.AlarmAdapter;
import com.valdanix.electricityplatform.bean.AlarmBean;
import com.valdanix.electricityplatform.device.data.SubDevice;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

public class MyTextUtils {
    private static final String TAG = "MyTextUtils";
    /**
     * SP key of the last successful log-in reply (read back by NetUtils.reloadUserInfo).
     */
    static final String KEY_LOGIN_INFO = "loginInfo";
    /**
     * deviceAddrCode of a breaker is its address (1-32) times this.
     */
    private static final int ADDR_CODE_FACTOR = 100001;

    /**
     * Wraps the text in the highlight colour for Html.fromHtml. Runs in Constant's static
     * initialiser, so it reads the colour resource itself and not Constant's colour fields.
     */
    public static String addHtmlColor(String s) {
        // Masking with 0xffffff drops the alpha byte, so %06X always prints six digits: 0xFF2196F3
        // becomes "#2196F3".
        int color = App.getInstance().getColor(R.color.blue) & 0xffffff;
        return String.format("<font color=\"#%06X\">%s</font>", color, s);
    }

    public static String addHtmlColor(int n) {
        return addHtmlColor(String.valueOf(n));
    }

    /**
     * Position of value in items, or -1.
     */
    public static int getIndex(String[] items, String value) {
        if (items == null) return -1;
        for (int i = 0; i < items.length; i++) {
            // TextUtils.equals treats two nulls as equal, so a null value finds a null entry.
            if (TextUtils.equals(items[i], value)) return i;
        }
        return -1;
    }

    /**
     * Reads a getDeviceInfo reply into the device fields of Constant and Constant.subDevices
     * (indexed by address - 1). An empty reply means the gateway is not registered.
     *
     * @param showMsg toast when the reply holds no device
     * @return true when the reply held a device
     */
    public static boolean setDeviceInfo(String response, boolean showMsg) {
        try {
            // Text that does not start with '{' (empty, "[]" or plain text) is treated as no
            // device; throwing here sends it through the one catch that logs, toasts and returns
            // false.
            if (TextUtils.isEmpty(response) || !response.trim().startsWith("{")) {
                throw new IllegalArgumentException("no device");
            }
            JSONObject json = new JSONObject(response);
            // A JSON object without deviceId is also no device, and Constant stays unchanged.
            if (TextUtils.isEmpty(json.optString("deviceId"))) {
                throw new IllegalArgumentException("no device");
            }
            Constant.DEVICE_ID = json.optString("deviceId");
            Constant.DEVICE_NAME = json.optString("deviceName");
            Constant.DEVICE_CODE = json.optString("deviceCode");
            Constant.DEVICE_MODEL = json.optString("deviceModel");
            Constant.MANUFACTURER = json.optString("manufacturer");
            Constant.TEMPLATE_NAME = json.optString("templateName");

            // A fresh 32-slot array replaces the old list whole; slots with no breaker stay null.
            SubDevice[] subDevices = new SubDevice[32];
            JSONArray array = json.optJSONArray("subDevices");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) continue;
                // A deviceAddrCode of "300003" gives 300003 / 100001 = 3, stored in slot 2;
                // non-numeric text gives 0 and is skipped.
                int addr = NumberUtils.IntegerValueOf(item.optString("deviceAddrCode")) / ADDR_CODE_FACTOR;
                // Addresses outside 1-32 are dropped; when two entries share an address, the later
                // one wins.
                if (addr < 1 || addr > subDevices.length) continue;
                SubDevice subDevice = new SubDevice();
                subDevice.addr = addr;
                subDevice.name = item.optString("deviceName");
                subDevice.type = item.optString("modelName");
                subDevice.device_id = item.optString("deviceId");
                subDevice.isNew = false;
                subDevices[addr - 1] = subDevice;
            }
            // The new list is published only after the loop, so readers never see a half-filled
            // array.
            Constant.subDevices = subDevices;
            return true;
        } catch (Exception e) {
            Log.d(TAG, "setDeviceInfo: " + e);
            // On failure the earlier device fields and sub-device list are kept; the toast is
            // shown only when asked for.
            if (showMsg) MyToast.show("获取设备信息失败");
            return false;
        }
    }

    /**
     * Copies the confirmation of src into target when both are the same alarm (same alarmId).
     */
    public static void updateAlarmById(AlarmAdapter.Bean target, AlarmAdapter.Bean src) {
        // Nothing changes unless src has an alarmId and target has the same one.
        if (target == null || src == null || TextUtils.isEmpty(src.alarmId)
                || !src.alarmId.equals(target.alarmId)) return;
        // Only the confirmation fields are copied; the rest of target is kept.
        target.confirmStatus = src.confirmStatus;
        target.confirmTime = src.confirmTime;
        target.confirmTimeLong = src.confirmTimeLong;
        target.personName = src.personName;
    }

    /**
     * Keeps a successful log-in reply: the token through Constant.setToken, the user fields of
     * Constant, and the reply itself for NetUtils.reloadUserInfo.
     */
    public static void saveLoginInfo(JSONObject json) {
        // The saved reply still holds userToken, which reloadUserInfo later compares with the
        // token it is given.
        Constant.setToken(json.optString("userToken"));
        setUserInfo(json);
        SPUtils.getInstance().put(KEY_LOGIN_INFO, json.toString());
    }

    /**
     * optString returns "" for missing keys, so a reply without a field clears the old value
     * instead of keeping it.
     */
    static void setUserInfo(JSONObject json) {
        Constant.USER_ID = json.optString("userId");
        Constant.PERSON_NAME = json.optString("personName");
        Constant.userAccount = json.optString("userAccount");
        Constant.personSex = json.optString("personSex");
        Constant.DEPT_ID = json.optString("deptId");
        Constant.DEPT_CODE = json.optString("deptCode");
    }

    /**
     * Loads the server and MQTT link settings into Constant.
     */
    public static void getLinkInfo() {
        // Asynchronous: Constant changes only when the reply arrives, so code that reads it right
        // after this call still sees the old values.
        ApiQ.getInstance().getLinkInfo(new Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    // Only code "1" with a data object is applied; any other reply is logged and
                    // Constant is left as it was.
                    if (!"1".equals(json.optString("code")) || data == null) {
                        Log.d(TAG, "getLinkInfo: " + json.optString("message"));
                        return;
                    }
                    Constant.SERVER_IP = data.optString("serverIp");
                    Constant.MQTT_IP = data.optString("mqttIp");
                    Constant.MQTT_PORT = data.optString("mqttPort");
                    Constant.MQTT_USER = data.optString("mqttUser");
                    Constant.MQTT_PASSWORD = data.optString("mqttPassword");
                } catch (Exception e) {
                    Log.d(TAG, "getLinkInfo: " + e);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "getLinkInfo: " + error);
            }
        });
    }

    /**
     * The alarm object of a getAlarmById reply; an empty bean when the text is not one.
     */
    public static AlarmAdapter.Bean getAlarmAdapter_Bean(String json) {
        try {
            // Gson returns null for empty input, which, like a parse error, ends in a new empty
            // bean, so callers never get null.
            AlarmAdapter.Bean bean = new Gson().fromJson(json, AlarmAdapter.Bean.class);
            if (bean != null) return bean;
        } catch (Exception e) {
            Log.d(TAG, "getAlarmAdapter_Bean: " + e);
        }
        return new AlarmAdapter.Bean();
    }

    /**
     * True when s contains any character other than letters, digits, '_', '-', '.', '@' and
     * Chinese characters.
     */
    public static boolean isSpecialChar(String s) {
        // The pattern must match the whole string; "" is not special, while "abc#" is.
        return s != null && !s.matches("[A-Za-z0-9_\\-.@\\u4e00-\\u9fa5]*");
    }

    /**
     * True when s contains a Chinese character.
     */
    public static boolean isChinese(String s) {
        // True as soon as one character in the basic CJK range appears anywhere, for example
        // "ab中".
        return s != null && s.matches(".*[\\u4e00-\\u9fa5].*");
    }

    /**
     * Opens the system installer for the downloaded APK (through the app's FileProvider,
     * authority "<package>.fileprovider").
     */
    public static void install_sysWay(String apkPath) {
        Context context = App.getInstance();
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from the application context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * A message-list row as an alarm-list bean; times become yyyy-MM-dd HH:mm:ss ("" when 0) and
     * the area is the row's pathName.
     */
    public static AlarmAdapter.Bean AlarmBean_ResultEntity2AlarmAdapter_Bean(AlarmBean.ResultEntity e) {
        AlarmAdapter.Bean bean = new AlarmAdapter.Bean();
        bean.signalName = e.signalName;
        bean.areaName = e.pathName == null ? "" : e.pathName;
        bean.locationName = e.locationName;
        bean.deviceName = e.deviceName;
        bean.deviceId = e.deviceId;
        bean.alarmTime = formatTime(e.alarmTime);
        bean.recoverTime = formatTime(e.recoverTime);
        bean.alarmId = e.alarmId;
        bean.personName = e.personName;
        bean.confirmStatus = e.confirmStatus;
        // removeStatus is parsed leniently; text that is not a number becomes 0.
        bean.removeStatus = NumberUtils.IntegerValueOf(e.removeStatus);
        bean.alarmData = e.alarmData;
        bean.messageId = e.messageId;
        bean.confirmTime = formatTime(e.confirmTime);
        // The raw milliseconds are kept next to the formatted text.
        bean.confirmTimeLong = e.confirmTime;
        // The alarm name is taken from the signal name, as the row has no separate one.
        bean.alarmName = e.signalName;
        return bean;
    }

    private static String formatTime(long t) {
        // 0 or a negative value means unset and shows as blank.
        return t <= 0 ? "" : MyDate.longSdf.format(t);
    }
}
