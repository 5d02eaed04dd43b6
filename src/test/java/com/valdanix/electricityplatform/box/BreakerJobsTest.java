/*
 * These tests cover one breaker's work, from its box list and from its own screen: switching, the
 * dashboard, device information, realtime signals, timed tasks, electricity limits, the switching
 * log and overload settings. Each test starts a PlatformServer and logs in, then opens screens the
 * way a user does, through the box, the breaker row and the "more" menu. The static readings
 * cached on AirswitchActivity are cleared first. The fixed w360dp-h800dp screen decides how many
 * list rows are laid out, and the row-count waits depend on it. Results are checked against the
 * views, against the drawable resource ids and against the records held by the server.
 */
package com.valdanix.electricityplatform.box;

import static com.valdanix.electricityplatform.AppHarness.openNext;
import static com.valdanix.electricityplatform.AppHarness.texts;
import static com.valdanix.electricityplatform.AppHarness.waitUntil;
import static com.valdanix.electricityplatform.Ui.confirm;
import static com.valdanix.electricityplatform.Ui.field;
import static com.valdanix.electricityplatform.Ui.held;
import static com.valdanix.electricityplatform.Ui.pullToRefresh;
import static com.valdanix.electricityplatform.Ui.returnTo;
import static com.valdanix.electricityplatform.Ui.row;
import static com.valdanix.electricityplatform.Ui.text;
import static com.valdanix.electricityplatform.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;
import com.valdanix.electricityplatform.AppHarness;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.Ui;
import com.valdanix.electricityplatform.adapter.ElectricMgrAdapter;
import com.valdanix.electricityplatform.adapter.ElectricSettingAdapter;
import com.valdanix.electricityplatform.adapter.LogAdapter;
import com.valdanix.electricityplatform.bean.ElectricAdapterBean;
import com.valdanix.electricityplatform.box.Airswitch.DeviceActivity;
import com.valdanix.electricityplatform.box.Airswitch.ElectricManagerActivity;
import com.valdanix.electricityplatform.box.Airswitch.ElectricSettingActivity;
import com.valdanix.electricityplatform.box.Airswitch.LogActivity;
import com.valdanix.electricityplatform.box.Airswitch.OverloadSettingActivity;
import com.valdanix.electricityplatform.box.Airswitch.RealtimeActivity;
import com.valdanix.electricityplatform.box.Airswitch.SettingActivity;
import com.valdanix.electricityplatform.box.Airswitch.TaskAddActivity;
import com.valdanix.electricityplatform.box.Airswitch.TimingActivity;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.PlatformServer;

/** Jobs of one breaker: switching, its screen and the screens of its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class BreakerJobsTest {
    /**
     * Some tests stop it and start a new one part way through, so it is reassigned within a test.
     */
    private PlatformServer server;
    /**
     * Set by openBox. Breaker screens are started from it, and returned to it.
     */
    private BoxActivity box;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        AppHarness.login();
        // closing a breaker screen empties these; the previous test never closed its breaker screens
        AirswitchActivity.oldDeviceInfo = null;
        // Both fields are static, so a value left here would show up on the next breaker screen
        // before its own reading arrives.
        AirswitchActivity.oldElectricCurve = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A box's screen (Ui.openBox) once its list shows the text; returns the list. */
    private RecyclerView openBox(String locationId, String shows) {
        // Ui.openBox opens the box by its location id and waits for the text.
        box = Ui.openBox(locationId, shows);
        return box.findViewById(R.id.recyclerView);
    }

    /** A breaker's screen, opened from its row in its box, once its first reading is shown. */
    private AirswitchActivity openBreaker(String locationId, String name) {
        row(openBox(locationId, name), name).performClick();
        AirswitchActivity breaker = openNext(box);
        // The title is filled from the breaker's reading. Matching the row's name means the first
        // reading has been shown.
        waitUntil(() -> name.equals(title(breaker)));
        return breaker;
    }

    private static String title(Activity activity) {
        return text(activity, R.id.tv_title);
    }

    private static int drawn(Drawable drawable) {
        // Robolectric records the resource a drawable was inflated from. That lets icons be
        // compared by their R.drawable ids.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Taps an entry of the breaker's "more" menu. */
    private static void menu(AirswitchActivity breaker, int id) {
        breaker.findViewById(R.id.iv_more).performClick();
        assertTrue(breaker.popWindow.isShowing());
        // The popup is shown by the tap on iv_more. Its entries are found inside the popup's
        // content view, not in the activity's layout.
        breaker.popWindow.getContentView().findViewById(id).performClick();
    }

    @Test
    public void switchABreakerOnFromTheList() {
        RecyclerView list = openBox("11", "插座回路");
        View socket = row(list, "插座回路");
        // The row's switch starts off. Tapping it asks for confirmation first, with the 合闸
        // wording.
        assertEquals(R.drawable.vector_switch_off, drawn(socket.findViewById(R.id.tb_device).getBackground()));
        socket.findViewById(R.id.tb_device).performClick();
        assertEquals("是否确认要进行“合闸”操作？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString());
        confirm();
        // The server holds switchStatus "1" before the row redraws. The switch icon and the 3P
        // device image then change to their on versions.
        waitUntil(() -> "1".equals(held(server, "devices", "deviceId", "d103").get("switchStatus").getAsString()));
        waitUntil(() -> drawn(socket.findViewById(R.id.tb_device).getBackground()) == R.drawable.vector_switch_on);
        assertEquals(R.drawable.vector_air_switch_3p_on, drawn(((ImageView) socket.findViewById(R.id.iv_device)).getDrawable()));
    }

    @Test
    public void switchABreakerOffFromItsScreen() {
        AirswitchActivity breaker = openBreaker("11", "照明回路");
        assertEquals("已合闸", text(breaker, R.id.lbStatus));
        breaker.findViewById(R.id.tb_device).performClick();
        confirm();
        // Confirming switches the breaker off. The status reads 已分闸 once the server has answered.
        waitUntil(() -> "已分闸".equals(text(breaker, R.id.lbStatus)));
        assertEquals("0", held(server, "devices", "deviceId", "d101").get("switchStatus").getAsString());
        assertEquals(R.drawable.vector_air_switch_off, drawn(breaker.findViewById(R.id.tb_device).getBackground()));
        assertEquals(R.drawable.vector_air_switch_1p_off, drawn(((ImageView) breaker.findViewById(R.id.ivAir)).getDrawable()));
        breaker.onBackPressed();
        returnTo(box, breaker);
        // The box list is refreshed on return, so the row's switch shows off too.
        waitUntil(() -> drawn(row(box.findViewById(R.id.recyclerView), "照明回路").findViewById(R.id.tb_device).getBackground())
                == R.drawable.vector_switch_off);
    }

    @Test
    public void anOfflineBreakerHasNoSwitch() {
        RecyclerView list = openBox("12", "水泵回路");
        // An offline breaker's row keeps the switch's space, but the switch is INVISIBLE. On its
        // own screen the switch is GONE.
        assertEquals(View.INVISIBLE, row(list, "水泵回路").findViewById(R.id.tb_device).getVisibility());
        assertTrue(texts(row(list, "水泵回路")).contains("离线"));
        row(list, "水泵回路").performClick();
        AirswitchActivity breaker = openNext(box);
        waitUntil(() -> "水泵回路".equals(title(breaker)));
        assertEquals("离线", text(breaker, R.id.lbStatus));
        assertEquals(View.GONE, breaker.findViewById(R.id.tb_device).getVisibility());
        assertEquals(R.drawable.vector_air_switch_4p_off, drawn(((ImageView) breaker.findViewById(R.id.ivAir)).getDrawable()));
        menu(breaker, R.id.clock);
        // The toast is checked at once, with no wait. Clock sync for an offline device is refused
        // before any request is made.
        assertEquals("设备离线，不能进行时钟校准！", toast());
    }

    @Test
    public void breakerDashboard() {
        AirswitchActivity breaker = openBreaker("11", "照明回路");
        assertEquals("221.3", text(breaker, R.id.lbVoltage));
        assertEquals("31.5", text(breaker, R.id.lbTemperature));
        // The text is passed as the failure message. The current must have two decimals and end in
        // A.
        assertTrue(text(breaker, R.id.lbElectric), text(breaker, R.id.lbElectric).matches("\\d+\\.\\d\\dA"));
        // The exact figure is not fixed, so only a lower bound is checked.
        assertTrue(Double.parseDouble(text(breaker, R.id.lbDianliang)) > 1200.5);
        assertTrue(text(breaker, R.id.lbActivePower).matches("\\d+\\.\\d\\d"));

        LineChart chart = breaker.findViewById(R.id.linechart_electric_curve);
        waitUntil(() -> chart.getData() != null);
        // The curve has one point per hour. The label at index 23 has the form HH:00.
        assertEquals(24, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertTrue(chart.getXAxis().getValueFormatter().getAxisLabel(23, chart.getXAxis()).matches("\\d\\d:00"));

        waitUntil(() -> text(breaker, R.id.lbNextTask).contains("18:30"));
        // Non-breaking spaces pad the next-task text, so they are turned into plain spaces before
        // matching.
        assertTrue(text(breaker, R.id.lbNextTask).replace('\u00a0', ' ').matches("将在\\s+18:30\\s+进行\\s+合闸"));
    }

    @Test
    public void aBreakerWithoutTasksHasNoNextTask() {
        AirswitchActivity breaker = openBreaker("11", "空调回路");
        // With no tasks, the text is exactly three spaces followed by 无.
        waitUntil(() -> text(breaker, R.id.lbNextTask).equals("   无"));
    }

    @Test
    public void syncABreakersClock() {
        AirswitchActivity breaker = openBreaker("11", "照明回路");
        menu(breaker, R.id.clock);
        waitUntil(() -> "时钟同步成功".equals(toast()));
    }

    @Test
    public void deleteABreaker() {
        AirswitchActivity breaker = openBreaker("11", "插座回路");
        menu(breaker, R.id.delete);
        confirm();
        waitUntil(breaker::isFinishing);
        assertNull(held(server, "devices", "deviceId", "d103"));
        returnTo(box, breaker);
        waitUntil(() -> !texts(box.findViewById(R.id.recyclerView)).contains("插座回路") && "2".equals(text(box, R.id.tv_switchCount)));
    }

    @Test
    public void deleteIsAskedBeforeTheFirstReading() {
        View socket = row(openBox("11", "插座回路"), "插座回路");
        // Stopping the server before the tap makes the first reading fail. The menu's delete must
        // still work, and must report its failure.
        server.stop();
        socket.performClick();
        AirswitchActivity breaker = openNext(box);
        waitUntil(() -> "加载失败，网络连接异常或者超时！".equals(toast()));
        menu(breaker, R.id.delete);
        confirm();
        waitUntil(() -> toast().startsWith("删除失败"));
    }

    @Test
    public void deviceInformationOfBothNetworkKinds() {
        AirswitchActivity breaker = openBreaker("11", "照明回路");
        menu(breaker, R.id.device);
        DeviceActivity info = openNext(breaker);
        waitUntil(() -> !text(info, R.id.name).isEmpty());
        assertEquals("SW0101", text(info, R.id.code));
        // 照明回路 hangs on a gateway, so the gateway block is shown with the gateway's SN.
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_gate).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.layout_device).getVisibility());
        assertEquals("100001", text(info, R.id.sn));
        assertEquals("[mqtt][mqtt123]", text(info, R.id.account));
        assertEquals("EGW240500000000001", text(info, R.id.device_sn));

        // Opening a second box replaces the box field. 水泵回路 is reached directly, so the device
        // block with IP and port is shown instead.
        AirswitchActivity pump = openBreaker("12", "水泵回路");
        menu(pump, R.id.device);
        DeviceActivity direct = openNext(pump);
        waitUntil(() -> !text(direct, R.id.name).isEmpty());
        assertEquals(View.GONE, direct.findViewById(R.id.layout_gate).getVisibility());
        assertEquals(View.VISIBLE, direct.findViewById(R.id.layout_device).getVisibility());
        assertEquals("EGW240500000000002", text(direct, R.id.machine_code));
        assertEquals("192.168.1.20", text(direct, R.id.ip2));
        assertEquals("502", text(direct, R.id.device_port));
    }

    @Test
    public void realtimeSignalsWithTheKeywordFilter() {
        AirswitchActivity breaker = openBreaker("11", "空调回路");
        menu(breaker, R.id.realtime);
        RealtimeActivity realtime = openNext(breaker);
        RecyclerView list = realtime.findViewById(R.id.rv);
        // All six signals are listed. The keyword filter later works only on these rows.
        waitUntil(() -> list.getChildCount() == 6);
        assertTrue(text(realtime, R.id.lbTime).startsWith("采集时间："));
        assertEquals("219.8V", ((TextView) row(list, "A相电压").findViewById(R.id.value)).getText().toString());
        // A signal out of range is drawn in the alarm colour. A normal one, such as 温度, is drawn
        // in greyDeep.
        assertEquals(realtime.getColor(R.color.alarm), ((TextView) row(list, "A相电流").findViewById(R.id.value)).getCurrentTextColor());
        assertEquals(realtime.getColor(R.color.greyDeep), ((TextView) row(list, "温度").findViewById(R.id.value)).getCurrentTextColor());

        realtime.findViewById(R.id.iv_more).performClick();
        ((EditText) realtime.findViewById(R.id.txtKeyword)).setText("电");
        // The keyword 电 matches three signal names, including A相电压, which stays first.
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("A相电压\n219.8V\n", texts(list.getChildAt(0)));
        ((EditText) realtime.findViewById(R.id.txtKeyword)).setText("开关");
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("开关状态\n合闸\n", texts(list.getChildAt(0)));
        realtime.findViewById(R.id.btnCancel).performClick();
        // Cancel drops the keyword, and all six rows come back.
        waitUntil(() -> list.getChildCount() == 6);
    }

    @Test
    public void realtimeSignalsShowOnARefreshAfterAFailedLoad() {
        AirswitchActivity breaker = openBreaker("11", "空调回路");
        // The breaker has loaded, but the realtime screen's own request fails, so its list shows
        // the 加载失败 text.
        server.stop();
        menu(breaker, R.id.realtime);
        RealtimeActivity realtime = openNext(breaker);
        RecyclerView list = realtime.findViewById(R.id.rv);
        waitUntil(() -> texts(list).contains("加载失败"));
        server = AppHarness.startServer();
        // This follows setUp's order for the new server: start it, then log in.
        AppHarness.login();
        // Pulling to refresh reloads the signals, and the list fills with six rows.
        pullToRefresh(realtime);
        waitUntil(() -> list.getChildCount() == 6);
        assertEquals("A相电压\n219.8V\n", texts(list.getChildAt(0)));
    }

    /** The timed tasks of a breaker, opened from the arrow beside its next task. */
    private TimingActivity openTasks(String locationId, String name, int rows) {
        AirswitchActivity breaker = openBreaker(locationId, name);
        breaker.findViewById(R.id.imgMoreTask).performClick();
        TimingActivity timing = openNext(breaker);
        RecyclerView list = timing.findViewById(R.id.rv);
        // The row count alone is not enough, because a loading row also counts. So the 正在加载 text
        // must be gone too.
        waitUntil(() -> list.getChildCount() == rows && !texts(list).contains("正在加载"));
        return timing;
    }

    @Test
    public void timedTasksListAndEnable() {
        TimingActivity timing = openTasks("11", "照明回路", 2);
        RecyclerView list = timing.findViewById(R.id.rv);
        assertEquals("晚间开灯\n合闸\n18:30\n周一 周二 周三 周四 周五 \n", texts(row(list, "晚间开灯")));
        View night = row(list, "夜间关灯");
        // Task t2 starts disabled. Tapping its icon sends taskState 1, then the row redraws with
        // the on icon.
        assertEquals(R.drawable.vector_switch_off, drawn(((ImageView) night.findViewById(R.id.iv_task_status)).getDrawable()));
        night.findViewById(R.id.iv_task_status).performClick();
        waitUntil(() -> "下发成功".equals(toast()));
        assertEquals(1, held(server, "tasks", "id", "t2").get("taskState").getAsInt());
        waitUntil(() -> drawn(((ImageView) row(list, "夜间关灯").findViewById(R.id.iv_task_status)).getDrawable()) == R.drawable.vector_switch_on);
        timing.onBackPressed();
        // A change in the task list returns RESULT_OK to the breaker screen.
        assertEquals(Activity.RESULT_OK, shadowOf(timing).getResultCode());
    }

    @Test
    public void aRefreshWithNoTasksLeftEmptiesTheList() {
        TimingActivity timing = openTasks("11", "照明回路", 2);
        // Removing d101 on the server means the refresh finds no tasks for it. The list must be
        // emptied, not left holding the old rows.
        AppHarness.deleteDevice(server, "d101");
        pullToRefresh(timing);
        RecyclerView list = timing.findViewById(R.id.rv);
        waitUntil(() -> texts(list).contains("暂无定时任务"));
        assertFalse(texts(list).contains("夜间关灯"));
    }

    @Test
    public void timedTasksAreLockedWhileRunningOrOffline() {
        TimingActivity timing = openTasks("11", "照明回路", 2);
        row(timing.findViewById(R.id.rv), "晚间开灯").performClick();
        // Tapping a running task is refused at once with a toast, and no edit screen is started.
        assertEquals("请先停止定时任务再编辑", toast());
        assertNull(shadowOf(timing).getNextStartedActivity());

        TimingActivity offline = openTasks("12", "水泵回路", 1);
        offline.findViewById(R.id.btn_new_task).performClick();
        // For an offline breaker, creating a task is refused the same way.
        assertEquals("设备离线，无法创建定时任务", toast());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void timedTasksOpenWithoutAReadingOfTheBreaker() {
        View light = row(openBox("11", "照明回路"), "照明回路");
        server.stop();
        light.performClick();
        AirswitchActivity breaker = openNext(box);
        waitUntil(() -> "加载失败，网络连接异常或者超时！".equals(toast()));
        breaker.findViewById(R.id.imgMoreTask).performClick();
        TimingActivity timing = openNext(breaker);
        waitUntil(() -> texts(timing.findViewById(R.id.rv)).contains("加载失败"));
        timing.findViewById(R.id.iv_more).performClick();
        // The task list failed to load, yet iv_more still starts TaskAddActivity.
        assertEquals(TaskAddActivity.class.getName(), shadowOf(timing).getNextStartedActivity().getComponent().getClassName());
    }

    private static void pick(int row) {
        // This taps a row by index in the newest dialog's lineMain container. The same helper
        // serves the type, period and handling dialogs.
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.lineMain);
        rows.getChildAt(row).performClick();
    }

    @Test
    public void createAOnceTaskAndEditAWeeklyOne() {
        TimingActivity timing = openTasks("11", "照明回路", 2);
        timing.findViewById(R.id.iv_more).performClick();
        TaskAddActivity add = openNext(timing);
        assertEquals("新增定时任务", title(add));
        ((EditText) add.findViewById(R.id.et_name)).setText("检修送电");
        add.findViewById(R.id.tv_task_type).performClick();
        pick(1);
        confirm();
        add.findViewById(R.id.tv_task_time).performClick();
        TimePicker time = ShadowDialog.getLatestDialog().findViewById(R.id.timePicker);
        time.setHour(7);
        time.setMinute(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Tomorrow is a date the once-task rules accept: no earlier than today and within a year.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        add.findViewById(R.id.tv_task_date).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker))
                .updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("合闸", text(add, R.id.tv_task_type));
        assertEquals("07:05", text(add, R.id.tv_task_time));
        add.findViewById(R.id.submit).performClick();
        waitUntil(add::isFinishing);

        JsonObject once = held(server, "tasks", "taskName", "检修送电");
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime());
        // The values are joined so one assertion checks them all: device, time, taskType 1 for a
        // once task, the date as yyyy-MM-dd, switchType 2, and taskState 1.
        assertEquals("d101 07:05 1 " + day + " 2 1", once.get("deviceId").getAsString() + " " + once.get("time").getAsString() + " "
                + once.get("taskType").getAsInt() + " " + once.get("onceDate").getAsString() + " "
                + once.get("switchType").getAsInt() + " " + once.get("taskState").getAsInt());
        returnTo(timing, add);
        RecyclerView list = timing.findViewById(R.id.rv);
        waitUntil(() -> list.getChildCount() == 3);
        // The list shows a once task's date in parentheses, with slashes in place of dashes.
        assertEquals("单次（" + day.replace('-', '/') + "）", ((TextView) row(list, "检修送电").findViewById(R.id.tv_task_date)).getText().toString());

        row(list, "夜间关灯").performClick();
        TaskAddActivity edit = openNext(timing);
        assertEquals("编辑定时任务", title(edit));
        waitUntil(() -> "夜间关灯".equals(text(edit, R.id.et_name)));
        assertEquals("分闸 23:00", text(edit, R.id.tv_task_type) + " " + text(edit, R.id.tv_task_time));
        // t2 is weekly, so the date row is hidden. The period dialog is used instead.
        assertEquals(View.GONE, edit.findViewById(R.id.ll_task_date).getVisibility());
        edit.findViewById(R.id.tv_task_period).performClick();
        // Each pick toggles a row of the period dialog. After these five taps only 周一 and 周三
        // remain selected.
        for (int day2 : new int[]{1, 3, 4, 5, 6}) pick(day2);
        confirm();
        assertEquals("周一 周三", text(edit, R.id.tv_task_period));
        edit.findViewById(R.id.submit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("1,3", held(server, "tasks", "id", "t2").get("week").getAsString());
        // The server stores the selected days as "1,3" and keeps the task weekly, as taskType 2.
        assertEquals(2, held(server, "tasks", "id", "t2").get("taskType").getAsInt());
        returnTo(timing, edit);
        waitUntil(() -> texts(row(list, "夜间关灯")).contains("周一 周三 "));
    }

    @Test
    public void everyDayOfTheWeekReadsEveryDay() {
        TimingActivity timing = openTasks("11", "照明回路", 2);
        timing.findViewById(R.id.iv_more).performClick();
        TaskAddActivity add = openNext(timing);
        ((EditText) add.findViewById(R.id.et_name)).setText("每日巡检");
        add.findViewById(R.id.tv_task_time).performClick();
        // OK with no change accepts the time the picker shows, which fills the required time.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        add.findViewById(R.id.tv_task_period).performClick();
        // Selecting all seven rows makes the field read 每天, and the date row stays hidden.
        for (int day = 0; day < 7; day++) pick(day);
        confirm();
        assertEquals("每天", text(add, R.id.tv_task_period));
        assertEquals(View.GONE, add.findViewById(R.id.ll_task_date).getVisibility());
        add.findViewById(R.id.submit).performClick();
        waitUntil(add::isFinishing);
        // The seven days are stored with 0 last, after 1 to 6.
        assertEquals("1,2,3,4,5,6,0", held(server, "tasks", "taskName", "每日巡检").get("week").getAsString());
        returnTo(timing, add);
        RecyclerView list = timing.findViewById(R.id.rv);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("每天", ((TextView) row(list, "每日巡检").findViewById(R.id.tv_task_date)).getText().toString());
    }

    @Test
    public void aOnceTaskRunsFromTodayToWithinAYear() {
        TimingActivity timing = openTasks("11", "照明回路", 2);
        timing.findViewById(R.id.iv_more).performClick();
        TaskAddActivity add = openNext(timing);
        ((EditText) add.findViewById(R.id.et_name)).setText("单次任务");
        add.findViewById(R.id.submit).performClick();
        // Submitting with no time is refused before any date check.
        assertEquals("请填写任务执行时间！", toast());
        add.findViewById(R.id.tv_task_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Calendar day = Calendar.getInstance();
        // Yesterday is refused. The field is set directly, so the picker's own limits play no
        // part.
        day.add(Calendar.DAY_OF_MONTH, -1);
        ((TextView) add.findViewById(R.id.tv_task_date)).setText(new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(day.getTime()));
        add.findViewById(R.id.submit).performClick();
        assertEquals("日期不允许小于今天", toast());
        day.add(Calendar.DAY_OF_MONTH, 1);
        // Going back to today and adding one year gives a date a full year ahead. That date is
        // refused as too far.
        day.add(Calendar.YEAR, 1);
        ((TextView) add.findViewById(R.id.tv_task_date)).setText(new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(day.getTime()));
        add.findViewById(R.id.submit).performClick();
        assertEquals("时间跨度最大为一年", toast());
        assertFalse(add.isFinishing());
        // The refused submits left the screen open and sent nothing to the server.
        assertNull(held(server, "tasks", "taskName", "单次任务"));
    }

    @Test
    public void anEmptyDateTakesTheDayThePickerShows() {
        TimingActivity timing = openTasks("11", "照明回路", 2);
        timing.findViewById(R.id.iv_more).performClick();
        TaskAddActivity add = openNext(timing);
        ((TextView) add.findViewById(R.id.tv_task_date)).setText("");
        add.findViewById(R.id.tv_task_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // An emptied field makes the date picker open on today, and OK writes today back in
        // yyyy/MM/dd form.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(Calendar.getInstance().getTime()), text(add, R.id.tv_task_date));
    }

    /** The electricity screen of a breaker of box 11, opened from its menu, with its four rows. */
    private ElectricManagerActivity openElectricity(String name) {
        AirswitchActivity breaker = openBreaker("11", name);
        menu(breaker, R.id.electricity);
        ElectricManagerActivity electricity = openNext(breaker);
        RecyclerView list = electricity.findViewById(R.id.rv);
        // The four rows are the month, quarter, year and total usage.
        waitUntil(() -> list.getChildCount() == 4);
        return electricity;
    }

    private static double used(View row) {
        String used = ((TextView) row.findViewById(R.id.tv_electric_used)).getText().toString();
        // This drops the three-character Kwh suffix. For example, "123.45Kwh" gives 123.45.
        return Double.parseDouble(used.substring(0, used.length() - 3));
    }

    @Test
    public void electricityUseAgainstLimits() {
        RecyclerView list = openElectricity("照明回路").findViewById(R.id.rv);
        String[] titles = {"月用电量设置", "季用电量设置", "年用电量设置", "总用电量设置"}, limits = {"300Kwh", "900Kwh", "3600Kwh", "未设置"};
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(limits[i], ((TextView) row.findViewById(R.id.tv_electric_limit)).getText().toString());
        }
        View month = list.getChildAt(0), total = list.getChildAt(3);
        // The progress is the used share of the limit, as a whole percent. For example, 150.6 of
        // 300 gives 50.
        assertEquals((int) (used(month) * 100 / 300), ((SeekBar) month.findViewById(R.id.seekbar)).getProgress());
        assertTrue(used(total) > 1200.5);
        // The total has no limit (未设置), so its bar stays at 0 and green.
        assertEquals(0, ((SeekBar) total.findViewById(R.id.seekbar)).getProgress());
        assertEquals(R.drawable.seekbar_green, drawn(((SeekBar) total.findViewById(R.id.seekbar)).getProgressDrawable()));
    }

    @Test
    public void setTheLimits() {
        ElectricManagerActivity electricity = openElectricity("照明回路");
        RecyclerView list = electricity.findViewById(R.id.rv);
        long total = Math.round(used(list.getChildAt(3)) / 0.85);
        electricity.findViewById(R.id.iv_more).performClick();
        ElectricSettingActivity setting = openNext(electricity);
        RecyclerView rows = setting.findViewById(R.id.rv);
        waitUntil(() -> rows.getChildCount() == 4);
        EditText month = rows.getChildAt(0).findViewById(R.id.et_input), sum = rows.getChildAt(3).findViewById(R.id.et_input);
        assertEquals("300", month.getText().toString());
        // A row with no limit starts with an empty input.
        assertEquals("", sum.getText().toString());
        month.setText("500");
        sum.setText(String.valueOf(total));
        setting.findViewById(R.id.submit).performClick();
        waitUntil(() -> "设置成功".equals(toast()));
        JsonObject held = held(server, "devices", "deviceId", "d101").getAsJsonObject("limits");
        // The month and total limits are sent with the new values. Quarter and year keep their old
        // values, and all are stored as doubles.
        assertEquals("500.0 900.0 3600.0 " + (double) total, held.get("month").getAsDouble() + " " + held.get("quarter").getAsDouble()
                + " " + held.get("year").getAsDouble() + " " + held.get("total").getAsDouble());
        waitUntil(setting::isFinishing);
        returnTo(electricity, setting);
        // Back on the electricity screen, the rows reload with the new limits.
        waitUntil(() -> (total + "Kwh").equals(((TextView) list.getChildAt(3).findViewById(R.id.tv_electric_limit)).getText().toString()));
        assertEquals("500Kwh", ((TextView) list.getChildAt(0).findViewById(R.id.tv_electric_limit)).getText().toString());
        assertEquals(R.drawable.seekbar_orange, drawn(((SeekBar) list.getChildAt(3).findViewById(R.id.seekbar)).getProgressDrawable()));
    }

    @Test
    public void aRowWithoutALimitShowsAnEmptyBoxWhenItsViewIsReused() {
        ElectricManagerActivity electricity = openElectricity("照明回路");
        electricity.findViewById(R.id.iv_more).performClick();
        ElectricSettingActivity setting = openNext(electricity);
        RecyclerView rows = setting.findViewById(R.id.rv);
        waitUntil(() -> rows.getChildCount() == 4);
        ElectricSettingAdapter adapter = field(setting, "adapter");
        List<ElectricAdapterBean.ElectricBean> reversed = new ArrayList<>(adapter.getData());
        Collections.reverse(reversed);
        // Reversing the data rebinds every row onto a recycled view. The total row, which has no
        // limit, must clear its input rather than keep the month row's 300.
        adapter.setNewData(reversed);
        waitUntil(() -> "总用电量设置".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("", ((EditText) rows.getChildAt(0).findViewById(R.id.et_input)).getText().toString());
        assertEquals("300", ((EditText) rows.getChildAt(3).findViewById(R.id.et_input)).getText().toString());
    }

    @Test
    public void usageLevelsColourTheRows() {
        ElectricManagerActivity electricity = openElectricity("照明回路");
        ElectricMgrAdapter adapter = field(electricity, "adapter");
        List<ElectricAdapterBean.ElectricBean> rows = new ArrayList<>();
        // Five rows with a limit of 100 and levels 0 to 4. Their used values rise 50, 60, 70, 80,
        // 90.
        for (int level = 0; level <= 4; level++) {
            ElectricAdapterBean.ElectricBean row = new ElectricAdapterBean.ElectricBean();
            row.setElectricType(4);
            row.setElectricLimit(100);
            row.setElectricUsed(50 + 10 * level);
            row.setLevel(level);
            rows.add(row);
        }
        adapter.setNewData(rows);
        RecyclerView list = electricity.findViewById(R.id.rv);
        waitUntil(() -> list.getChildCount() == 5);
        // The bar and text colour at each index belong to the row with that level: 0 green on
        // greyDeep, then red, orange, yellow and blue.
        int[] bars = {R.drawable.seekbar_green, R.drawable.seekbar_red, R.drawable.seekbar_orange, R.drawable.seekbar_yellow, R.drawable.seekbar_blue};
        int[] colours = {R.color.greyDeep, R.color.airswitch_electric_level_red, R.color.airswitch_electric_level_orange,
                R.color.airswitch_electric_level_yellow, R.color.airswitch_electric_level_blue};
        for (int level = 0; level <= 4; level++) {
            View row = list.getChildAt(level);
            assertEquals(bars[level], drawn(((SeekBar) row.findViewById(R.id.seekbar)).getProgressDrawable()));
            assertEquals(electricity.getColor(colours[level]), ((TextView) row.findViewById(R.id.tv_electric_used)).getCurrentTextColor());
        }
    }

    @Test
    public void switchingLogWithPaging() {
        AirswitchActivity breaker = openBreaker("11", "照明回路");
        // 17 more switchings through the app's own remote control: 21 records, a page of 20 and one more
        AtomicInteger done = new AtomicInteger();
        for (int i = 0; i < 17; i++) {
            // Even i switches off (0, 分闸) and odd i switches on, giving nine off and eight on.
            String value = i % 2 == 0 ? "0" : "1", name = i % 2 == 0 ? "分闸" : "合闸";
            Api.getInstance().remoteControll("SW0101", "d101", value, name, name, "1", new Callback() {
                @Override
                public void onResponse(String response) {
                    done.incrementAndGet();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed switch fails the test here. Otherwise the count would never reach
                    // 17, and only the wait would time out.
                    throw new AssertionError(error);
                }
            });
        }
        waitUntil(() -> done.get() == 17);
        menu(breaker, R.id.log);
        LogActivity log = openNext(breaker);
        LogAdapter adapter = field(log, "adapter");
        // The first page loads 20 of the 21 records. The prompt text is shown alongside it.
        waitUntil(() -> adapter.getData().size() == 20);
        assertEquals(View.VISIBLE, log.findViewById(R.id.tv_prompt).getVisibility());
        RecyclerView list = log.findViewById(R.id.rv);
        // The token is kept so it can be put back before the retry. Otherwise the retry would fail
        // too.
        String token = Constant.TOKEN();
        Constant.setToken("lapsed"); // the next page's request fails
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Scrolling to the end asks for the next page. This wait is given 10_000 and a function
        // that always returns Duration.ZERO.
        waitUntil(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail, 10_000, ms -> Duration.ZERO);
        Constant.setToken(token);
        list.getChildAt(list.getChildCount() - 1).performClick(); // the footer: tap to retry
        waitUntil(() -> adapter.getData().size() == 21);
        // The retried page brings the one missing record, which is a 分闸.
        assertEquals("分闸", adapter.getData().get(20).operateType);
        list.scrollToPosition(adapter.getItemCount() - 1);
        // The list is scrolled again so the 21st row is laid out before its views are read.
        waitUntil(() -> texts(list).contains(adapter.getData().get(20).operateTime));
        View on = row(list, "合闸"), off = row(list, "分闸");
        // Switch-on entries get a green dot and switch-off entries a red dot.
        assertEquals(R.drawable.shape_round_green8, drawn(((ImageView) on.findViewById(R.id.iv_state)).getDrawable()));
        assertEquals(R.drawable.shape_round_red8, drawn(((ImageView) off.findViewById(R.id.iv_state)).getDrawable()));
    }

    /** The overload screen of a breaker: its menu, then "settings", then the only setting. */
    private OverloadSettingActivity openOverload(String locationId, String name) {
        AirswitchActivity breaker = openBreaker(locationId, name);
        menu(breaker, R.id.setting);
        SettingActivity settings = openNext(breaker);
        assertEquals("参数设置", title(settings));
        row(settings.findViewById(R.id.rv), "过载设置").performClick();
        // The only settings row leads to the overload screen. That screen is returned before it
        // has loaded.
        return openNext(settings);
    }

    @Test
    public void overloadSettings() {
        OverloadSettingActivity overload = openOverload("11", "照明回路");
        // The action value shows 20 once the stored settings have loaded. The other fields fill in
        // at the same time.
        waitUntil(() -> "20".equals(text(overload, R.id.et_action_value)));
        assertEquals("16 5 报警+跳闸", text(overload, R.id.et_alarm_value) + " " + text(overload, R.id.et_time_value) + " " + text(overload, R.id.tv_type));
        String before = held(server, "devices", "deviceId", "d101").getAsJsonObject("overload").get("signalTime").getAsString();
        overload.findViewById(R.id.tv_more).performClick();
        // tv_more reads the settings back from the device. The server's signalTime then moves past
        // its old value.
        waitUntil(() -> "读取成功。".equals(toast()));
        assertTrue(held(server, "devices", "deviceId", "d101").getAsJsonObject("overload").get("signalTime").getAsLong() > Long.parseLong(before));

        ((EditText) overload.findViewById(R.id.et_action_value)).setText("25");
        ((EditText) overload.findViewById(R.id.et_alarm_value)).setText("18");
        ((EditText) overload.findViewById(R.id.et_time_value)).setText("8");
        overload.findViewById(R.id.ll_type).performClick();
        // Row 2 of the handling dialog is 跳闸, matching its index in the ways array below.
        pick(2);
        confirm();
        assertEquals("跳闸", text(overload, R.id.tv_type));
        overload.findViewById(R.id.submit).performClick();
        waitUntil(() -> "下发成功".equals(toast()));
        JsonObject held = held(server, "devices", "deviceId", "d101").getAsJsonObject("overload");
        // The server stores the values with their units (A, A, s) and the handling way as text.
        assertEquals("25A 18A 8s 跳闸", held.get("actionValue").getAsString() + " " + held.get("alarmValue").getAsString() + " "
                + held.get("timeFactor").getAsString() + " " + held.get("handleWay").getAsString());
        waitUntil(overload::isFinishing);
    }

    @Test
    public void eachHandlingWayIsSentByItsIndex() {
        OverloadSettingActivity overload = openOverload("11", "空调回路");
        waitUntil(() -> "跳闸".equals(text(overload, R.id.tv_type)));
        String[] ways = {"关闭保护", "报警", "跳闸", "报警+跳闸"};
        // 空调回路 starts at 跳闸, index 2. Going from 3 down to 0 makes every submit change the stored
        // value, so each wait can tell its own write from the last.
        for (int i = 3; i >= 0; i--) {
            overload.findViewById(R.id.ll_type).performClick();
            pick(i);
            confirm();
            overload.findViewById(R.id.submit).performClick();
            String way = ways[i];
            waitUntil(() -> way.equals(held(server, "devices", "deviceId", "d102").getAsJsonObject("overload").get("handleWay").getAsString()));
        }
    }

    @Test
    public void anOfflineBreakerCannotBeRead() {
        OverloadSettingActivity overload = openOverload("12", "水泵回路");
        overload.findViewById(R.id.tv_more).performClick();
        // Reading from an offline breaker fails, and the fields stay empty.
        waitUntil(() -> "读取失败".equals(toast()));
        assertEquals("", text(overload, R.id.et_action_value));
        ((EditText) overload.findViewById(R.id.et_action_value)).setText("10");
        overload.findViewById(R.id.submit).performClick();
        // With only the action value filled, submit is refused for the missing alarm value.
        assertEquals("请输入报警值", toast());
    }
}
