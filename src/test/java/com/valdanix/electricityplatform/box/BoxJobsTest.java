/*
 * These tests run the box tab of the home screen, a box's own screen and a gateway's screen
 * against a local PlatformServer, under Robolectric. Each test gets a fresh session, a running
 * server and a login in setUp, and the server is stopped in tearDown. The helpers open screens the
 * way a user reaches them: home screen, then the box tab, then a box tile, then a device row. Each
 * helper waits until the screen has loaded. After each action the tests check both the views and
 * the records the server now holds, through held.
 */
package com.valdanix.electricityplatform.box;

import static com.valdanix.electricityplatform.AppHarness.openNext;
import static com.valdanix.electricityplatform.AppHarness.texts;
import static com.valdanix.electricityplatform.AppHarness.waitUntil;
import static com.valdanix.electricityplatform.Ui.confirm;
import static com.valdanix.electricityplatform.Ui.field;
import static com.valdanix.electricityplatform.Ui.held;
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
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.client.android.Intents;
import com.valdanix.electricityplatform.AppHarness;
import com.valdanix.electricityplatform.MainActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.GateDeviceBean;
import com.valdanix.electricityplatform.main.BoxFragment;
import com.valdanix.electricityplatform.me.SceneActivity;
import com.valdanix.electricityplatform.me.SceneAddActivity;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.PlatformServer;

/** Jobs of the box tab and the box screen, and the gateway screen's server part. */
@RunWith(RobolectricTestRunner.class)
public class BoxJobsTest {
    /**
     * Started again for each test. Tests that need a failure stop it part way through.
     */
    private PlatformServer server;
    /**
     * Set by openBoxTab. Tests that come back from a box screen read views from it again.
     */
    private MainActivity main;
    /**
     * Set by openBox. The gateway helpers start their next screen from it.
     */
    private BoxActivity box;

    @Before
    public void setUp() {
        // Runs before the server starts and before the login, so no state from an earlier test
        // reaches this one.
        AppHarness.freshSession();
        server = AppHarness.startServer();
        AppHarness.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home screen, then the box tab as a user reaches it (the root area comes from the home tab). */
    private BoxFragment openBoxTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The box tab needs the root area that the home tab loads. Selecting the tab before
        // LOCATION_ID is filled would show an empty tab.
        waitUntil(() -> !Constant.LOCATION_ID.isEmpty());
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Tab index 2 is the box tab. The fragment swap is not immediate, so the test polls the
        // container until it holds a BoxFragment.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BoxFragment);
        BoxFragment fragment = (BoxFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The tiles come from a server call. A tile's text containing 配电箱 means the first page of
        // boxes has arrived.
        waitUntil(() -> texts(fragment.getView().findViewById(R.id.rv)).contains("配电箱"));
        return fragment;
    }

    /** A box's screen, opened from its tile on the box tab, once its list shows the text (a device's name, or 暂无数据). */
    private void openBox(String name, String shows) {
        RecyclerView grid = openBoxTab().getView().findViewById(R.id.rv);
        // The tile's click starts the box screen. openNext then creates the started activity and
        // returns it.
        row(grid, name).performClick();
        box = openNext(main);
        // Waiting for a given text avoids reading the list before its devices have loaded. Empty
        // boxes pass 暂无数据 instead of a device name.
        waitUntil(() -> texts(box.findViewById(R.id.recyclerView)).contains(shows));
    }

    private static View menuItem(PopupWindow menu, int id) {
        // Failing here when the popup is not shown gives a clear assertion, instead of a null view
        // later in the test.
        assertTrue(menu.isShowing());
        return menu.getContentView().findViewById(id);
    }

    @Test
    public void browseBoxesByArea() {
        BoxFragment fragment = openBoxTab();
        View root = fragment.getView();
        RecyclerView chips = root.findViewById(R.id.rv_box_horizontal), grid = root.findViewById(R.id.rv);
        // The chips are the two fixed filters followed by the areas under the root. The count
        // shows all three boxes.
        assertEquals("全部\n常用\n东区园区\n西区园区\n", texts(chips));
        assertEquals("3", ((TextView) root.findViewById(R.id.tvBoxCount)).getText().toString());
        assertTrue(texts(row(grid, "一号配电箱")).contains("告警"));
        assertTrue(texts(row(grid, "二号配电箱")).contains("离线"));

        row(chips, "西区园区").performClick();
        waitUntil(() -> !texts(grid).contains("一号配电箱") && texts(grid).contains("西区配电箱"));
        // The 西区园区 filter leaves a single box with no devices, shown as 0 and 离线.
        assertEquals("西区配电箱\n设备数：\n0\n离线\n", texts(grid));

        root.findViewById(R.id.iv_more).performClick();
        // popWindow is private, so field reads it. Its container lists each filter with its box
        // count, giving two lines per row.
        ViewGroup rows = ((PopupWindow) field(fragment, "popWindow")).getContentView().findViewById(R.id.container);
        assertEquals("全部\n3\n常用\n1\n东区园区\n2\n西区园区\n1\n", texts(rows));
        ((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
        // Row index 1 is 常用. Tapping it narrows the grid to the one common box.
        waitUntil(() -> !texts(grid).contains("西区配电箱") && texts(grid).contains("一号配电箱"));
        assertEquals(1, grid.getChildCount());
        assertTrue(texts(grid).startsWith("一号配电箱"));

        row(chips, "全部").performClick();
        waitUntil(() -> grid.getChildCount() == 3);
        root.findViewById(R.id.ll_search).performClick();
        ((EditText) root.findViewById(R.id.txtKeyword)).setText("二号");
        // Typing in the search field filters without a submit. The keyword 二号 leaves one tile.
        waitUntil(() -> grid.getChildCount() == 1);
        assertTrue(texts(grid).startsWith("二号配电箱"));
        root.findViewById(R.id.btnCancel).performClick();
        // Cancel drops the keyword, and all three boxes come back.
        waitUntil(() -> grid.getChildCount() == 3);
    }

    @Test
    public void pickTheArea() {
        View root = openBoxTab().getView();
        root.findViewById(R.id.tv_area_name).performClick();
        // Tapping the area name opens the area picker screen, with the root's areas listed.
        SceneActivity scene = openNext(main);
        ViewGroup content = scene.findViewById(R.id.lineContent);
        waitUntil(() -> texts(content).contains("西区园区"));
        // Tapping an area drills into it, and the picker then lists that area's children, such as
        // 一号楼.
        row(content, "东区园区").performClick();
        waitUntil(() -> texts(content).contains("一号楼"));
        scene.findViewById(R.id.iv_more).performClick();
        // iv_more accepts the current area. returnTo finishes the picker and hands its result back
        // to the home screen.
        returnTo(main, scene);

        RecyclerView chips = root.findViewById(R.id.rv_box_horizontal), grid = root.findViewById(R.id.rv);
        // Once 东区园区 is the chosen area, its child 一号楼 takes the place of the sibling areas among
        // the chips.
        waitUntil(() -> texts(chips).equals("全部\n常用\n一号楼\n"));
        assertEquals("东区园区", ((TextView) root.findViewById(R.id.tv_area_name)).getText().toString());
        waitUntil(() -> grid.getChildCount() == 2);
        assertFalse(texts(grid).contains("西区配电箱"));
    }

    @Test
    public void addABox() {
        View root = openBoxTab().getView();
        RecyclerView chips = root.findViewById(R.id.rv_box_horizontal), grid = root.findViewById(R.id.rv);
        row(chips, "东区园区").performClick();
        waitUntil(() -> grid.getChildCount() == 2);
        root.findViewById(R.id.tv_box_add).performClick();
        SceneAddActivity add = openNext(main);
        assertEquals("新增电箱", text(add, R.id.tv_title));
        ((EditText) add.findViewById(R.id.txtName)).setText("三号配电箱");
        add.findViewById(R.id.btnSave).performClick();
        // The add screen closes itself only after the save succeeds.
        waitUntil(add::isFinishing);
        returnTo(main, add);

        assertEquals("2", held(server, "locations", "name", "三号配电箱").get("parentId").getAsString());
        waitUntil(() -> texts(grid).contains("三号配电箱"));
        // The chip at index 2 still reads 东区园区 after the return, and the grid reloads with the new
        // box as the third tile.
        assertEquals("东区园区", texts(chips.getChildAt(2)).trim());
        assertEquals(3, grid.getChildCount());
    }

    @Test
    public void openABoxAndListItsDevices() {
        openBox("一号配电箱", "一号箱网关");
        RecyclerView list = box.findViewById(R.id.recyclerView);
        assertEquals("一号配电箱", text(box, R.id.tv_title));
        assertEquals("1", text(box, R.id.tv_gatewayCount));
        assertEquals("3", text(box, R.id.tv_switchCount));
        // Opening a box stores its location id, 11, in the static LOCATION_ID_q, which later
        // screens read.
        assertEquals("11", Constant.LOCATION_ID_q);
        // A gateway row hides its switch. A breaker row such as 插座回路 shows it.
        assertEquals(View.INVISIBLE, row(list, "一号箱网关").findViewById(R.id.tb_device).getVisibility());
        assertTrue(texts(row(list, "空调回路")).contains("告警"));
        assertEquals(View.VISIBLE, row(list, "插座回路").findViewById(R.id.tb_device).getVisibility());

        row(list, "照明回路").performClick();
        // A breaker row starts the breaker screen directly, passing only the deviceId extra.
        Intent breaker = shadowOf(box).getNextStartedActivity();
        assertEquals(AirswitchActivity.class.getName(), breaker.getComponent().getClassName());
        assertEquals("d101", breaker.getStringExtra("deviceId"));

        row(list, "一号箱网关").performClick();
        // A gateway row's click starts its screen asynchronously, so the test polls for the
        // intent. The intent carries the whole GateDeviceBean as a Serializable extra.
        waitUntil(() -> shadowOf(box).peekNextStartedActivity() != null);
        GateDeviceBean gateway = (GateDeviceBean) shadowOf(box).getNextStartedActivity().getSerializableExtra("gateDeviceBean");
        assertEquals("d100", gateway.deviceId);
        assertEquals("EGW240500000000001", gateway.version);
        assertEquals("在线", gateway.status);
    }

    @Test
    public void markABoxCommon() {
        openBox("二号配电箱", "水泵回路");
        box.findViewById(R.id.iv_more).performClick();
        TextView common = (TextView) menuItem(box.popWindow, R.id.set_common);
        assertEquals("设为常用电箱", common.getText().toString());
        common.performClick();
        // The toast appears only after the server call succeeds. Only then is the record marked
        // and the menu label switched to its cancel wording.
        waitUntil(() -> "设置成功".equals(toast()));
        assertTrue(held(server, "locations", "id", "12").get("isCommonly").getAsBoolean());
        assertEquals("取消常用电箱", common.getText().toString());

        box.onBackPressed();
        // Back returns RESULT_OK after a change, which tells the box tab to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(box).getResultCode());
        returnTo(main, box);
        RecyclerView chips = ((BoxFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .getView().findViewById(R.id.rv_box_horizontal);
        row(chips, "常用").performClick();
        RecyclerView grid = main.findViewById(R.id.rv);
        // The 常用 filter now shows two boxes, one of which is 二号配电箱.
        waitUntil(() -> grid.getChildCount() == 2 && texts(grid).contains("二号配电箱"));
    }

    @Test
    public void deleteABox() {
        // The box 西区配电箱 holds no devices, so its list shows 暂无数据 and the delete is allowed.
        openBox("西区配电箱", "暂无数据");
        box.findViewById(R.id.iv_more).performClick();
        menuItem(box.popWindow, R.id.delete).performClick();
        confirm();
        waitUntil(box::isFinishing);
        assertNull(held(server, "locations", "id", "13"));
        // The result code 1 is the value of Activity.RESULT_FIRST_USER. The tests read it as
        // "deleted", separate from RESULT_OK.
        assertEquals(1, shadowOf(box).getResultCode());
        returnTo(main, box);
        RecyclerView grid = main.findViewById(R.id.rv);
        // Of the three boxes under the unfiltered grid, two remain.
        waitUntil(() -> grid.getChildCount() == 2);
        assertFalse(texts(grid).contains("西区配电箱"));
    }

    @Test
    public void deletingABoxThatHoldsDevicesIsRefused() {
        openBox("一号配电箱", "一号箱网关");
        box.findViewById(R.id.iv_more).performClick();
        menuItem(box.popWindow, R.id.delete).performClick();
        confirm();
        // The server refuses to delete a box that still has devices. The screen shows the server's
        // message, stays open, and the record is kept.
        waitUntil(() -> toast() != null && toast().startsWith("删除失败"));
        assertEquals("删除失败，该电箱下还有设备", toast());
        assertFalse(box.isFinishing());
        assertTrue(held(server, "locations", "id", "11") != null);
    }

    @Test
    public void aScannedGatewayWhoseInformationFailsSaysSo() {
        openBox("一号配电箱", "一号箱网关");
        // Api holds its Volley queue in a private static field, so the listener is attached
        // through reflection.
        RequestQueue queue = ReflectionHelpers.getStaticField(Api.class, "queue");
        RequestQueue.RequestEventListener cut = (request, event) -> {
            // The server stops the moment the gateway-info request is queued. Every earlier
            // request has succeeded, and only that one fails.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("getGatewayInfo")) server.stop();
        };
        queue.addRequestEventListener(cut);
        try {
            box.findViewById(R.id.iv_more).performClick();
            menuItem(box.popWindow, R.id.add_device).performClick();
            Intent scanner = shadowOf(box).getNextStartedActivityForResult().intent;
            // A scan result is fed back as if the scanner had returned it. This triggers the
            // getGatewayInfo lookup.
            shadowOf(box).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "EGW240500000000001"));
            waitUntil(() -> "服务器发生错误，请稍后再试！".equals(toast()));
            // After the error toast, the loading dialog must be dismissed and not left spinning.
            assertFalse(((Dialog) field(box, "loadding")).isShowing());
        } finally {
            // The queue is static and outlives the test, so the listener is removed even when an
            // assertion fails.
            queue.removeRequestEventListener(cut);
        }
    }

    /** The gateway screen of box 11, opened from its row. */
    private GatewayActivity openGateway() {
        openBox("一号配电箱", "一号箱网关");
        row(box.findViewById(R.id.recyclerView), "一号箱网关").performClick();
        waitUntil(() -> shadowOf(box).peekNextStartedActivity() != null);
        GatewayActivity gateway = openNext(box);
        // btnConn becomes visible only once the gateway's details have loaded.
        waitUntil(() -> gateway.findViewById(R.id.btnConn).getVisibility() == View.VISIBLE);
        return gateway;
    }

    @Test
    public void gatewayInformation() {
        GatewayActivity gateway = openGateway();
        // The whole content area is read in layout order. Each label is followed by its value,
        // ending with the location path and the connected device.
        assertEquals("一号箱网关\n在线\n网关SN\nEGW240500000000001\n设备类型\n网关\n设备型号\n智能网关\n生产厂家\n示例厂商\n"
                        + "所在位置\n智慧用电平台>东区园区>一号楼>一号配电箱\n连接设备\n一号箱网关\n",
                texts(gateway.findViewById(android.R.id.content)));
        // Opening the gateway also fills the static BL_SN_KEY, and LOCATION_ID_q stays at the box
        // id.
        assertEquals("k7Q2m9X4p1Z8c6V3", Constant.BL_SN_KEY);
        assertEquals("11", Constant.LOCATION_ID_q);
    }

    @Test
    public void renameAGateway() {
        GatewayActivity gateway = openGateway();
        gateway.findViewById(R.id.imgEdit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txt_value)).setText("总进线网关");
        confirm();
        waitUntil(() -> "修改成功".equals(toast()));
        assertEquals("总进线网关", held(server, "devices", "deviceId", "d100").get("deviceName").getAsString());
        // A successful rename updates both the name field and the title, without reloading the
        // screen.
        assertEquals("总进线网关", text(gateway, R.id.tvName));
        assertEquals("总进线网关", text(gateway, R.id.tv_title));
        gateway.onBackPressed();
        // RESULT_OK tells the box screen to reload its list.
        assertEquals(Activity.RESULT_OK, shadowOf(gateway).getResultCode());
    }

    @Test
    public void aRefusedRenameKeepsTheOldName() {
        GatewayActivity gateway = openGateway();
        gateway.findViewById(R.id.imgEdit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txt_value)).setText("   ");
        confirm();
        // A blank name made of spaces only is refused with a toast. Nothing changes, so back
        // returns RESULT_CANCELED.
        waitUntil(() -> toast() != null && toast().startsWith("名称不能为空"));
        assertEquals("一号箱网关", text(gateway, R.id.tvName));
        assertEquals("一号箱网关", text(gateway, R.id.tv_title));
        gateway.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gateway).getResultCode());
    }

    @Test
    public void deleteAGateway() {
        GatewayActivity gateway = openGateway();
        gateway.findViewById(R.id.iv_more).performClick();
        menuItem(gateway.popWindow, R.id.delete).performClick();
        confirm();
        waitUntil(gateway::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(gateway).getResultCode());
        // Deleting gateway d100 also removes breaker d101, which hangs on it.
        assertNull(held(server, "devices", "deviceId", "d100"));
        assertNull(held(server, "devices", "deviceId", "d101"));
        returnTo(box, gateway);
        // On return the box reloads, so its gateway count drops to 0 and its list shows the 暂无
        // empty text.
        waitUntil(() -> "0".equals(text(box, R.id.tv_gatewayCount)));
        assertTrue(texts(box.findViewById(R.id.recyclerView)).contains("暂无"));
    }
}
