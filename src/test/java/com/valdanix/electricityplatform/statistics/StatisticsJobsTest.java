/*
 * Drives the statistics screen of MainActivity end to end against a local PlatformServer: each
 * test opens the tab, changes the period, date range or place, and then checks the app's requests
 * and what the charts hold. A chart is accepted only when the app's latest request to its endpoint
 * matches the expected query and its entries equal the server's reply to that same URL, fetched
 * again through AppHarness.ask. The place picker runs as a separately built SceneDeviceActivity.
 * Its result is carried back by hand, so openPicker must always come before returnToTab.
 * RequestLog records every URL sent, which lets tests count reloads.
 */
package com.valdanix.electricityplatform.statistics;

import static com.valdanix.electricityplatform.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.tabs.TabLayout;
import com.valdanix.electricityplatform.AppHarness;
import com.valdanix.electricityplatform.MainActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.RequestLog;
import com.valdanix.electricityplatform.dialog.DatePickerDialog;
import com.valdanix.electricityplatform.main.StatisticsFragment;
import com.valdanix.electricityplatform.me.SceneDeviceActivity;
import com.valdanix.electricityplatform.network.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import stubs.server.PlatformServer;

/**
 * The statistics tab and picking the place for it, through MainActivity's statistics tab against the
 * stand-in server; the charts are read from the chart stand-in's data and compared with the server's figures.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest {
    /**
     * Path prefix shared by every statistics endpoint; it also serves as the filter for
     * RequestLog.sent when counting requests.
     */
    private static final String STAT = "/appService/electricStatistics/";
    private PlatformServer server;
    private MainActivity main;
    private View screen;
    /**
     * Started after login in setUp, so it holds only the app's own requests from that point on.
     */
    private RequestLog requests;
    /**
     * Written by openPicker and read by returnToTab, so the picker's result is delivered for the
     * same request that started it.
     */
    private Intent pickerIntent;

    /**
     * Order matters: the session is reset before the server starts and login happens before
     * logging begins, so the login calls never show up in the request counts.
     */
    @Before
    public void setUp() {
        AppHarness.freshSession();
        server = AppHarness.startServer();
        AppHarness.login();
        requests = RequestLog.start();
    }

    /**
     * Closes the request log before the server stops.
     */
    @After
    public void tearDown() {
        requests.close();
        server.stop();
    }

    /** The day tab and a custom range chosen in the range dialog; each chart holds the server's figures. */
    @Test
    public void statisticsTabShowsServerFiguresForDayAndCustomRange() throws Exception {
        openStatisticsTab();
        // Before any picking, the tab names the root place that the home screen fetched.
        assertEquals(Constant.LOCATION_NAME, text(R.id.tv_area_choose));
        // The root place is sent as locationId with an empty deviceId; each chart's query builds
        // on this.
        String root = "&locationId=" + Constant.LOCATION_ID + "&deviceId=";
        // The device-model chart carries no cycle, so it does not depend on the selected period.
        awaitChart(R.id.barChart_device, "countDeviceModel", root);
        // On the first tab the date charts ask with cycle=1.
        awaitChart(R.id.barChart_alarm, "countDeviceAlarm", root + "&cycle=1");
        awaitChart(R.id.barChart_trip, "countTrippingRecord", root + "&cycle=1");

        // Tab 4 is the custom range; only there is the date row visible.
        selectTab(4);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_search).getVisibility());
        LocalDate today = LocalDate.now();
        // The default custom range is the last seven days, today included, and the alarm chart
        // asks for exactly that range.
        assertEquals(today.minusDays(6) + "|" + today, text(R.id.tv_start_date) + "|" + text(R.id.tv_end_date));
        awaitChart(R.id.barChart_alarm, "countDeviceAlarm", root + "&cycle=5&customTimeStart=" + today.minusDays(6) + "&customTimeEnd=" + today);
        LocalDate from = today.minusDays(20), to = today.minusDays(1);
        // Opening from the start-date label gives the same dialog, with both fields editable.
        DatePickerDialog dialog = openRangeDialog(R.id.tv_start_date);
        pick(dialog, R.id.et_start, from);
        pick(dialog, R.id.et_end, to);
        // Confirming a valid range closes the dialog and writes both dates back to the tab.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(from.toString(), text(R.id.tv_start_date));
        assertEquals(to.toString(), text(R.id.tv_end_date));
        // All four date charts are reloaded with the new range.
        String range = root + "&cycle=5&customTimeStart=" + from + "&customTimeEnd=" + to;
        awaitChart(R.id.barChart_alarm, "countDeviceAlarm", range);
        awaitChart(R.id.barChart_trip, "countTrippingRecord", range);
        awaitChart(R.id.lineChart_electric, "countAmmeterData", range);
        awaitChart(R.id.lineChart_power, "countElectricPower", range);
        // From today−20 to today−1, both ends included, is 20 days, so the line chart has one
        // entry per day.
        assertEquals(20, chartValues(R.id.lineChart_electric).size());
    }

    /** Browse area, area and box, filter the breakers by keyword, pick one; the tab then shows that breaker. */
    @Test
    public void pickingABreakerShowsItsStatistics() throws Exception {
        openStatisticsTab();
        SceneDeviceActivity picker = openPicker();
        awaitRows(picker, "东区园区", "西区园区");
        tapRow(picker, "东区园区");
        awaitRows(picker, "一号楼");
        tapRow(picker, "一号楼");
        awaitRows(picker, "一号配电箱", "二号配电箱");
        tapRow(picker, "一号配电箱");
        awaitRows(picker, "照明回路", "空调回路", "插座回路");
        // The search button opens the keyword field; typing filters the box's three breakers down
        // to the one that matches.
        picker.findViewById(R.id.btnSearch).performClick();
        ((EditText) picker.findViewById(R.id.txtKeyword)).setText("空调");
        awaitRows(picker, "空调回路");
        tapRow(picker, "空调回路");
        // Tapping a breaker ends the picker with a result, which returnToTab then hands back.
        returnToTab(picker);

        assertEquals("空调回路", text(R.id.tv_area_choose));
        // A picked breaker is sent as deviceId with an empty locationId.
        String breaker = "&locationId=&deviceId=d102";
        awaitChart(R.id.barChart_device, "countDeviceModel", breaker);
        // That breaker's box holds one device of a single model, so the model chart has one bar
        // with count 1.
        assertEquals(Arrays.asList("2P=1"), chartValues(R.id.barChart_device));
        awaitChart(R.id.barChart_alarm, "countDeviceAlarm", breaker + "&cycle=1");
    }

    /** The end must be before start + 3 months and not before the start; a refused range keeps the dialog open. */
    @Test
    public void customRangeOfThreeMonthsOrMoreIsRefused() throws Exception {
        openStatisticsTab();
        selectTab(4);
        String shownStart = text(R.id.tv_start_date);
        DatePickerDialog dialog = openRangeDialog(R.id.tv_end_date);
        // An end exactly three months after the start is refused with the range-too-long toast.
        pick(dialog, R.id.et_start, LocalDate.of(2024, 1, 10));
        pick(dialog, R.id.et_end, LocalDate.of(2024, 4, 10));
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("时间范围不能超过三个月！", ShadowToast.getTextOfLatestToast());
        // A start one day after the end is refused with a second toast, and the dialog stays open.
        pick(dialog, R.id.et_start, LocalDate.of(2024, 4, 11));
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("开始日期不能大于结束日期！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Refused ranges never reach the tab, so its shown start is unchanged.
        assertEquals(shownStart, text(R.id.tv_start_date));

        pick(dialog, R.id.et_start, LocalDate.of(2024, 1, 10));
        // An end one day short of three months is accepted.
        pick(dialog, R.id.et_end, LocalDate.of(2024, 4, 9));
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("2024-01-10", text(R.id.tv_start_date));
        assertEquals("2024-04-09", text(R.id.tv_end_date));
        awaitChart(R.id.lineChart_electric, "countAmmeterData", "&locationId=" + Constant.LOCATION_ID
                + "&deviceId=&cycle=5&customTimeStart=2024-01-10&customTimeEnd=2024-04-09");
        // The accepted span counts 22 January days, the 29 days of a leap February, 31 of March
        // and 9 of April: 91 daily entries, both ends included.
        assertEquals(91, chartValues(R.id.lineChart_electric).size());
    }

    /** A box without breakers, confirmed as the place: charts without data show their own empty layout, the others stay. */
    @Test
    public void chartsWithoutDataShowTheEmptyLayout() throws Exception {
        openStatisticsTab();
        SceneDeviceActivity picker = openPicker();
        awaitRows(picker, "东区园区", "西区园区");
        tapRow(picker, "西区园区");
        awaitRows(picker, "西区配电箱");
        tapRow(picker, "西区配电箱");
        // A box without breakers produces a toast instead of rows, and the picker stays open.
        waitUntil(() -> "该节点暂无设备".equals(ShadowToast.getTextOfLatestToast()));
        // The more button confirms the current box itself as the place.
        picker.findViewById(R.id.iv_more).performClick();
        returnToTab(picker);

        assertEquals("西区配电箱", text(R.id.tv_area_choose));
        // Only the request is awaited here, because the empty device chart would yield no entries
        // to compare.
        awaitAsked("countDeviceModel", "&locationId=13&deviceId=");
        assertTrue(emptyShown(R.id.barChart_device) && emptyShown(R.id.barChart_trip));
        // The chart's container then shows nothing but the empty layout's text.
        assertEquals("暂无数据\n", AppHarness.texts((View) screen.findViewById(R.id.barChart_device).getParent()));
        String box = "&locationId=13&deviceId=&cycle=1";
        awaitChart(R.id.barChart_alarm, "countDeviceAlarm", box);
        awaitChart(R.id.lineChart_electric, "countAmmeterData", box);
        // Charts whose reply has data keep their chart visible in the same box.
        assertFalse(emptyShown(R.id.barChart_alarm) || emptyShown(R.id.lineChart_electric));
    }

    /** A confirmed box is returned with its path; opening the picker again restores the breadcrumbs and its breakers. */
    @Test
    public void confirmedBoxIsReturnedAndThePickerReopensThere() throws Exception {
        openStatisticsTab();
        SceneDeviceActivity picker = openPicker();
        awaitRows(picker, "东区园区", "西区园区");
        tapRow(picker, "东区园区");
        awaitRows(picker, "一号楼");
        tapRow(picker, "一号楼");
        awaitRows(picker, "一号配电箱", "二号配电箱");
        tapRow(picker, "二号配电箱");
        awaitRows(picker, "水泵回路");
        // Confirming a box, rather than a breaker, sends its location id (12) with an empty
        // deviceId.
        picker.findViewById(R.id.iv_more).performClick();
        returnToTab(picker);

        assertEquals("二号配电箱", text(R.id.tv_area_choose));
        awaitChart(R.id.barChart_device, "countDeviceModel", "&locationId=12&deviceId=");
        // The box holds a gateway and one 4P breaker, and the model chart lists both with count 1.
        assertEquals(Arrays.asList("智能网关=1", "4P=1"), chartValues(R.id.barChart_device));

        SceneDeviceActivity again = openPicker();
        awaitRows(again, "水泵回路");
        // The reopened picker starts inside the confirmed box, with breadcrumbs for each level and
        // ">" between them.
        assertEquals("东区园区\n>\n一号楼\n>\n二号配电箱\n", AppHarness.texts(again.findViewById(R.id.lineNav)));
    }

    /**
     * Labels follow the period: hours on the day tab, month-day on the week tab, "N月" on the year tab; trip types on
     * two lines drawn one under the other, and the tapped bar's marker gives the whole type and the count.
     */
    @Test
    public void axisLabelsFollowThePeriodAndTripLabelsTakeTwoLines() throws Exception {
        openStatisticsTab();
        String root = "&locationId=" + Constant.LOCATION_ID + "&deviceId=";
        JSONArray day = awaitChart(R.id.barChart_alarm, "countDeviceAlarm", root + "&cycle=1");
        // Day-tab labels are the server's time with its first eleven characters dropped, followed
        // by ":00".
        assertEquals(day.getJSONObject(0).getString("time").substring(11) + ":00", label(R.id.barChart_alarm, 0));

        selectTab(1);
        JSONArray week = awaitChart(R.id.barChart_alarm, "countDeviceAlarm", root + "&cycle=2");
        // Week-tab labels drop the first five characters; index 6 is the last of the seven days.
        assertEquals(week.getJSONObject(6).getString("time").substring(5), label(R.id.barChart_alarm, 6));
        awaitChart(R.id.barChart_trip, "countTrippingRecord", root + "&cycle=2");
        assertEquals(Arrays.asList("过载保护=1", "漏电保护=1"), chartValues(R.id.barChart_trip));
        // A trip type's label is split over two lines.
        assertEquals("过载\n保护", label(R.id.barChart_trip, 0));
        List<float[]> at = new ArrayList<>();
        List<String> drawn = draw(R.id.barChart_trip, at);
        // Both halves of the first label are drawn as separate texts; drawn.toString() is the
        // failure message if either is missing.
        int first = drawn.indexOf("过载"), second = drawn.indexOf("保护");
        assertTrue(drawn.toString(), first >= 0 && second >= 0);
        // Same horizontal centre and a larger baseline y, so the second half sits below the first.
        assertEquals(at.get(first)[0], at.get(second)[0], 0.01f);
        assertTrue(at.get(second)[1] > at.get(first)[1]);
        // The marker shows the whole type without a break, then the count line.
        assertEquals("过载保护\n跳闸次数：1\n", tapEntry(R.id.barChart_trip, 0));

        selectTab(3);
        JSONArray year = awaitChart(R.id.barChart_alarm, "countDeviceAlarm", root + "&cycle=4");
        for (int i = 0; i < year.length(); i++) {
            // Year labels parse the month part as a number, so a leading zero is dropped before
            // the suffix.
            String month = year.getJSONObject(i).getString("time").substring(5);
            assertEquals(Integer.parseInt(month) + "月", label(R.id.barChart_alarm, i));
        }
    }

    /** The day tab reloads its date charts (not the device models) an hour after it is chosen; leaving it cancels that. */
    @Test
    public void dayTabReloadsItsDateChartsAnHourAfterItIsChosen() throws Exception {
        openStatisticsTab();
        String root = "&locationId=" + Constant.LOCATION_ID + "&deviceId=";
        // Chart data objects are kept so identity checks can tell a reload apart from the same
        // data.
        Object models = chart(R.id.barChart_device).getData(), alarms = chart(R.id.barChart_alarm).getData();
        List<String> asked = requests.sent(STAT);
        // At 59 minutes nothing has been sent again and the alarm chart still has its old data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertEquals(asked, requests.sent(STAT));
        assertSame(alarms, chart(R.id.barChart_alarm).getData());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // At the hour exactly four more statistics requests go out: the alarm, trip, current and
        // power charts.
        assertEquals(asked.size() + 4, requests.sent(STAT).size());
        // The model chart is not part of the timed reload; its single request is still the one
        // from opening the tab.
        assertEquals(1, requests.sent(STAT + "countDeviceModel").size());
        awaitChart(R.id.barChart_alarm, "countDeviceAlarm", root + "&cycle=1");
        assertNotSame(alarms, chart(R.id.barChart_alarm).getData());
        // The new reply replaces the alarm data, while the model chart keeps its original object.
        assertSame(models, chart(R.id.barChart_device).getData());

        selectTab(1);
        // Leaving the day tab and returning to it, then leaving again, has to cancel the pending
        // reload.
        selectTab(0);
        selectTab(1);
        awaitChart(R.id.barChart_alarm, "countDeviceAlarm", root + "&cycle=2");
        alarms = chart(R.id.barChart_alarm).getData();
        asked = requests.sent(STAT);
        // Two idle hours on the week tab send nothing and leave the data untouched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertEquals(asked, requests.sent(STAT));
        assertSame(alarms, chart(R.id.barChart_alarm).getData());
    }

    /** Pulling the tab down reloads the device models (here after the server lost a breaker) and stops the spinner. */
    @Test
    public void pullToRefreshReloadsTheDeviceModels() throws Exception {
        openStatisticsTab();
        String root = "&locationId=" + Constant.LOCATION_ID + "&deviceId=";
        awaitChart(R.id.barChart_device, "countDeviceModel", root);
        assertTrue(chartValues(R.id.barChart_device).contains("3P=1"));
        // After the server drops the 3P breaker, only a fresh device-model request can show the
        // change.
        AppHarness.deleteDevice(server, "d103");

        pullDown();
        // The pull triggers exactly one extra device-model request.
        assertEquals(2, requests.sent(STAT + "countDeviceModel").size());
        awaitChart(R.id.barChart_device, "countDeviceModel", root);
        assertFalse(chartValues(R.id.barChart_device).contains("3P=1"));
        // The spinner stops once the reply is handled.
        assertFalse(((SwipeRefreshLayout) screen).isRefreshing());
    }

    // ------------------------------------------------------------------ screens

    /** The home screen (which fetches the root place), then the statistics tab, loaded. */
    private void openStatisticsTab() {
        // setup() runs the activity through create, start and resume; its start-up fetches the
        // root place.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the tab before Constant.LOCATION_ID is filled would load the statistics for an
        // empty place.
        waitUntil(() -> !Constant.LOCATION_ID.isEmpty());
        // Index 3 of the main tab bar holds the statistics fragment.
        main.tabLayout.getTabAt(3).view.performClick();
        // The fragment is swapped in asynchronously, so its view is read only once it exists.
        waitUntil(() -> tab() instanceof StatisticsFragment && tab().getView() != null);
        screen = tab().getView();
        // Waits until the first load's device-model request has been sent and answered before any
        // test step.
        awaitAsked("countDeviceModel", "&locationId=" + Constant.LOCATION_ID + "&deviceId=");
    }

    /**
     * Whichever fragment currently occupies the main container.
     */
    private Fragment tab() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The period tab bar inside the statistics screen; clicking a tab's view selects it as a user
     * would.
     */
    private void selectTab(int position) {
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(position).view.performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The dialog is read as the latest one Robolectric has seen, so this assumes the click shows
     * it right away.
     */
    private DatePickerDialog openRangeDialog(int dateButton) {
        screen.findViewById(dateButton).performClick();
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    /** As a user: tap the field, then turn the spinners to the date. */
    private static void pick(DatePickerDialog dialog, int field, LocalDate date) {
        // Focus decides which field the spinner writes to, so it is set before the date is
        // changed.
        dialog.findViewById(field).requestFocus();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The focused field must echo the date in ISO form, which is also the form the tab
        // displays.
        assertEquals(date.toString(), ((EditText) dialog.findViewById(field)).getText().toString());
    }

    private SceneDeviceActivity openPicker() {
        screen.findViewById(R.id.tv_area_choose).performClick();
        // The area label starts the picker for a result; Robolectric records the request instead
        // of starting it.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        pickerIntent = started.intent;
        // The picker is built from the recorded intent so that it sees the same extras the app
        // sent.
        return Robolectric.buildActivity(SceneDeviceActivity.class, started.intent).setup().get();
    }

    /** The picker's result goes back to MainActivity, which hands it to the fragment. */
    private void returnToTab(SceneDeviceActivity picker) {
        // The picker must already have finished itself with result code 101.
        assertTrue(picker.isFinishing());
        assertEquals(101, shadowOf(picker).getResultCode());
        // receiveResult matches the original intent to its request, so MainActivity's
        // onActivityResult passes the result on to the fragment.
        shadowOf(main).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static List<String> rows(SceneDeviceActivity picker) {
        ViewGroup content = picker.findViewById(R.id.lineContent);
        List<String> rows = new ArrayList<>();
        // Each child of the list is taken as a TextView row, in display order.
        for (int i = 0; i < content.getChildCount(); i++) rows.add(((TextView) content.getChildAt(i)).getText().toString());
        return rows;
    }

    private static void awaitRows(SceneDeviceActivity picker, String... expected) {
        // Passes only when the rows match the expected names exactly and in order, which also
        // waits out the loading.
        waitUntil(() -> rows(picker).equals(Arrays.asList(expected)));
    }

    private static void tapRow(SceneDeviceActivity picker, String name) {
        ViewGroup content = picker.findViewById(R.id.lineContent);
        for (int i = 0; i < content.getChildCount(); i++) {
            TextView row = (TextView) content.getChildAt(i);
            if (row.getText().toString().equals(name)) {
                row.performClick();
                return;
            }
        }
        // The failure message lists the rows that were present.
        throw new AssertionError("no row " + name + " in " + rows(picker));
    }

    /**
     * A finger dragged down the top of the tab; then the spinner's settle animation ends. Robolectric never draws
     * the window, so that end (View.onAnimationEnd of the spinner, which starts the refresh) is called here.
     */
    private void pullDown() throws Exception {
        // The gesture starts 20 px below the top edge of the layout, at its horizontal middle.
        float x = screen.getWidth() / 2f, y = 20;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves 10 ms apart add 40 px each, a drag of 800 px in total.
        for (int i = 1; i <= 20; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 800, 0));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen;
        // Released past the trigger distance, the layout is already refreshing, but its listener
        // waits for the spinner animation to end.
        assertTrue(swipe.isRefreshing());
        // View.onAnimationEnd is protected, so it is called through reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Every child except the scroll content is treated as the spinner.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (!(swipe.getChildAt(i) instanceof ScrollView)) end.invoke(swipe.getChildAt(i));
        }
    }

    // ------------------------------------------------------------------ charts and server figures

    private Chart<?> chart(int id) {
        return screen.findViewById(id);
    }

    private boolean emptyShown(int chartId) {
        ViewGroup box = (ViewGroup) chart(chartId).getParent();
        // A chart counts as empty when it is gone and its container's second child, the empty
        // layout, is visible.
        return chart(chartId).getVisibility() == View.GONE && box.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    private String label(int chartId, int index) {
        Chart<?> c = chart(chartId);
        // Labels are built from the x value of the first data set's entry, not from its index.
        Entry e = c.getData().getDataSetByIndex(0).getEntryForIndex(index);
        return c.getXAxis().getValueFormatter().getAxisLabel(e.getX(), c.getXAxis());
    }

    /** What a chart shows: "label=count" for the model and trip charts, the values (2 decimals) for the others. */
    private List<String> chartValues(int chartId) {
        List<String> out = new ArrayList<>();
        Chart<?> c = chart(chartId);
        // A hidden chart or one without data yields an empty list, which matches an empty server
        // reply.
        if (c.getVisibility() != View.VISIBLE || c.isEmpty()) return out;
        // Model and trip charts are compared by their labels; line breaks are removed so that
        // split trip labels match the server's type.
        boolean named = chartId == R.id.barChart_device || chartId == R.id.barChart_trip;
        for (int i = 0; i < c.getData().getDataSetByIndex(0).getEntryCount(); i++) {
            Entry e = c.getData().getDataSetByIndex(0).getEntryForIndex(i);
            // Counts are cut to int and plain values are formatted to two places in Locale.ROOT,
            // so decimal separators match.
            out.add(named ? label(chartId, i).replace("\n", "") + "=" + (int) e.getY() : String.format(Locale.ROOT, "%.2f", e.getY()));
        }
        return out;
    }

    /**
     * Builds the same strings from a server reply so the two lists can be compared directly.
     */
    private static List<String> serverValues(JSONArray data, boolean named) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.getJSONObject(i);
            // Model rows are recognised by their modelName key; for the others, `named` chooses
            // type=count or the formatted value.
            if (o.has("modelName")) out.add(o.getString("modelName") + "=" + o.getString("modelCount"));
            else if (named) out.add(o.getString("type") + "=" + o.getString("countNum"));
            else out.add(String.format(Locale.ROOT, "%.2f", Float.parseFloat(o.getString("countNum"))));
        }
        return out;
    }

    /**
     * Waits for the app's request for a chart's figures (awaitAsked); the chart then holds the server's figures for
     * that same request. Returns them.
     */
    private JSONArray awaitChart(int chartId, String endpoint, String query) throws Exception {
        // The reply is fetched again for the exact URL the app used, so the expected figures are
        // those of the request the chart answered.
        JSONArray data = new JSONObject(AppHarness.ask(awaitAsked(endpoint, query))).getJSONArray("data");
        // The endpoint name is the failure message; trip replies are the only ones compared by
        // name.
        assertEquals(endpoint, serverValues(data, endpoint.equals("countTrippingRecord")), chartValues(chartId));
        return data;
    }

    /**
     * Waits until the app's last request to the endpoint asked for this query (its date range may follow) and the
     * replies to all its requests are handed to it; returns that request's URL.
     */
    private String awaitAsked(String endpoint, String query) {
        // Expected URL: server base, statistics path, endpoint, token, then the query.
        String asked = server.baseUrl() + STAT + endpoint + "?userToken=" + Constant.TOKEN() + query;
        // Both conditions are required: a matching URL whose reply is still pending would
        // otherwise allow checks against old chart data.
        waitUntil(() -> requests.allAnswered() && isAsked(last(endpoint), asked));
        return last(endpoint);
    }

    private String last(String endpoint) {
        // The trailing "?" stops one endpoint name from matching a longer one that shares its
        // prefix.
        List<String> sent = requests.sent(STAT + endpoint + "?");
        // Gives "" when nothing was sent yet; that never matches, so the caller keeps waiting.
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1);
    }

    private static boolean isAsked(String url, String asked) {
        // Extra parameters must begin with "&", so a query for deviceId=d10 would not match a
        // request for d102.
        return url.equals(asked) || url.startsWith(asked + "&");
    }

    /** Taps the chart over an entry (drawn once first) and returns what its marker then shows. */
    private String tapEntry(int chartId, int index) throws Exception {
        BarLineChartBase<?> c = (BarLineChartBase<?>) chart(chartId);
        // The first draw lays out the chart, so the later pixel mapping and touch handling work
        // from real sizes.
        draw(chartId, new ArrayList<>());
        float[] pt = {c.getData().getDataSetByIndex(0).getEntryForIndex(index).getX(), 0f};
        // Converts the entry's x value into screen pixels in place; only pt[0] is used.
        c.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pt);
        // Taps at the vertical middle of the plot area, where the bar is.
        float y = c.getViewPortHandler().getContentRect().centerY();
        long t = SystemClock.uptimeMillis();
        // A down and up 50 ms apart at the same point count as a tap that highlights the entry.
        c.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pt[0], y, 0));
        c.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, pt[0], y, 0));
        // Drawing again lets the chart refresh its marker for the highlight.
        draw(chartId, new ArrayList<>());
        // The marker is held in a private field of Chart, so it is read through reflection.
        Field marker = Chart.class.getDeclaredField("mMarker");
        marker.setAccessible(true);
        return AppHarness.texts((View) marker.get(c));
    }

    /** Draws the chart on a canvas that notes each text and where it lands; returns the texts, positions in `at`. */
    private List<String> draw(int chartId, List<float[]> at) {
        List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas() {
            // Translation offsets saved by save(), most recent first.
            private final Deque<float[]> saved = new ArrayDeque<>();
            // Total translation so far, added to every recorded text position.
            private float dx, dy;

            @Override
            public int save() {
                saved.push(new float[]{dx, dy});
                // Returns the depth after the push, which restoreToCount takes as its argument.
                return saved.size();
            }

            @Override
            public void restore() {
                float[] s = saved.pop();
                dx = s[0];
                dy = s[1];
            }

            // Pops until the depth is below count: save() on an empty stack returns 1, and
            // restoreToCount(1) empties it again.
            @Override
            public void restoreToCount(int count) {
                while (saved.size() >= count && !saved.isEmpty()) restore();
            }

            @Override
            public void translate(float x, float y) {
                dx += x;
                dy += y;
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                // Records the x position plus half the text's width and the baseline y, each
                // shifted by the current translation.
                at.add(new float[]{dx + x + paint.measureText(text) / 2f, dy + y});
            }
        };
        // Drawing straight onto this canvas needs no window, so it works under Robolectric.
        chart(chartId).draw(canvas);
        return texts;
    }
}
