/*
 * Robolectric tests that drive the alarm screens of the real activities against a PlatformServer
 * seeded for each test, checking both what the screens show and what the server then holds. Each
 * test starts its own server and logs in. The helpers open the main screen on its alarm tab,
 * switch the inner tabs or the signal filter, wait for the replacement list fragment, and read
 * rows from the adapter's data. Load-more tests grow the server's alarm list by reflection before
 * the screen asks for it.
 */
package com.valdanix.electricityplatform.alarm;

import static com.valdanix.electricityplatform.AppHarness.openNext;
import static com.valdanix.electricityplatform.AppHarness.texts;
import static com.valdanix.electricityplatform.AppHarness.waitUntil;
import static com.valdanix.electricityplatform.Ui.confirm;
import static com.valdanix.electricityplatform.Ui.field;
import static com.valdanix.electricityplatform.Ui.pullToRefresh;
import static com.valdanix.electricityplatform.Ui.held;
import static com.valdanix.electricityplatform.Ui.row;
import static com.valdanix.electricityplatform.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.valdanix.electricityplatform.AppHarness;
import com.valdanix.electricityplatform.MainActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.RequestLog;
import com.valdanix.electricityplatform.me.InfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

import stubs.server.PlatformServer;

/** Current and history alarms, search and signal filter, the three alarm detail screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AlarmJobsTest {
    /**
     * Reassigned when a test starts a second server, so tearDown stops the latest one.
     */
    PlatformServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        AppHarness.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ------------------------------------------------------------------ one test a job

    @Test
    public void currentAlarmsListedAndConfirmedFromTheRow() throws Exception {
        MainActivity main = openAlarmTab();
        RecyclerView rv = list(main);
        // A row's text starts with the alarm name, the confirm button, the location path and the
        // circuit, in that order.
        assertTrue(texts(row(rv, "电流过高")).startsWith("电流过高\n确认\n一号楼>>一号配电箱\n空调回路\n"));
        assertFalse(texts(row(rv, "温度过高")).contains("确认"));

        // Tapping the row's ok button opens a confirmation dialog; confirm() taps its ok, and the
        // button hides once the server has answered.
        row(rv, "电流过高").findViewById(R.id.ok).performClick();
        confirm();
        waitUntil(() -> row(rv, "电流过高").findViewById(R.id.ok).getVisibility() != View.VISIBLE);
        // The server's record of a1, the alarm behind this row, must now be confirmed.
        assertEquals(1, held(server, "alarms", "alarmId", "a1").get("confirmStatus").getAsInt());

        // After a refresh the row is rebuilt from the server's data and still has no button.
        pullToRefresh(main);
        assertFalse(texts(row(list(main), "电流过高")).contains("确认"));
    }

    @Test
    public void historyAlarmsOfTheLastThreeMonths() {
        MainActivity main = openAlarmTab();
        tab(main, 1);
        // Waits for a history alarm, since switching tabs replaces the list and loads it anew.
        waitUntil(() -> texts(list(main)).contains("电压过低"));
        String shown = texts(list(main));
        assertTrue(shown.contains("电流过高") && shown.contains("漏电告警"));
        assertFalse("older than three months", shown.contains("电压过高"));
        assertFalse("no confirm button", shown.contains("确认"));
    }

    @Test
    public void searchByKeywordThenFilterBySignalType() {
        MainActivity main = openAlarmTab();
        // Tapping search shows the keyword field; setting its text alone starts the search, with
        // no submit, and the list changes after the request returns.
        main.findViewById(R.id.btnSearch).performClick();
        ((EditText) main.findViewById(R.id.txtKeyword)).setText("空调");
        waitUntil(() -> !texts(list(main)).contains("温度过高") && texts(list(main)).contains("电流过高"));

        ((EditText) main.findViewById(R.id.txtKeyword)).setText("");
        // Clearing the keyword brings the full list back before the signal filter is chosen.
        waitUntil(() -> texts(list(main)).contains("温度过高"));
        pickSignal(main, "设备离线");
        waitUntil(() -> !texts(list(main)).contains("电流过高") && texts(list(main)).contains("设备离线"));
        // One data row: the filter leaves only the single "设备离线" alarm.
        assertEquals(1, adapterRows(list(main)));
    }

    @Test
    public void currentAlarmDetailConfirmedAndTheRowFollows() {
        MainActivity main = openAlarmTab();
        row(list(main), "电流过高").performClick();
        AlarmDetailActivity detail = openNext(main);
        // The detail text comes from the server's alarm record, and no confirming person is shown
        // yet.
        assertEquals("电流 27.5A，超过报警值 25A", text(detail, R.id.lbAlarmData));
        assertEquals("", text(detail, R.id.lbPersonName));

        detail.findViewById(R.id.btnOk).performClick();
        confirm();
        waitUntil(() -> detail.findViewById(R.id.btnOk).getVisibility() == View.GONE);
        assertEquals("管理员", text(detail, R.id.lbPersonName));
        assertEquals(1, held(server, "alarms", "alarmId", "a1").get("confirmStatus").getAsInt());
        // The list behind the detail screen updates its row too, without a refresh.
        waitUntil(() -> row(list(main), "电流过高").findViewById(R.id.ok).getVisibility() != View.VISIBLE);
    }

    @Test
    public void historyAlarmDetail() {
        MainActivity main = openAlarmTab();
        tab(main, 1);
        waitUntil(() -> texts(list(main)).contains("电压过低"));
        row(list(main), "电压过低").performClick();
        Activity detail = openNext(main);
        assertEquals("一号楼", text(detail, R.id.lbArea));
        assertEquals("电压 186V，低于报警值 190V", text(detail, R.id.lbAlarmData));
        assertEquals("管理员", text(detail, R.id.lbPersonName));
        // A history alarm carries a recovery time.
        assertFalse(text(detail, R.id.lbRecoverTime).isEmpty());
    }

    @Test
    public void electricityOverLimitWarningDetail() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        waitUntil(() -> texts(info.findViewById(R.id.rv)).contains("月用电量"));
        row(info.findViewById(R.id.rv), "月用电量").performClick();
        Activity detail = openNext(info);
        // The screen's main view stays hidden until its data has arrived, so the texts are read
        // only once it shows.
        waitUntil(() -> detail.findViewById(R.id.main).getVisibility() == View.VISIBLE);
        assertEquals("月用电量超限预警", text(detail, R.id.tvTitle));
        // The percent and both figures come from the server's warning record: 255 of 300 is 85.0%.
        assertEquals("85.0%", text(detail, R.id.lbPercent));
        assertEquals("300.00", text(detail, R.id.lbTotal));
        assertEquals("255.00", text(detail, R.id.lbUsed));
    }

    // ------------------------------------------------------------------ rules and branches

    /** "全部" in the counts popup drops the signal filter again; the popup counts per type. */
    @Test
    public void allClearsTheSignalFilter() {
        MainActivity main = openAlarmTab();
        pickSignal(main, "温度过高");
        // Only one current alarm is of this type.
        waitUntil(() -> adapterRows(list(main)) == 1);
        String popup = pickSignal(main, "全部");
        // The popup lists each type with its count; "全部" carries the total of 3 current alarms.
        assertTrue(popup, popup.startsWith("全部\n3\n") && popup.contains("温度过高\n1\n"));
        // Dropping the filter brings all three rows back.
        waitUntil(() -> adapterRows(list(main)) == 3);
    }

    /** A keyword that finds nothing shows the search empty view, not the plain one. */
    @Test
    public void searchWithoutResultsShowsTheSearchEmptyView() {
        MainActivity main = openAlarmTab();
        main.findViewById(R.id.btnSearch).performClick();
        ((EditText) main.findViewById(R.id.txtKeyword)).setText("无此告警");
        // The search empty view's text differs from the plain empty view's "暂无数据".
        waitUntil(() -> texts(list(main)).contains("没有找到相关内容"));
    }

    /** 20 rows a page; a shorter page is the last and no further page is asked for. */
    @Test
    public void loadMoreStopsAtTheLastPage() throws Exception {
        // The 22 copies plus the three seed current alarms make 25: a full first page of 20, then
        // a second page of 5, which is shorter than 20 and so ends the list.
        addAlarms(22, 0);
        MainActivity main = openAlarmTab();
        RecyclerView rv = list(main);
        assertEquals(20, adapterRows(rv));
        // Scrolling to the last row makes the adapter ask for the next page.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitUntil(() -> adapterRows(rv) == 25);
        assertEquals(LoadMoreStatus.End, ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getLoadMoreModule().getLoadMoreStatus());
    }

    /** A load-more that fails (the server is gone) is marked failed, so the footer can ask again (current, history alarms). */
    @Test
    public void failedLoadMoreCanBeAskedForAgain() throws Exception {
        for (int i = 0; i < 2; i++) {
            // The second round needs a new server, since the first round stopped its own; the
            // field is reassigned so tearDown stops this one.
            if (i == 1) {
                server = AppHarness.startServer();
                AppHarness.login();
            }
            addAlarms(22, i == 0 ? 0 : 3);   // copies of a1 (current) or a4 (history)
            MainActivity main = openAlarmTab();
            if (i == 1) tab(main, 1);
            RecyclerView rv = list(main);
            waitUntil(() -> adapterRows(rv) == 20);
            // Stopped after the first page, so the next page's request fails.
            server.stop();
            int toasts = ShadowToast.shownToastCount();
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            // A new toast marks that the failure has been handled.
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(LoadMoreStatus.Fail, ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getLoadMoreModule().getLoadMoreStatus());
        }
    }

    /** A refresh that finds no alarms any more shows the empty list, not the old rows (current, history alarms). */
    @Test
    public void refreshThatFindsNoAlarmsEmptiesTheList() throws Exception {
        MainActivity main = openAlarmTab();
        // These three devices carry all the current alarms, and their alarms go with them; d103's
        // history alarm stays for the second half.
        for (String d : new String[]{"d101", "d102", "d201"}) AppHarness.deleteDevice(server, d);
        pullToRefresh(main);
        // Only the empty view's text is left.
        assertEquals("暂无数据\n", texts(list(main)));
        tab(main, 1);
        waitUntil(() -> texts(list(main)).contains("漏电告警"));
        AppHarness.deleteDevice(server, "d103");
        pullToRefresh(main);
        assertEquals("暂无数据\n", texts(list(main)));
    }

    /** An alarm already confirmed opens without the confirm button. */
    @Test
    public void confirmedAlarmDetailHasNoConfirmButton() {
        MainActivity main = openAlarmTab();
        row(list(main), "温度过高").performClick();
        Activity detail = openNext(main);
        // The seed's "温度过高" alarm is already confirmed.
        assertEquals(View.GONE, detail.findViewById(R.id.btnOk).getVisibility());
        assertEquals("管理员", text(detail, R.id.lbPersonName));
    }

    /** A recovered alarm (opened from the message list) shows its recovery time and cannot be confirmed. */
    @Test
    public void recoveredAlarmShowsRecoveryAndNoConfirmButton() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        RecyclerView rv = info.findViewById(R.id.rv);
        // Waits for all five messages to be in the adapter.
        waitUntil(() -> adapterRows(rv) == 5);
        rv.findViewHolderForAdapterPosition(4).itemView.performClick();   // the oldest message: the recovered a5
        Activity detail = openNext(info);
        assertEquals("电流 26.1A，超过报警值 25A", text(detail, R.id.lbAlarmData));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lineRecoverTime).getVisibility());
        assertFalse(text(detail, R.id.lbRecoverTime).isEmpty());
        assertEquals(View.GONE, detail.findViewById(R.id.btnOk).getVisibility());
    }

    /** A refused confirmation closes the loading dialog and shows the server's message. */
    @Test
    public void refusedConfirmationShowsTheServerMessage() throws Exception {
        MainActivity main = openAlarmTab();
        row(list(main), "电流过高").performClick();
        AlarmDetailActivity detail = openNext(main);
        AppHarness.deleteDevice(server, "d102");   // another user deletes it; the alarm goes with its device
        detail.findViewById(R.id.btnOk).performClick();
        confirm();
        // The server's refusal message arrives as a toast.
        waitUntil(() -> "告警不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog is the latest dialog, so it must have closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnOk).getVisibility());
    }

    /** Without an alarm id the warning screen closes at once and asks the server nothing. */
    @Test
    public void warningDetailWithoutIdClosesWithoutAsking() {
        try (RequestLog requests = RequestLog.start()) {
            // An empty Intent carries no alarm id.
            Activity detail = Robolectric.buildActivity(AlarmDetail3Activity.class, new Intent()).setup().get();
            // Runs the work the screen posted while starting, so the toast and the finish have
            // happened.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(detail.isFinishing());
            assertEquals("参数有误", ShadowToast.getTextOfLatestToast());
            // Checked inside the try so the log is read before close() detaches it.
            assertEquals(0, requests.sent("battery-warning-record").size());
        }
    }

    // ------------------------------------------------------------------ helpers

    /** MainActivity with the "告警" tab tapped and the first page of current alarms shown. */
    private MainActivity openAlarmTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tab 1 of the main screen's tab layout is the alarm tab.
        tabs.getTabAt(1).view.performClick();
        // The list view exists only once the alarm fragment's view is created, so that is checked
        // first.
        waitUntil(() -> main.findViewById(R.id.rv) != null && texts(list(main)).contains("电流过高"));
        return main;
    }

    /** Taps a tab of the alarm screen; returns once the tab's list (a new one) is in place. */
    private static void tab(MainActivity main, int index) {
        Fragment before = alarmList(main);
        // Searched inside the fragment container, so the alarm screen's own tab layout is found
        // rather than the main screen's, which shares its id.
        TabLayout tabs = main.findViewById(R.id.fragment_container).findViewById(R.id.tab_layout);
        tabs.getTabAt(index).view.performClick();
        awaitNewList(main, before);
    }

    /** The list screen the alarm tab shows below its tabs (current or history alarms). */
    private static Fragment alarmList(MainActivity main) {
        Fragment alarms = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return alarms.getChildFragmentManager().findFragmentById(R.id.fragment_main_alarm_container);
    }

    /** A tab or a filter replaces the list screen with a new one, which loads its first page. */
    private static void awaitNewList(MainActivity main, Fragment before) {
        // Compared by identity: the old fragment object must be gone and the new one's view
        // created.
        waitUntil(() -> alarmList(main) != before && alarmList(main).getView() != null);
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rv);
    }

    private static int adapterRows(RecyclerView rv) {
        // Counts the adapter's data, not child views, so rows scrolled out of sight are included.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    /** Opens the counts popup with the options button and taps the row of the given signal; returns what the popup showed. */
    private static String pickSignal(MainActivity main, String signal) {
        main.findViewById(R.id.btnOption).performClick();
        // The popup is a separate window, not part of the activity's view tree, so its view is
        // looked up in the window manager.
        ShadowWindowManagerImpl wm = Shadow.extract(main.getWindowManager());
        waitUntil(() -> popup(wm) != null);
        View popup = popup(wm);
        ViewGroup rows = popup.findViewById(R.id.container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's first child is the item, and the item's first child is its label.
            ViewGroup item = (ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
            if (signal.equals(((TextView) item.getChildAt(0)).getText().toString())) {
                // The popup's text is taken before the tap.
                String shown = texts(popup);
                Fragment before = alarmList(main);
                item.performClick();
                awaitNewList(main, before);
                return shown;
            }
        }
        throw new AssertionError("no " + signal + " in\n" + texts(popup));
    }

    private static View popup(ShadowWindowManagerImpl wm) {
        List<View> views = wm.getViews();
        // isShown passes over views that are not currently shown.
        for (View v : views) if (v.findViewById(R.id.container) != null && v.isShown()) return v;
        return null;
    }

    /** Adds n more copies of the seed's alarm at index of (0: a1, unconfirmed current; 3: a4, history) to the stand-in server's state. */
    private void addAlarms(int n, int of) throws Exception {
        // Reaches into the server's private state field st and its alarms list; new records are
        // appended after the seed's.
        List<Object> alarms = field(field(server, "st"), "alarms");
        Gson gson = new Gson();
        for (int i = 0; i < n; i++) {
            // A Gson round trip makes a separate copy of the record's class; the id is then
            // replaced with x0, x1 and so on, so each copy has its own.
            Object copy = gson.fromJson(gson.toJson(alarms.get(of)), alarms.get(of).getClass());
            Field id = copy.getClass().getDeclaredField("alarmId");
            id.setAccessible(true);
            id.set(copy, "x" + i);
            alarms.add(copy);
        }
    }
}
