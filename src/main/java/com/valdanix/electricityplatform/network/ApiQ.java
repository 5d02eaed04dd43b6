/*
 * Wraps the app's HTTP calls to the platform server in one lazily built singleton that owns a
 * single Volley request queue. Each method builds a URL from Constant.URL(), an endpoint path and
 * query parameters, then queues a request. Every call sends Constant.TOKEN() as userToken, except
 * checkToken, which sends the token it is given. Most methods are asynchronous and hand the reply
 * text to a Callback. login, one electricPush overload and checkToken instead block on a
 * RequestFuture and return the result. getElectricPushPlus is the only shared helper; it builds
 * the long device query used by both electricPush overloads.
 */
package com.valdanix.electricityplatform.network;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.utils.Md5Utils;
import com.valdanix.electricityplatform.utils.MyDate;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiQ {
    private static final String TAG = "ApiQ";
    /**
     * Static, but assigned only by the private constructor, which runs once through
     * SingletonHolder, so one queue built on the App context serves every call.
     */
    private static RequestQueue queue;

    private ApiQ() {
        queue = Volley.newRequestQueue(App.getInstance());
    }

    public static ApiQ getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder class only on the first getInstance() call, and class
     * initialisation runs once even under concurrent calls, so creation is lazy and needs no
     * locking.
     */
    private static class SingletonHolder {
        private static final ApiQ INSTANCE = new ApiQ();
    }

    /**
     * 登录
     *
     * @param userAccount     登录的用户账号
     * @param pwd             密码
     */
    public Object login(String userAccount, String pwd, String loginDeviceCode) {
        // The password is sent as its MD5 hash, not as typed, and each user value is
        // percent-encoded; the token is appended as-is.
        String url = Constant.URL() + Constant.LOGIN + "?userToken=" + Constant.TOKEN() +
                "&userAccount=" + Uri.encode(userAccount) +
                "&pwd=" + Uri.encode(Md5Utils.getMD5(pwd)) +
                "&loginDeviceCode=" + Uri.encode(loginDeviceCode);

        // The future serves as both the success and the error listener, so get() either returns
        // the body or throws carrying the Volley error.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, url, future, future);
        queue.add(request);
        try {
            // Blocks the calling thread until Volley delivers the result; Volley delivers on the
            // main thread by default, so this must be called from a background thread.
            return future.get();
        } catch (Exception e) {
            // Failures are returned as the exception's text instead of being thrown, so the result
            // is always a String and callers must tell an error from a reply by its content.
            return e.toString();
        }
    }

    public void getDeviceInfo(String version, Callback callback) {
        // version is appended without encoding, so it must already be URL-safe.
        String url = Constant.URL() + "/appService/gateway/v2/iotmgr/device/getDeviceInfo" + "?userToken=" + Constant.TOKEN() + "&version=" + version;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getDevicePassword(String version, Callback callback) {
        String url = Constant.URL() + "/appService/gateway/v2/electric/api/device-password/getDevicePassword" + "?userToken=" + Constant.TOKEN() + "&version=" + version;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getLinkInfo(Callback callback) {
        String url = Constant.URL() + "/appService/gateway/v2/iotmgr/device/getLinkInfo.do" + "?userToken=" + Constant.TOKEN();
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    /**
     * Asynchronous form of electricPush: it sends the same query as the blocking overload below,
     * but passes the outcome to the callback.
     */
    public void electricPush(String deviceId, String locationId, String deviceName, String modelName,
                             String deviceVersion, String fsuCode, String deviceAddrCode, String transDevice, String deviceIp,
                             String devicePort, String version, String phoneNumber, Callback callback) {
        String plus = getElectricPushPlus(deviceId, locationId, deviceName
                , modelName, deviceVersion, fsuCode, deviceAddrCode, transDevice, deviceIp, devicePort, version, phoneNumber);
        Log.d("electricPush", "electricPush" + plus);
        String url = Constant.URL() + "/appService/gateway/v2/iotmgr/device/electricPush.do" + plus;
        StringRequest request = new StringRequest(Request.Method.POST, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);

    }

    /**
     * 添加设备到服务器
     *
     * @return 服务器响应或异常信息
     */
    public Object electricPush(String deviceId, String locationId, String deviceName, String modelName,
                               String deviceVersion, String fsuCode, String deviceAddrCode, String transDevice, String deviceIp,
                               String devicePort, String version, String phoneNumber) {
        String plus = getElectricPushPlus(deviceId, locationId, deviceName
                , modelName, deviceVersion, fsuCode, deviceAddrCode, transDevice, deviceIp, devicePort, version, phoneNumber);
        Log.d("electricPush", "electricPush" + plus);
        RequestFuture<String> future = RequestFuture.newFuture();
        String url = Constant.URL() + "/appService/gateway/v2/iotmgr/device/electricPush.do" + plus;
        // POST with every field in the query string and an empty body.
        StringRequest request = new StringRequest(Request.Method.POST, url, future, future);
        queue.add(request);

        try {
            // Blocks like login, so it must not run on the main thread; errors come back as the
            // exception's text.
            return future.get();
        } catch (Exception e) { // InterruptedException | ExecutionException
            return e.toString();
        }
    }

    /**
     * Builds the query for both electricPush overloads from the caller's values plus fixed ones:
     * manufacturer, device feature, network mode, server IP, parse mode and serial number.
     */
    private String getElectricPushPlus(String deviceId, String locationId, String deviceName,
                                       String modelName, String deviceVersion, String fsuCode, String deviceAddrCode, String transDevice, String deviceIp,
                                       String devicePort, String version, String phoneNumber) {
        // LinkedHashMap keeps insertion order, so the parameters always appear in the order they
        // are put below.
        Map<String, String> params = new LinkedHashMap<>();

        params.put("userToken", Constant.TOKEN());
        params.put("deviceId", deviceId);
        params.put("locationId", locationId);
        params.put("deviceName", deviceName);
        params.put("modelName", modelName);
        params.put("manufactureName", "示例厂商");
        params.put("deviceFeature", "1");
        params.put("deviceVersion", deviceVersion);
        params.put("netmode", "IP组网");
        params.put("serverIp", Constant.SERVER_IP);
        params.put("parsemode", "0");
        params.put("fsuCode", fsuCode);
        params.put("deviceAddrCode", deviceAddrCode);
        params.put("serialNo", "0");
        params.put("transDevice", transDevice);
        params.put("deviceIp", deviceIp);
        params.put("devicePort", devicePort);
        params.put("version", version);
        params.put("phoneNumber", phoneNumber);

        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<String, String> param : params.entrySet()) {
            // Only values are encoded, because the keys are fixed ASCII names; userToken "t1" and
            // deviceId "7" give "&userToken=t1&deviceId=7...".
            sb.append(String.format("&%s=%s", param.getKey(), Uri.encode(param.getValue())));
        }
        // The map is never empty, so substring(1) always drops just the leading '&'; the example
        // becomes "?userToken=t1&deviceId=7...".
        return "?" + sb.substring(1);
    }

    public void getUserSettingRemind(Callback callback) {
        String url = Constant.URL() + "/appService/user/getUserSettingRemind" + "?userToken=" + Constant.TOKEN();
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void saveUserSettingRemind(String notification, Callback callback) {
        // Always sends voice=0 and the stored Constant.USER_ID alongside the chosen notification
        // value.
        String url = Constant.URL() + "/appService/user/saveUserSettingRemind" + "?userToken=" + Constant.TOKEN() + "&notification=" + notification + "&voice=0&userId=" + Constant.USER_ID;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getNumberOfAlarmType(String alarmType, String startTime, String endTime, String searchAll, Callback callback) {
        String url = Constant.URL() + "/appService/alarm/getNumberOfAlarmType" + "?userToken=" + Constant.TOKEN() + "&alarmType=" + alarmType;

        // TextUtils.isEmpty treats null and "" alike, so each optional filter is sent only when it
        // has text; for example, alarmType "2", searchAll null, startTime "a" and endTime "" give
        // "...&alarmType=2&startTime=a".
        if (!TextUtils.isEmpty(searchAll)) {
            url = url + "&searchAll=" + searchAll;
        }
        if (!TextUtils.isEmpty(startTime)) {
            url = url + "&startTime=" + startTime;
        }
        if (!TextUtils.isEmpty(endTime)) {
            url = url + "&endTime=" + endTime;
        }

        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getApkInfo(Callback callback) {
        String url = Constant.URL() + "/appService/user/getApkInfo.do" + "?userToken=" + Constant.TOKEN();
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    /**
     * Tests a token by calling the reminder-settings endpoint with that token instead of the
     * stored one, then blocking until the reply arrives.
     */
    public boolean checkToken(String token) {
        boolean checkResult = false;

        // A null or empty token returns false without any network call.
        if (TextUtils.isEmpty(token)) return false;

        String url = Constant.URL() + "/appService/user/getUserSettingRemind" + "?userToken=" + token;
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(StringRequest.Method.GET, url, future, future);
        queue.add(request);

        // Every exception in this block is swallowed, so network errors, interruption and non-JSON
        // replies all leave checkResult false.
        try {
            String reply = future.get();
            if (reply == null || reply.length() <= 0) return false;
            // The token is valid only when the JSON reply has numeric code 1; optInt gives 0 for a
            // missing or non-numeric code, so that case counts as invalid.
            checkResult = new JSONObject(reply).optInt("code") == 1;
        } catch (Exception ignored) { // InterruptedException | ExecutionException
        }
        return checkResult;
    }

    /**
     * Sends the question as a JSON body; the token goes in the body and also in the query.
     */
    public void addQuestion(final String question, final String phone, final String[] files, Callback callback) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userToken", Constant.TOKEN());
            jsonObject.put("question", question);
            jsonObject.put("phone", phone);
            // The files key is left out entirely when the array is null or empty.
            if (files != null && files.length > 0) {
                jsonObject.put("files", new JSONArray(files));
            }

            String url = Constant.URL() + "/appService/electricQuestionsBack/addQuestion" + "?userToken=" + Constant.TOKEN();
            // JsonObjectRequest parses the reply as JSON; it is turned back into text so that the
            // plain Callback fits.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {
                callback.onResponse(response.toString());
            }, callback::onErrorResponse);
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages are fixed at 20 rows; page and handleState are sent as given.
     */
    public void getQuestionsList(int page, int handleState, Callback callback) {
        String url = Constant.URL()
                + "/appService/electricQuestionsBack/findPageByCondition"
                + "?userToken=" + Constant.TOKEN()
                + "&page=" + page
                + "&handleState=" + handleState
                + "&rows=20";
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getQuestionById(String id, Callback callback) {
        String url = Constant.URL()
                + "/appService/electricQuestionsBack/getQuestionById"
                + "?userToken=" + Constant.TOKEN()
                + "&id=" + id;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void setCommonly(String locationId, boolean isSet, Callback callback) {
        // isSet is appended as the text true or false.
        String url = Constant.URL() + "/appService/api/electric/area/setCommonly"
                + "?userToken=" + Constant.TOKEN()
                + "&isSet=" + isSet
                + "&locationId=" + locationId;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getElectricAlarmById(String id, Callback callback) {
        String url = Constant.URL()
                + "/appService/gateway/v2/electric/api/battery-warning-record/getById"
                + "?userToken=" + Constant.TOKEN()
                + "&id=" + id;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void updateDeviceNameById(String deviceId, String newName, Callback callback) {
        // Only newName is encoded, since it is free text; deviceId is appended as-is.
        String url = Constant.URL()
                + "/appService/api/electric/device/updateDeviceNameById"
                + "?userToken=" + Constant.TOKEN()
                + "&deviceId=" + deviceId
                + "&newName=" + Uri.encode(newName);
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getNextTimedTask(String deviceId, Callback callback) {
        String url = Constant.URL() + "/appService/api/electric/device/getNextTimedTask"
                + "?userToken=" + Constant.TOKEN()
                + "&deviceId=" + deviceId;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void deviceDelete(String deviceId, Callback callback) {
        String url = Constant.URL() + "/appService/gateway/v2/iotmgr/device/delete.do"
                + "?userToken=" + Constant.TOKEN()
                + "&deviceId=" + deviceId;
        final StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getElectricCurve(String deviceCode, String switchType, String electricChannelName, Callback callback) {
        String url = Constant.URL()
                + "/appService/api/electric/device/getElectricCurve"
                + "?userToken=" + Constant.TOKEN()
                + "&deviceCode=" + deviceCode
                + "&switchType=" + switchType
                + "&electricChannelName=" + electricChannelName;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getActivePowerAndEnergyCount(Callback callback) {
        // The date range runs from MyDate.getMonthStr(-3, daySdf) to MyDate.getNowStr(daySdf),
        // both in the MyDate.daySdf format, and is recomputed on every call.
        String url = Constant.URL()
                + "/appService/api/electric/home/getActivePowerAndEnergyCount"
                + String.format("?userToken=%s&dateStart=%s&dateEnd=%s", Constant.TOKEN(), MyDate.getMonthStr(-3, MyDate.daySdf), MyDate.getNowStr(MyDate.daySdf));
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getTurnOnAndOffCount(Callback callback) {
        String url = Constant.URL()
                + "/appService/api/electric/home/getTurnOnAndOffCount"
                + "?userToken=" + Constant.TOKEN();
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }
}
