/*
 * Wraps the platform's HTTP backend in one process-wide object. Each public method builds a URL
 * from the base returned by URL(), an endpoint constant or literal path, and a query string that
 * almost always begins with the session token from TOKEN(). It then adds a Volley request to the
 * shared queue and passes the raw response text, or the Volley error, to the caller's Callback.
 * Volley delivers results on the main thread by default. JSON-body requests turn their reply back
 * into a string so every Callback sees text. confirmAlarm is the one chained call: it runs the
 * blocking getAlarmById on a worker thread and posts the merged result back through handler.
 */
package com.valdanix.electricityplatform.network;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.Gson;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.bean.TaskBean;
import com.valdanix.electricityplatform.utils.Md5Utils;
import com.valdanix.electricityplatform.utils.MyDate;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import static com.valdanix.electricityplatform.network.Constant.*;

public class Api {
    private static final String TAG = "Api";

    /**
     * Static, but assigned only in the private constructor, so it exists once SingletonHolder has
     * been loaded through getInstance; every request method relies on that having happened.
     */
    private static RequestQueue queue;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs Api, which is the
     * first caller of getInstance; confirmAlarm's final callback is posted to that thread.
     */
    Handler handler = new Handler();

    private Api() {
        queue = Volley.newRequestQueue(App.getInstance());
    }

    /**
     * Holder idiom: the JVM creates INSTANCE, and so the queue, lazily and exactly once when
     * getInstance first touches this class, without explicit locking.
     */
    private static class SingletonHolder {
        private static final Api INSTANCE = new Api();
    }

    public static Api getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void login(String userName, String password, String deviceCode, Callback callback) {
        // Only the MD5 digest from Md5Utils is sent, never the plain password; the account and
        // device code are appended without escaping, so they must already be URL-safe.
        password = Md5Utils.getMD5(password);
        String str = "?pwd=" + password + "&userAccount=" + userName + "&loginDeviceCode=" + deviceCode;
        String url = URL() + LOGIN + str;
        StringRequest request = new StringRequest(Request.Method.POST, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void logout() {
        String str = "?userToken=" + TOKEN() + "&userId=" + USER_ID;
        String url = URL() + LOGOUT + str;
        // Both listeners are null, so the reply and any error are dropped; callers get no signal
        // that logout finished.
        StringRequest request = new StringRequest(Request.Method.POST, url, null, null);
        queue.add(request);
    }

    public void overallStatistics(Callback callback) {
        // The location is fixed to 1 here, so the statistics always cover that one location
        // regardless of the caller's current area.
        String str = "?userToken=" + TOKEN() + "&locationId=1";
        String url = URL() + OVERALL_STATISTICS + str;
        StringRequest request = new StringRequest(Request.Method.POST, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getCurrentAlarm(int page, String alarmName, String location, Callback callback) {
        // Page size is fixed at 20; for page 2 with alarmName "x" and no location the query ends
        // "...&size=20&page=2&searchAll=x".
        String str = "?userToken=" + TOKEN() + "&dataType=all&ruleId=-1&size=20&page=" + page;
        if (!TextUtils.isEmpty(alarmName)) str = str + "&searchAll=" + alarmName;
        if (!TextUtils.isEmpty(location)) str = str + "&exactSignalName=" + location;
        String url = URL() + GET_CURRENT_ALARM + str;
        StringRequest request = new StringRequest(Request.Method.POST, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getRootNode(Callback callback) {
        String url = URL() + GET_ROOT_NODE + "?userToken=" + TOKEN();
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    /**
     * The caller's callback receives either the server's raw reply or, after a successful confirm,
     * that reply with its "result" replaced by the alarm's details.
     */
    public void confirmAlarm(final String id, Callback callback) {
        String str = "?userToken=" + TOKEN() + "&alarmId=" + id;
        String url = URL() + CONFIRM_ALARM + str;
        StringRequest request = new StringRequest(Request.Method.POST, url, s -> {
            try {
                JSONObject object = new JSONObject(s);
                // optString yields "" when "code" is absent, so any reply without code "1" skips
                // the detail lookup and reaches the callback unchanged.
                if (TextUtils.equals("1", object.optString("code"))) {
                    // A separate thread is required because getAlarmById blocks in future.get, and
                    // its result is delivered through the main thread that runs this listener;
                    // blocking here would stall that delivery.
                    new Thread(() -> {
                        Object data = getAlarmById(id);
                        if (data != null) {
                            String result = data.toString();
                            // getAlarmById returns either the response body or an exception's
                            // toString(), so only text starting with "{" is treated as JSON and
                            // error text is ignored.
                            if (result.startsWith("{")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.optInt("code") == 1) {
                                        String alarmData = jsonObject.optString("result");
                                        // The confirm reply is enriched only when the detail call
                                        // itself reports code 1; any parse failure below leaves
                                        // the original confirm reply intact.
                                        object.put("result", new JSONObject(alarmData));
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        }
                        // Posting through handler moves the callback off the worker thread and
                        // back to the thread that built Api, so UI code in the callback behaves as
                        // in the other methods.
                        handler.post(() -> callback.onResponse(object.toString()));
                    }).start();
                } else callback.onResponse(s);
            } catch (JSONException e) {
                // A reply that is not JSON is still handed to the callback as plain text, so the
                // caller always hears back.
                e.printStackTrace();
                callback.onResponse(s);
            }
        }, callback::onErrorResponse);
        queue.add(request);
    }

    public void getElectricBoxTree(String locationId, String boxName, boolean isCommonlyArea, Callback callback) {
        String url = URL() + GET_ELECTRICBOXTREE + "?userToken=" + TOKEN() + "&locationId=" + locationId + "&isCommonlyArea=" + isCommonlyArea;
        // Only null skips the filter; an empty boxName is still sent as "&boxName=".
        if (boxName != null) url += "&boxName=" + boxName;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    // 获取子区域列表
    public void getElectricSubArea(String locationId, Callback callback) {
        String url = URL() + "/appService/gateway/v2/iotmgr/area/getElectricSubArea.do?userToken=" + TOKEN() + "&locationId=" + locationId;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    // 获取电箱列表
    public void getElectricBox(String locationId, String boxName, boolean isCommonlyArea, boolean isParentArea, CallbackWithId callback) {
        String url = URL() + "/appService/gateway/v2/iotmgr/area/getElectricBox.do?userToken=" + TOKEN() + "&locationId=" + locationId + "&isCommonlyArea=" + isCommonlyArea + "&isParentArea=" + isParentArea;
        if (boxName != null) url += "&boxName=" + boxName;
        // The tag passed back is locationId and isParentArea concatenated, e.g. "12" and true give
        // "12true", so a caller with several requests in flight can match each reply to its
        // request.
        StringRequest request = new StringRequest(Request.Method.GET, url, s -> callback.onResponse(s, locationId + isParentArea), volleyError -> callback.onErrorResponse(volleyError, locationId + isParentArea));
        queue.add(request);
    }

    public void getDevices(String locationId, Callback callback) {
        String url = URL() + GET_DEVICES + "?userToken=" + TOKEN() + "&locationId=" + locationId;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getDeviceById(String deviceId, Callback callback) {
        String url = URL() + GET_DEVICE_BY_ID + "?userToken=" + TOKEN() + "&deviceId=" + deviceId;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void remoteControll(String deviceCode, String deviceId, String value, String name, String signalName, String deviceFeature, Callback callback) {
        // signalName is sent twice, once as signalName and once as channelName, and the control
        // type is always "yaokong".
        String url = URL() + REMOTE_CONTROLL + "?userToken=" + TOKEN() + "&remoteControllType=yaokong&deviceCode=" + deviceCode + "&deviceId=" + deviceId + "&channelValue=" + value + "&yaokongName=" + name + "&signalName=" + signalName + "&channelName=" + signalName + "&deviceFeature=" + deviceFeature;
        StringRequest request = new StringRequest(Request.Method.POST, url, callback::onResponse, callback::onErrorResponse);
        // 30000 ms initial timeout with Volley's default retry count; with a multiplier of 1
        // Volley adds the current timeout again on each retry, so a retry waits 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        queue.add(request);
    }

    public void getRealtimeInfoByDeviceId(String id, Callback callback) {
        String url = URL() + GET_REALTIME_INFO_BY_DEVICEID + "?userToken=" + TOKEN() + "&deviceId=" + id;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void alarmReport(int page, int rows, String alarmName, String location, Callback callback) {
        try {
            // The start time is taken from index 1 and the end time from index 0 of the range
            // MyDate returns.
            String[] range = MyDate.getThreeMonthData();
            JSONObject object = new JSONObject();
            object.put("startTime", range[1]);
            object.put("endTime", range[0]);
            // Filters go in the JSON body, while page and size go in the query string below.
            if (!TextUtils.isEmpty(alarmName)) object.put("searchAll", alarmName);
            if (!TextUtils.isEmpty(location)) object.put("exactSignalName", location);
            String str = "?userToken=" + TOKEN() + "&page=" + page + "&size=" + rows;
            String url = URL() + ALARM_REPORT + str;
            // The JSON reply is converted back to a string so the same Callback type serves both
            // kinds of request.
            JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, object, response -> {
                callback.onResponse(response.toString());
            }, callback::onErrorResponse);
            queue.add(request);
        } catch (Exception e) {
            // If building the body fails, the exception is only printed, no request is sent and
            // the callback is never invoked.
            e.printStackTrace();
        }
    }

    // 通过alarmId获取详情

    /**
     * 该方法不要放在主线程中调用
     */
    public Object getAlarmById(String id) {
        // Synchronous: it returns the body String on success, or the caught exception's toString()
        // on failure, so callers must tell the two apart by content.
        String url = URL() + GET_ALARM_BY_ID + "?userToken=" + TOKEN() + "&alarmId=" + id;
        // The future acts as both success and error listener, so get() finishes with either the
        // body or an exception wrapping the Volley error.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.GET, url, future, future);
        queue.add(request);
        try {
            // get() has no timeout, so the calling thread waits as long as the request's own retry
            // policy allows.
            return future.get();
        } catch (Exception e) {
            return e.toString();
        }
    }

    public void getUseMessageList(int page, Callback callback) {
        // startTime comes from MyDate.getMonthStr(-1); page size is fixed at 20.
        String str = "?userToken=" + TOKEN() + "&page=" + page + "&size=20&startTime=" + MyDate.getMonthStr(-1);
        String url = URL() + GET_USE_MESSAGE_LIST + str;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void updateUserMessage(String id, Callback callback) {
        String str = "?userToken=" + TOKEN() + "&messageId=" + id;
        String url = URL() + UPDATE_USER_MESSAGE + str;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getTreeData(String id, Callback callback) {
        String url = URL() + GET_TREE_DATA + "?userToken=" + TOKEN() + "&id=" + id;
        StringRequest request = new StringRequest(Request.Method.POST, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getSwitchDevices(String id, Callback callback) {
        String url = URL() + GET_SWITCH_DEVICES + "?userToken=" + TOKEN() + "&locationId=" + id;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getAreaType(Callback callback) {
        String url = URL() + GET_AREA_TYPE + "?userToken=" + TOKEN();
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void saveArea(String locationId, String parentId, String type, String level, String path, String pathName, String locationName, String parentLocationName, String locationCode, Callback callback) {
        // When no code is supplied, one is generated: the first letter of the pinyin of the name's
        // first character plus a zero-padded number from 1 to 9999, e.g. "Hall" with a draw of 41
        // gives "H0041". locationName must then be non-empty, or substring throws.
        if (TextUtils.isEmpty(locationCode))
            locationCode = String.format("%s%04d", Pinyin.toPinyin(locationName.substring(0, 1), "").substring(0, 1), new Random().nextInt(9999) + 1);
        // LinkedHashMap keeps insertion order, so the parameters appear in the query exactly in
        // the order they are put below.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("userToken", TOKEN());
        map.put("locationId", locationId);
        map.put("parentLocationId", parentId);
        map.put("locationType", type);
        map.put("deleteType", "0");
        map.put("level", level);
        // Only "|" in path and ">" in pathName are percent-encoded; ">" becomes an encoded ">"
        // plus an encoded space, e.g. "A>B" becomes "A%3E%20B". Both values must be non-null.
        map.put("path", path.replace("|", "%7C"));
        map.put("pathName", pathName.replace(">", "%3E%20"));
        map.put("deptId", DEPT_ID);
        map.put("deptCode", DEPT_CODE);
        map.put("locationStatus", "0");
        map.put("locationCode", locationCode);
        map.put("locationName", locationName);
        map.put("parentLocationName", parentLocationName);
        map.put("level-select", "1");
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Every pair is written with a leading "&", unescaped, so the builder starts with one
            // surplus "&".
            builder.append(String.format("&%s=%s", entry.getKey(), entry.getValue()));
        }
        // substring(1) drops that first "&", giving "?userToken=...&locationId=...".
        String str = "?" + builder.substring(1);
        String url = URL() + SAVE_AREA;
        // Type "2" switches the path segment from /area/ to /site/ and adds the two extra fields;
        // every other type goes to the area endpoint unchanged.
        if ("2".equals(type)) {
            url = url.replace("/area/", "/site/");
            str = str + "&personName=企业管理员&transactor=ed2ca9076b1c4a5ba3ed9542b12087c1";
        }
        url = url + str;
        StringRequest request = new StringRequest(Request.Method.POST, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void delArea(String id, boolean isSite, Callback callback) {
        String url = URL() + DEL_AREA + "?userToken=" + TOKEN() + "&id=" + id;
        // Sites share the area endpoint's path except for the /area/ segment, which is swapped for
        // /site/.
        if (isSite) url = url.replace("/area/", "/site/");
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void findPageByCondition(String deviceIds, int page, int rows, String startTime, String endTime, Callback callback) {
        // All six values go into the query as they are; the caller sets the time format and the id
        // list format.
        String url = URL() + FIND_PAGE_BY_CONDITION + "?userToken=" + TOKEN() + "&deviceIds=" + deviceIds + "&page=" + page + "&rows=" + rows + "&startTime=" + startTime + "&endTime=" + endTime;
        StringRequest request = new StringRequest(Request.Method.POST, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getGatewayInfo(String version, Callback callback) {
        String url = URL() + GET_GATEWAY_INFO + "?userToken=" + TOKEN() + "&version=" + version;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    public void getExtendInfo(String deviceId, Callback callback) {
        String url = URL() + GET_EXTEND_INFO + "?userToken=" + TOKEN() + "&deviceId=" + deviceId;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    /**
     * 电池更换设定
     */
    public void electricFindOne(String locationId, Callback callback) {
        // The location id is a path segment here rather than a query parameter.
        String url = URL() + "/appService/gateway/v2/electric/api/battery-configure/findOne/" + locationId + "?userToken=" + TOKEN();
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    /**
     * 告警设置获取
     */
    public void electricGetWarningConfigure(Callback callback) {
        String url = URL() + "/appService/gateway/v2/electric/api/battery-warining-configure/getWarningConfigure?userToken=" + TOKEN();
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    /**
     * 设置寿命
     */
    public void electricSaveOrUpdate(String deviceId, String locationId, int monthData, int quarterData, int yearData, int addData, Callback callback) {
        String url = URL() + "/appService/gateway/v2/electric/api/battery-configure/saveOrUpdate?userToken=" + TOKEN();
        try {
            // The body is built by concatenation, so deviceId and locationId each become a
            // one-element array; a quote in either makes the JSON invalid, the parse below throws,
            // and no request is sent.
            String json = "{\"deviceIds\":[\"" + deviceId + "\"],\"locationIds\":[\"" + locationId + "\"],\"monthBattery\":" + monthData + ",\"quarterBattery\":" + quarterData + ",\"yearBattery\":" + yearData + ",\"totalBattery\":" + addData + "}";
            Log.i(TAG, "electricSaveOrUpdate = " + json);
            JSONObject object = new JSONObject(json);
            JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, object, response -> {
                callback.onResponse(response.toString());
            }, callback::onErrorResponse);
            // Same 30000 ms policy as the other slow device operations, so a retry waits 60000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取单个设备定时任务
     */
    public void timeTaskList(String deviceId, Callback callback) {
        // Only the first page of at most 10 tasks is requested for the single device.
        String url = URL() + "/appService/gateway/v2/electric/api/timed-task/findPageByCondition?userToken=" + TOKEN() + "&deviceIds=" + deviceId + "&page=1&rows=10";
        StringRequest request = new StringRequest(Request.Method.POST, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    /**
     * 新增定时任务
     */
    public void addTimeTask(TaskBean.RowsEntity rowsEntity, Callback callback) {
        try {
            // Gson serialises the bean, which is then re-parsed because JsonObjectRequest takes a
            // JSONObject body; a failure here is only printed and the callback never runs.
            String json = new Gson().toJson(rowsEntity);
            Log.d(TAG, "addTimeTask json: " + json);
            JSONObject object = new JSONObject(json);
            String url = URL() + "/appService/gateway/v2/electric/api/timed-task/add?userToken=" + TOKEN();
            JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, object, response -> {
                callback.onResponse(response.toString());
            }, callback::onErrorResponse);
            request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改定时任务
     */
    public void updateTimeTask(TaskBean.RowsEntity rowsEntity, Callback callback) {
        try {
            // Same serialise and re-parse path as addTimeTask; only the endpoint differs, and the
            // bean presumably carries the task's id.
            String json = new Gson().toJson(rowsEntity);
            Log.d(TAG, "updateTimeTask json: " + json);
            JSONObject object = new JSONObject(json);
            String url = URL() + "/appService/gateway/v2/electric/api/timed-task/update?userToken=" + TOKEN();
            JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, object, response -> {
                callback.onResponse(response.toString());
            }, callback::onErrorResponse);
            request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取单个定时任务
     */
    public void findTimeTask(String id, Callback callback) {
        String url = URL() + "/appService/gateway/v2/electric/api/timed-task/findOne/" + id + "?userToken=" + TOKEN();
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    /**
     * 读取过流门限
     */
    public void readOverload(String deviceId, String type, Callback callback) {
        // The parameter kind is chosen by type and sent as paramType, with the long timeout policy
        // used for device operations.
        String url = URL() + READ_PARAM + "?userToken=" + TOKEN() + "&paramType=" + type + "&deviceIds=" + deviceId;
        StringRequest request = new StringRequest(Request.Method.POST, url, callback::onResponse, callback::onErrorResponse);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        queue.add(request);
    }

    /**
     * 查看过流门限设置结果
     */
    public void findOverload(String locationId, String deviceId, String type, Callback callback) {
        Log.i(TAG, "findOverload locationId = " + locationId + ", deviceId = " + deviceId);
        // Unlike readOverload, this passes a single deviceId together with locationId and returns
        // the stored result of an earlier set.
        String url = URL() + FIND_PARAM + "?userToken=" + TOKEN() + "&locationId=" + locationId + "&paramType=" + type + "&deviceId=" + deviceId;
        StringRequest request = new StringRequest(Request.Method.POST, url, callback::onResponse, callback::onErrorResponse);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        queue.add(request);
    }

    /**
     * 过流门限设置
     */
    public void setOverload(String id, String type, String lv1Data, String lv2Data, String lv3Data, String lv4Data, Callback callback) {
        // The four levels are joined with underscores, e.g. "10","20","30","40" becomes
        // "10_20_30_40", and are sent as setValue.
        String data = lv1Data + "_" + lv2Data + "_" + lv3Data + "_" + lv4Data;
        String url = URL() + "/appService/gateway/v2/electric/electricSetParam/setParam?userToken=" + TOKEN() + "&paramType=" + type + "&deviceIds=" + id + "&setValue=" + data;
        StringRequest request = new StringRequest(Request.Method.POST, url, callback::onResponse, callback::onErrorResponse);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        queue.add(request);
    }

    /**
     * 统计
     */
    public void countDeviceModel(String locationId, String deviceId, Callback callback) {
        // Counts for one location and device; both ids are sent even if empty.
        String url = URL() + "/appService/electricStatistics/countDeviceModel?userToken=" + TOKEN() +
                "&locationId=" + locationId + "&deviceId=" + deviceId;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    /**
     * 告警统计
     */
    public void countDeviceAlarm(String locationId, String deviceId, String cycle, String timeStart, String timeEnd, Callback callback) {
        // cycle and the custom start and end times are passed through unchanged; the same query
        // shape serves the three statistics calls below.
        String url = URL() + "/appService/electricStatistics/countDeviceAlarm?userToken=" + TOKEN() +
                "&locationId=" + locationId + "&deviceId=" + deviceId + "&cycle=" + cycle + "&customTimeStart=" + timeStart + "&customTimeEnd=" + timeEnd;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    /**
     * 电表数据统计
     */
    public void countAmmeterData(String locationId, String deviceId, String cycle, String timeStart, String timeEnd, Callback callback) {
        // Same parameters as countDeviceAlarm, sent to the meter data statistics endpoint.
        String url = URL() + "/appService/electricStatistics/countAmmeterData?userToken=" + TOKEN() +
                "&locationId=" + locationId + "&deviceId=" + deviceId + "&cycle=" + cycle + "&customTimeStart=" + timeStart + "&customTimeEnd=" + timeEnd;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    /**
     * 跳闸信息采集
     */
    public void countTrippingRecord(String locationId, String deviceId, String cycle, String timeStart, String timeEnd, Callback callback) {
        // Same parameters as countDeviceAlarm, sent to the trip record endpoint.
        String url = URL() + "/appService/electricStatistics/countTrippingRecord?userToken=" + TOKEN() +
                "&locationId=" + locationId + "&deviceId=" + deviceId + "&cycle=" + cycle + "&customTimeStart=" + timeStart + "&customTimeEnd=" + timeEnd;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }

    /**
     * 用电统计
     */
    public void countElectricPower(String locationId, String deviceId, String cycle, String timeStart, String timeEnd, Callback callback) {
        // Same parameters as countDeviceAlarm, sent to the power usage endpoint; the reply reaches
        // the callback as raw text.
        String url = URL() + "/appService/electricStatistics/countElectricPower?userToken=" + TOKEN() +
                "&locationId=" + locationId + "&deviceId=" + deviceId + "&cycle=" + cycle + "&customTimeStart=" + timeStart + "&customTimeEnd=" + timeEnd;
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onResponse, callback::onErrorResponse);
        queue.add(request);
    }
}
