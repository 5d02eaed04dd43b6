/*
 * Holds process-wide state and constants shared across the app. The server base URL and the
 * session token live in private fields behind accessors. The token is also mirrored to local
 * storage through SPUtils. Public mutable fields carry the current user, device, location and MQTT
 * settings, and other classes write and read them directly. Relative API paths, prompt strings,
 * HTML-styled hints and color ints complete the set. The color fields call App.getInstance()
 * during static initialization, so this class must not be loaded before that instance exists.
 */
package com.valdanix.electricityplatform.network;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.device.data.SubDevice;
import com.valdanix.electricityplatform.utils.MyTextUtils;
import com.valdanix.electricityplatform.utils.SPUtils;

public class Constant {
    /**
     * Stays null until some other code assigns it, so readers must handle null.
     */
    public static String logFilePath = null;
    /**
     * Two distinct request codes, so the result and permission callbacks can tell which request is
     * answering.
     */
    public static final int REQUEST_ENABLE_BT = 291;
    public static final int REQUEST_FINE_LOCATION = 292;

    public static final String defaultIP = "203.0.113.10";
    public static final String defaultPort = "8080";
    /**
     * Base address that the relative paths below are joined to; read with URL() and replaced with
     * setUrl().
     */
    private static String serverUrl = "http://203.0.113.10:8080";
    /**
     * An empty value means the token has not been loaded or was cleared; TOKEN() then reads it
     * from storage.
     */
    private static String _token = "";
    public static String SERVER_IP = "";
    public static String MQTT_PORT = "";
    public static String MQTT_IP = "";
    public static String MQTT_USER = "";
    public static String MQTT_PASSWORD = "";
    public static String TEMPLATE_NAME = "";
    public static String USER_ID = "";
    public static String PERSON_NAME = ""; //真实姓名
    public static String userAccount = "";
    public static String MANUFACTURER = "";
    public static String LOCATION_ID = "";
    public static String LOCATION_ID_q = "";
    public static String LOCATION_NAME = "";
    public static String DEVICE_ID = "";
    public static String DEVICE_CODE = "";
    public static String DEVICE_MODEL = "";
    public static String DEVICE_NAME = "";
    public static String DEPT_CODE = "";
    public static String DEPT_ID = "";
    /**
     * Starts as an empty array rather than null, so readers can loop over it before any devices
     * are loaded.
     */
    public static SubDevice[] subDevices = new SubDevice[]{};
    public static String personSex = "";
    public static String wisdomSwitchAdvertisement = "";


    /**
     * Always returns whatever setUrl last stored. The value is kept only in memory, so it goes
     * back to the field's initial value when the process restarts.
     */
    public static String URL() {
        return serverUrl;
    }

    public static void setUrl(String url) {
        serverUrl = url;
    }

    // 优先使用内存中的token，为空时从本地存储读取
    public static String TOKEN() {
        if (TextUtils.isEmpty(_token))
            _token = SPUtils.getInstance().getString("token");
        return _token;
    }

    /**
     * Writes memory and storage together so TOKEN() gives the same answer before and after a
     * restart. For example, setToken("") clears both, so TOKEN() returns empty until a new token
     * is set.
     */
    public static void setToken(String token) {
        _token = token;
        SPUtils.getInstance().put("token", token);
    }



    //物联网
    public static String LOGIN = "/appService/user/login";
    public static String LOGOUT = "/appService/user/logout";
    public static String GET_ROOT_NODE = "/appService/api/electric/home/getRootNode";
    public static String OVERALL_STATISTICS = "/appService/api/electric/home/getOverallStatistics";
    public static String GET_DEVICE_BY_ID = "/appService/api/electric/device/getDeviceById";
    public static final String GET_NEXT_TIMED_TASK = "/appService/api/electric/device/getNextTimedTask";
    public static final String SET_COMMONLY = "/appService/api/electric/area/setCommonly";
    public static String GET_DEVICES = "/appService/api/electric/device/getDevices";
    public static String GET_SWITCH_DEVICES = "/appService/api/electric/device/getSwitchDevices";
    public static String GET_TRIP_DEVICES = "/appService/api/electric/device/getTripDevices";
    public static final String GET_ELECTRIC_CURVE = "/appService/api/electric/device/getElectricCurve";
    public static String CONFIRM_ALARM = "/appService/alarm/confirmAlarm";
    public static final String DEVICE_DELETE = "/appService/gateway/v2/iotmgr/device/delete.do";
    public static final String GET_DEVICE_INFO = "/appService/gateway/v2/iotmgr/device/getDeviceInfo";
    public static String GET_EXTEND_INFO = "/appService/gateway/v2/iotmgr/device/getDeviceExtendInfo";
    public static String GET_GATEWAY_INFO = "/appService/gateway/v2/iotmgr/device/getGatewayInfo";
    public static final String GET_LINK_INFO = "/appService/gateway/v2/iotmgr/device/getLinkInfo.do";
    public static String GET_CURRENT_ALARM = "/appService/gateway/v2/iotmgr/alarm/getCurrentAlarm.do";
    public static String REMOTE_CONTROLL = "/appService/gateway/v2/iotmgr/signal/remoteControll.do";
    public static String VERIFY_PASSWORD = "/appService/gateway/v2/iotmgr/signal/verifyPassword.do";
    public static String GET_DEVICE_TIME = "/appService/api/electric/device/getDeviceTime";
    public static String GET_REALTIME_INFO_BY_DEVICEID = "/appService/api/electric/monitor/getRealtimeInfoByDeviceId";
    public static String FIND_PARAM = "/appService/gateway/v2/electric/electricSetParam/findPageByCondition";
    public static final String ELECTRIC_SETPARAM = "/appService/gateway/v2/electric/electricSetParam/setParam";
    public static String GET_ELECTRIC_ALARM_ANALYSIS = "/appService/gateway/v2/electric/electricDeviceAlarmRecord/getElectricAlarmAnalysis";
    public static String GET_ELECTRIC_TRIPPING_ANALYSIS = "/appService/gateway/v2/electric/electricTrippingRecord/getElectricTrippingAnalysis";
    public static final String COUNT_AMMETER_DATA = "/appService/electricStatistics/countAmmeterData";
    public static final String COUNT_ELECTRIC_POWER = "/appService/electricStatistics/countElectricPower";
    public static final String COUNT_DEVICE_ALARM = "/appService/electricStatistics/countDeviceAlarm";
    public static final String COUNT_TRIPPING_RECORD = "/appService/electricStatistics/countTrippingRecord";
    public static final String GET_APK_INFO = "/appService/user/getApkInfo.do";
    public static String BL_SN = "";  // 已知的空开设备的网关sn
    public static String BL_SN_KEY = ""; // 已知的空开设备的网关sn的key
    public static final String DOWNLOAD_APP = "/appService/user/downloadApp.do";
    public static final String GET_NUMBER_OF_ALARM_TYPE = "/appService/alarm/getNumberOfAlarmType"; // 获取报警类型个数
    public static final String GET_QUESTIONS_LIST = "/appService/electricQuestionsBack/findPageByCondition"; // 获取列表
    public static final String GET_QUESTION_BY_ID = "/appService/electricQuestionsBack/getQuestionById"; // 获取详情
    public static final String ADD_QUESTION = "/appService/electricQuestionsBack/addQuestion"; // 添加问题，反馈
    public static final String COUNT_DEVICE_MODEL = "/appService/electricStatistics/countDeviceModel";
    public static String GET_ELECTRICBOXTREE = "/appService/gateway/v2/iotmgr/area/getElectricBoxTree.do";
    public static String GET_APP_VERSION = "/appService/user/getAppVersion.do";
    public static String ALARM_LIST = "/appService/alarm/getAlarmList";
    public static String GET_ALARM_BY_ID = "/appService/alarm/getAlarmById";
    public static final String SAVE_USER_SETTING_REMIND = "/appService/user/saveUserSettingRemind"; // 保存用户通知推送设置
    public static final String GET_USER_SETTING_REMIND = "/appService/user/getUserSettingRemind"; // 获取通知推送设置
    public static String ELECTRIC_LIST = "/appService/gateway/v2/electric/api/EnergyAnalysis/ElectricList";
    public static String READ_PARAM = "/appService/gateway/v2/electric/electricSetParam/readParam";
    public static final String UPDATE_DEVICE_NAME_BY_ID = "/appService/api/electric/device/updateDeviceNameById";
    public static final String ELECTRIC_PUSH = "/appService/gateway/v2/iotmgr/device/electricPush.do";
    public static String GET_AREA_TYPE = "/appService/gateway/v2/iotmgr/area/getAreaType.do";
    public static final String ADD_TIME_TASK = "/appService/gateway/v2/electric/api/timed-task/add"; // 添加定时任务
    public static final String UPDATE_TIME_TASK = "/appService/gateway/v2/electric/api/timed-task/update"; // 更新定时任务
    public static final String FIND_TIME_TASK = "/appService/gateway/v2/electric/api/timed-task/findOne"; // 查询单条定时任务
    public static final String FIND_PAGE_BY_CONDITION_TIME_TASK = "/appService/gateway/v2/electric/api/timed-task/findPageByCondition"; // 获取分页的任务定时列表
    public static String FIND_PAGE_BY_CONDITION = "/appService/gateway/v2/electric/api/switchOnOffRecord/findPageByCondition"; // 同时查询命令列表和信号列表
    public static String OVERVIEW_POWER_SAVING = "/appService/gateway/v2/electric/api/overview_power_saving/administrative_code";
    public static final String ELECTRIC_GET_WARNING_CONFIGURE = "/appService/gateway/v2/electric/api/battery-warining-configure/getWarningConfigure"; // 获取消防安全配置
    public static final String GET_ELECTRIC_ALARM_BY_ID = "/appService/gateway/v2/electric/api/battery-warning-record/getById"; // 通过ID查询用户配置的消防使用书记
    public static final String GET_DEVICE_PASSWORD = "/appService/gateway/v2/electric/api/device-password/getDevicePassword"; // 获取用户设备密码
    public static final String ELECTRIC_FIND_ONE_BY_ID = "/appService/gateway/v2/electric/api/battery-configure/findOne"; // 通过ID来获取数据
    public static final String ELECTRIC_SAVE_OR_UPDATE = "/appService/gateway/v2/electric/api/battery-configure/saveOrUpdate"; // 保存消防用户的配置数据

    /**
     * Format string with one %s placeholder for the number of breakers found.
     */
    public static final String 识别到空开 = "识别到新配空开 %s 台";
    // 识别到空开：以下为提醒空开数量的颜色
    public static final Spanned html识别到空开0 = Html.fromHtml(String.format(识别到空开, MyTextUtils.addHtmlColor(0)));
    // 识别到空开：以下为配置空开放地址码的说明
    public static final Spanned htmlContent1 = Html.fromHtml("&nbsp;　　" + MyTextUtils.addHtmlColor("网关485") + "绿灯快闪，表示已进入配置模式；");
    public static final Spanned htmlContent2 = Html.fromHtml("　　将空开设备的" + MyTextUtils.addHtmlColor("拨码") + "从" + MyTextUtils.addHtmlColor("自动→手动，空开绿灯") + "闪，网关485绿灯常亮2s，然后继续快闪，完成第一个空开的地址码配置。 （重复以上操作，最多可配置32 台空开）");

    /**
     * Area and site management paths, joined to URL() like the ones above.
     */
    public static String SAVE_AREA = "/appService/gateway/v2/iotmgr/area/saveArea.do";
    public static String DEL_AREA = "/appService/gateway/v2/iotmgr/area/delArea.do";
    public static String GET_TREE_DATA = "/appService/gateway/v2/iotmgr/site/getTreeData.do";
    public static String ALARM_REPORT = "/appService/gateway/v2/reportManage/api/alarm-report/page";

    public static String registrationID = "";//推送使用的ID

    //更新使用记录
    public static String UPDATE_USER_MESSAGE = "/appService/user/updateUserMessage";
    //获取使用记录
    public static String GET_USE_MESSAGE_LIST = "/appService/user/getUseMessageList";

    /**
     * Three fixed user-facing messages covering a server failure, a failed API call and a poor
     * local network.
     */
    public static final String serverError = "加载失败，网络连接异常或者超时！";
    public static final String clientError = "加载失败，接口访问失败！";
    public static final String localNetError = "网络不给力，请稍后重试！";

    /**
     * Resolved once, when the class is initialized, from the App instance's resources. Changing a
     * color resource only affects these fields after the process restarts.
     */
    public static final int colorGrey = App.getInstance().getColor(R.color.grey);
    public static final int colorGreyDeep =  App.getInstance().getColor(R.color.greyDeep);
    public static final int colorOnline =  App.getInstance().getColor(R.color.onlineGreen);
    public static final int colorAlarm =  App.getInstance().getColor(R.color.alarm);
    public static final int colorBlue =  App.getInstance().getColor(R.color.blue);
    public static final int colorBlack =  App.getInstance().getColor(R.color.myBlack);
    public static final int colorD7D8DF =  App.getInstance().getColor(R.color.D7D8DF);
    public static final int colorChartLineGreen = App.getInstance().getColor(R.color.chart_line_green);
}
