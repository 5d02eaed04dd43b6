/*
 * Robolectric tests that drive the app's gateway flows through its screens against a stub platform
 * server and a simulated BLE gateway. The flows are adding a gateway from a box by scan, the
 * four-step setup wizard, viewing and editing a registered gateway, breaker pairing and naming,
 * reboot, log-in failures and server-side failures. Each test starts from cleared static
 * singletons, a fresh server and a logged-in user. It then clicks views and waits on the main
 * looper until screen text or the stubs' recorded state shows the outcome. The helpers chain:
 * registeredGateway prepares the stub and the device's Bluetooth and permission state,
 * openRegisteredGateway opens box 11 and taps its gateway, and connectRegistered presses connect.
 * openStarted builds whatever activity was started for a result and keeps that request in the
 * started field.
 */
package com.valdanix.electricityplatform.device;

import static com.valdanix.electricityplatform.AppHarness.waitUntil;
import static com.valdanix.electricityplatform.Ui.openBox;
import static com.valdanix.electricityplatform.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.valdanix.electricityplatform.AppHarness;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.GateDeviceBean;
import com.valdanix.electricityplatform.box.BoxActivity;
import com.valdanix.electricityplatform.box.GatewayActivity;
import com.valdanix.electricityplatform.device.fragment.ViewDeviceStep1Fragment;
import com.valdanix.electricityplatform.device.fragment.ViewDeviceStep2Fragment;
import com.valdanix.electricityplatform.device.fragment.ViewDeviceStep3Fragment;
import com.valdanix.electricityplatform.dialog.SingleChoiceDialog;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.service.BluetoothService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.gateway.BleGateway;
import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class GatewayJobsTest {
    /**
     * NEW_SN is not yet in the box data (box 13 shows "暂无数据"), while OLD_SN is the gateway box 11
     * lists as "一号箱网关"; each key is the log-in key the gateway stub is installed with.
     */
    static final String NEW_SN = "EGW240500000000003", NEW_KEY = "s3J6f9K2q5M8y1G4";
    static final String OLD_SN = "EGW240500000000001", OLD_KEY = "k7Q2m9X4p1Z8c6V3";
    PlatformServer server;
    Application app;
    /**
     * Set by openStarted to the last start-for-result request, so a test can route the started
     * screen's result back to its opener.
     */
    ShadowActivity.IntentForResult started;

    @Before
    public void setUp() throws Exception {
        // static singletons of the app outlive a test in one sandbox; a fresh start has none
        for (Class<?> c : new Class<?>[]{BluetoothService.class, ViewDeviceStep1Fragment.class,
                ViewDeviceStep2Fragment.class, ViewDeviceStep3Fragment.class}) {
            // BluetoothService keeps its instance in "myService" and each step fragment in
            // "fragment"; if either is renamed, getDeclaredField throws and every test fails here.
            Field f = c.getDeclaredField(c == BluetoothService.class ? "myService" : "fragment");
            f.setAccessible(true);
            // A null receiver works only because these fields are static; it resets what an
            // earlier test in the same sandbox left behind.
            f.set(null, null);
        }
        app = ApplicationProvider.getApplicationContext();
        // The server must be up before login, since login talks to it; tearDown stops it after
        // every test.
        server = AppHarness.startServer();
        AppHarness.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addGatewayFromBox() {
        // The stub is installed before the box opens so it is present when the app scans and
        // connects.
        BleGateway gw = BleGateway.install(app, NEW_SN, NEW_KEY);
        BoxActivity box = openBox("13", "暂无数据");
        // The scanned content is a URL carrying the serial in its "sn" parameter, and the add
        // screen must show just that serial in txtSN.
        AddDeviceActivity add = scanAndConnect(box, "http://example.com/d?sn=" + NEW_SN);
        assertTrue(gw.isLoggedIn());
        assertEquals(NEW_SN, ((TextView) add.findViewById(R.id.txtSN)).getText().toString());
    }

    @Test
    public void scanOfARegisteredGatewayOpensItsScreen() {
        BoxActivity box = openBox("11", "一号箱网关");
        // Scanning a serial the box already holds leads to the gateway's own screen with its bean,
        // not to the add flow.
        scan(box, OLD_SN);
        waitUntil(() -> shadowOf(box).peekNextStartedActivity() != null);
        Intent next = shadowOf(box).getNextStartedActivity();
        assertEquals(GatewayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("一号箱网关", ((GateDeviceBean) next.getSerializableExtra("gateDeviceBean")).deviceName);
    }

    @Test
    public void scanWithoutSerialNumberIsRefused() {
        BoxActivity box = openBox("13", "暂无数据");
        // The serial sits under "id" instead of "sn", so no serial is found and the scan is
        // refused with a toast.
        scan(box, "http://example.com/d?id=" + NEW_SN);
        assertEquals("请扫描正确的二维码！", ShadowToast.getTextOfLatestToast());
        // Running every pending task first proves that no start is merely delayed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(box).peekNextStartedActivity());
    }

    @Test
    public void wizardRegistersGatewayAndBreakers() {
        BleGateway gw = BleGateway.install(app, NEW_SN, NEW_KEY).addBreaker(1, 1).addBreaker(2, 3);
        BoxActivity box = openBox("13", "暂无数据");
        AddDeviceActivity add = scanAndConnect(box, NEW_SN);
        // Copied now because this request is the one under which AddDeviceActivity's result must
        // later be delivered to the box.
        ShadowActivity.IntentForResult opened = started;
        // 1: name
        type(add, R.id.txtName, "西区网关");
        click(add, R.id.btnNext);
        // 2: TCP MODBUS over Wi-Fi, the network picked from a scan
        waitUntil(() -> add.findViewById(R.id.lineMain).getVisibility() == View.VISIBLE);
        click(add, R.id.txtProtect);
        choose("TCP MODBUS");
        click(add, R.id.txtNetworkType);
        choose("WIFI");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The scan results must exist before the list button is pressed, or the dialog would have
        // no networks to offer.
        shadowOf(wifi).setScanResults(Arrays.asList(wifiNet("Office"), wifiNet("Store")));
        click(add, R.id.btnShowWifiList);
        // choose reads the latest dialog, so it must wait until the Wi-Fi chooser is the one
        // showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SingleChoiceDialog && ShadowDialog.getLatestDialog().isShowing());
        choose("Store");
        type(add, R.id.txtWifiPW, "store-pass");
        click(add, R.id.btnNext);
        // 3: pairing finds the two breakers; both must be named
        waitUntil(() -> gw.wifiSsid().equals("Store") && gw.restarts() == 1);
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.btnStartSetup).performClick();
        Dialog pairing = ShadowDialog.getLatestDialog();
        // The pairing tip counts found breakers, so "2" means both stub breakers answered; pairing
        // polls once per simulated second, hence waitInStep.
        waitInStep(() -> ((TextView) pairing.findViewById(R.id.tipTextView)).getText().toString().contains("2"));
        pairing.findViewById(R.id.btn_finish).performClick();
        // subDeviceLen is the number of breakers the wizard took from pairing.
        waitInStep(() -> !gw.isPairing() && add.subDeviceLen == 2);
        click(add, R.id.btnNext);
        // Next is refused while address 01 has no name, and btnRegist being absent shows step 4
        // was not reached.
        assertEquals("地址码 01 的设备还没有输入名称", ShadowToast.getTextOfLatestToast());
        assertEquals(null, add.findViewById(R.id.btnRegist));
        // The naming dialogs come up in address order, so these name addresses 1 and 2, as the
        // breakerName checks below confirm.
        name("照明");
        name("动力");
        // The name must reach the gateway before Next, or step 3 could still count it as unnamed.
        waitUntil(() -> "动力".equals(gw.breakerName(2)));
        click(add, R.id.btnNext);
        // 4: summary, then registration with the server
        View regist = add.findViewById(R.id.btnRegist);
        waitUntil(() -> regist.getVisibility() == View.VISIBLE);
        String summary = AppHarness.texts(add.findViewById(R.id.fragment_container));
        // The summary lists each label followed on the next line by its value, so "WiFi名称"
        // followed by "Store" shows the chosen network was kept.
        assertTrue(summary, summary.contains("WiFi名称\nStore") && summary.contains("在线"));
        regist.performClick();
        Dialog result = ShadowDialog.getLatestDialog();
        // The tip first shows progress; the closing text appears only when every registration call
        // has answered.
        waitUntil(() -> ((TextView) result.findViewById(R.id.tipTextView)).getText().toString().contains("可到电箱查看设备"));
        assertTrue(((TextView) result.findViewById(R.id.tipTextView)).getText().toString().contains("成功保存 2 项子设备"));
        result.findViewById(R.id.btn_ok).performClick();
        assertTrue(add.isFinishing());
        // Robolectric does not pass a finished activity's result to its opener, so it is delivered
        // by hand under the original request; the box then reloads its counts and list.
        shadowOf(box).receiveResult(opened.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitUntil(() -> "1".equals(((TextView) box.findViewById(R.id.tv_gatewayCount)).getText().toString()));
        assertEquals("2", ((TextView) box.findViewById(R.id.tv_switchCount)).getText().toString());
        String listed = AppHarness.texts(box.findViewById(R.id.recyclerView));
        assertTrue(listed, listed.contains("西区网关") && listed.contains("照明") && listed.contains("动力"));

        // The stub stores "TCP MODBUS" as protocol 1 and Wi-Fi as network type 2 (the wired
        // network is 1 in the edit test).
        assertEquals(1, gw.protocol());
        assertEquals(2, gw.networkType());
        assertEquals("store-pass", gw.wifiPassword());
        assertEquals("照明", gw.breakerName(1));
        String held = server.snapshot();
        // The gateway is registered with "GW" in front of its serial and breakers with the serial
        // plus a suffix, all under locationId 13, the box the scan came from.
        assertTrue(held, held.contains("\"deviceName\":\"西区网关\",\"deviceCode\":\"GW" + NEW_SN + "\",\"locationId\":\"13\""));
        assertTrue(held, held.contains("\"deviceName\":\"动力\",\"deviceCode\":\"" + NEW_SN + "-200002\",\"locationId\":\"13\""));
    }

    @Test
    public void viewAndEditRegisteredGateway() {
        BleGateway gw = registeredGateway(OLD_KEY);
        ViewDeviceActivity view = connectRegistered();
        // Both labels fill only after the gateway's info replies are parsed, so this waits for the
        // whole info read.
        waitUntil(() -> text(view, R.id.lbMac).length() > 0 && text(view, R.id.lbIP).length() > 0);
        assertEquals("一号箱网关", text(view, R.id.lbName));
        assertEquals(OLD_SN, text(view, R.id.lbSN));
        assertEquals("MQTT", text(view, R.id.lbProtect));
        assertEquals("192.168.1.100", text(view, R.id.lbIP));
        // network tab: from MQTT to TCP MODBUS on the wired network with a fixed address
        ((TabLayout) view.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitUntil(() -> view.findViewById(R.id.btnSave) != null && view.findViewById(R.id.btnSave).getVisibility() == View.VISIBLE);
        assertEquals("MQTT", text(view, R.id.txtProtect));
        assertEquals("127.0.0.1", text(view, R.id.txtMqttIP));
        click(view, R.id.txtProtect);
        choose("TCP MODBUS");
        click(view, R.id.txtIpType);
        // "手动IP" chooses a fixed address, which is what makes the address, mask and gateway fields
        // matter.
        choose("手动IP");
        type(view, R.id.txtIP, "192.168.10.20");
        type(view, R.id.txtMask, "255.255.255.0");
        type(view, R.id.txtGateway, "192.168.10.1");
        click(view, R.id.btnSave);
        Dialog saving = ShadowDialog.getLatestDialog();
        // Saving the network settings also re-registers the three paired breakers, hence "3 项子设备".
        waitUntil(() -> ((TextView) saving.findViewById(R.id.tipTextView)).getText().toString().contains("成功保存 3 项子设备"));
        assertEquals(1, gw.protocol());
        assertEquals(1, gw.networkType());
        assertEquals("192.168.10.20", gw.ip());
        String held = server.snapshot();
        // Port 502 is the standard Modbus TCP port; serverIp keeps the MQTT server value shown
        // before the switch.
        assertTrue(held, held.contains("\"transDevice\":\"Modbus_TCP_1ToN网络\",\"netmode\":\"IP组网\",\"serverIp\":\"127.0.0.1\","
                + "\"parsemode\":\"0\",\"deviceIp\":\"192.168.10.20\",\"devicePort\":\"502\""));
    }

    /**
     * Checks that the info tab survives replies cut short: the MAC still fills, the IP stays
     * empty, and a later APN read still sets the dial type.
     */
    @Test
    public void infoTabSkipsRepliesThatEndEarly() {
        // firmware whose Wi-Fi reply ends after the SSID, address reply after the wired block, APN reply after the APN
        registeredGateway(OLD_KEY).endReply(0x14, 1).endReply(0x0F, 19).endReply(0x19, 7);
        ViewDeviceActivity view = connectRegistered();
        waitUntil(() -> text(view, R.id.lbMac).length() > 0);
        assertEquals("", text(view, R.id.lbIP));
        BluetoothService.getInstance().addTask("1A", "01" + "05" + "636D6E6574" + "0000"); // manual APN "cmnet", no user
        BluetoothService.getInstance().addTask("19");
        // addTask only queues commands; run sends the queue to the gateway in order, the write
        // "1A" before the read "19".
        BluetoothService.getInstance().run();
        waitUntil(() -> "手动拨号".equals(view.device.apnType));
        // Only the dial type is taken from the shortened reply; the APN text is expected to stay
        // empty.
        assertEquals("", view.device.apn);
    }

    @Test
    public void reopenedNetworkTabWaitsForTheBreakerTypes() {
        registeredGateway(OLD_KEY);
        GatewayActivity gateway = openRegisteredGateway();
        click(gateway, R.id.btnConn);
        waitUntil(() -> shadowOf(gateway).peekNextStartedActivityForResult() != null);
        ActivityController<ViewDeviceActivity> first = Robolectric.buildActivity(ViewDeviceActivity.class,
                shadowOf(gateway).getNextStartedActivityForResult().intent).setup();
        waitUntil(() -> text(first.get(), R.id.lbProtect).length() > 0);
        ((TabLayout) first.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitUntil(() -> first.get().findViewById(R.id.btnSave) != null && first.get().findViewById(R.id.btnSave).getVisibility() == View.VISIBLE);
        // The first screen goes through its full lifecycle to destroyed before the second connect,
        // as when the user leaves it.
        first.pause().stop().destroy();
        // connected again: the new screen offers saving only once the breakers' types are in
        click(gateway, R.id.btnConn);
        ViewDeviceActivity view = openStarted(gateway);
        waitUntil(() -> text(view, R.id.lbProtect).length() > 0);
        ((TabLayout) view.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Main-looper tasks run one at a time, at most 10 000, and stop the moment Save shows, so
        // the check below sees the state at that exact point rather than after everything settled.
        for (int i = 0; i < 10_000 && (view.findViewById(R.id.btnSave) == null
                || view.findViewById(R.id.btnSave).getVisibility() != View.VISIBLE); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        // Index 2 is the third breaker; a non-empty type means its type reply came in before Save
        // was offered.
        assertTrue(view.subDevices[2].type.length() > 0);
    }

    /**
     * Checks that a breaker deleted on the server after the tab loaded is reported as a failure
     * and counted apart from the successes.
     */
    @Test
    public void networkTabSaveCountsABreakerTheServerNoLongerHas() {
        registeredGateway(OLD_KEY);
        ViewDeviceActivity view = connectRegistered();
        ((TabLayout) view.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitUntil(() -> view.findViewById(R.id.btnSave) != null && view.findViewById(R.id.btnSave).getVisibility() == View.VISIBLE);
        AppHarness.deleteDevice(server, "d103"); // by another user; the server's failure reply then has no "obj"
        // With null fields omitted, the failure reply lacks "obj" altogether, which the save must
        // still turn into a readable error.
        server.omitNulls();
        click(view, R.id.btnSave);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tipTextView);
        waitUntil(() -> tip.getText().toString().contains("项子设备"));
        assertTrue(tip.getText().toString(), tip.getText().toString().contains("子设备3：设备不存在\n成功保存 2 项子设备，失败 1。"));
    }

    @Test
    public void rebootGateway() {
        BleGateway gw = registeredGateway(OLD_KEY);
        ViewDeviceActivity view = connectRegistered();
        waitUntil(() -> text(view, R.id.lbMac).length() > 0);
        click(view, R.id.btnReStart);
        // The restart asks for confirmation; "ok" in that dialog sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitUntil(view::isFinishing);
        assertEquals(1, gw.reboots());
        assertEquals("设备重启中，请稍后…", ShadowToast.getTextOfLatestToast());
        assertTrue(!gw.isLoggedIn());
    }

    @Test
    public void manageBreakers() {
        BleGateway gw = registeredGateway(OLD_KEY).addBreaker(4, 4);
        ViewDeviceActivity view = connectRegistered();
        ((TabLayout) view.findViewById(R.id.tabLayout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        View list = view.findViewById(R.id.contentAirswitch);
        // Splitting with limit -1 keeps trailing empties, so 4 pieces means exactly three "在线"
        // entries: the three paired breakers, with address 4 not yet paired.
        waitUntil(() -> AppHarness.texts(list).split("在线", -1).length == 4);
        assertTrue(AppHarness.texts(list).contains("插座回路\n地址码03"));
        // "+": pair one more
        click(view, R.id.iv_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnStartSetup).performClick();
        Dialog pairing = ShadowDialog.getLatestDialog();
        // The pairing tip reaching "1" means the one unpaired breaker answered.
        waitInStep(() -> ((TextView) pairing.findViewById(R.id.tipTextView)).getText().toString().contains("1"));
        pairing.findViewById(R.id.btn_finish).performClick();
        // the next "02" after pairing asks the new breaker's type
        waitInStep(() -> !gw.isPairing() && view.subDevices[3] != null && "4P".equals(view.subDevices[3].type));
        // rename breaker 1 from the address grid
        ((ViewGroup) ((ViewGroup) view.findViewById(R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        name("照明总路");
        waitUntil(() -> "照明总路".equals(gw.breakerName(1)));
        // saving asks for the new breaker's name first
        click(view, R.id.btnSave);
        // Saving is refused while address 04, the newly paired breaker, has no name.
        assertEquals("地址码 04 的设备还没有输入名称", ShadowToast.getTextOfLatestToast());
        name("新回路");
        waitUntil(() -> "新回路".equals(gw.breakerName(4)));
        click(view, R.id.btnSave);
        Dialog saving = ShadowDialog.getLatestDialog();
        waitUntil(() -> ((TextView) saving.findViewById(R.id.tipTextView)).getText().toString().contains("可到电箱查看设备"));
        assertTrue(((TextView) saving.findViewById(R.id.tipTextView)).getText().toString().contains("成功保存 4 项子设备"));
        saving.findViewById(R.id.btn_ok).performClick();
        // btnBack leaves the save result and returns to the breaker list.
        click(view, R.id.btnBack);
        // delete breaker 3: from the gateway, then from the server
        assertTrue(AppHarness.texts(list).contains("新回路\n地址码04"));
        // The third breaker's row is the first child of the list's second child; this path depends
        // on the list's layout and breaks if the rows are regrouped.
        ViewGroup third = (ViewGroup) ((ViewGroup) ((ViewGroup) list).getChildAt(1)).getChildAt(0);
        third.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Deletion goes to the gateway first and then to the server, so both must show it before
        // the checks below.
        waitUntil(() -> !gw.pairedAddresses().contains(3) && !server.snapshot().contains("\"d103\""));
        assertEquals(Arrays.asList(1, 2, 4), gw.pairedAddresses());
        String held = server.snapshot();
        assertTrue(held, held.contains("\"deviceId\":\"d101\",\"deviceName\":\"照明总路\""));
        assertTrue(held, held.contains("\"deviceName\":\"新回路\",\"deviceCode\":\"" + OLD_SN + "-400004\""));
    }

    @Test
    public void breakerTabSaveCountsABreakerTheServerNoLongerHas() {
        // Same server-side deletion as the network-tab test, but saved from the breaker tab after
        // opening and cancelling the pairing dialog.
        registeredGateway(OLD_KEY);
        ViewDeviceActivity view = connectRegistered();
        ((TabLayout) view.findViewById(R.id.tabLayout)).getTabAt(2).select();
        waitUntil(() -> AppHarness.texts(view.findViewById(R.id.contentAirswitch)).split("在线", -1).length == 4);
        click(view, R.id.iv_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        AppHarness.deleteDevice(server, "d103"); // by another user; the server's failure reply then has no "obj"
        server.omitNulls();
        click(view, R.id.btnSave);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tipTextView);
        waitUntil(() -> tip.getText().toString().contains("项子设备"));
        String shown = tip.getText().toString();
        // When any breaker fails, the closing "可到电箱查看设备" must not appear.
        assertTrue(shown, shown.contains("子设备3：设备不存在\n成功保存 2 项子设备，失败 1。") && !shown.contains("可到电箱查看设备"));
    }

    @Test
    public void wrongKeyFailsTheLogIn() {
        // The stub answers with a key that is not OLD_KEY, so the log-in the app attempts cannot
        // match.
        BleGateway gw = registeredGateway("a9B8c7D6e5F4g3H2");
        GatewayActivity gateway = openRegisteredGateway();
        click(gateway, R.id.btnConn);
        // The failure dialog is recognised by its scan-again button, which the success path does
        // not show.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_scan_again) != null);
        assertEquals("认证失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        assertTrue(!gw.isLoggedIn());
        // No device screen is started after a failed log-in.
        assertEquals(null, shadowOf(gateway).peekNextStartedActivityForResult());
    }

    @Test
    public void aGatewayThatTurnsTheMtuDownStillLogsIn() {
        // The stub refuses the larger MTU; the filled MAC label shows the log-in and info read
        // still completed.
        registeredGateway(OLD_KEY).rejectingMtu();
        ViewDeviceActivity view = connectRegistered();
        waitUntil(() -> text(view, R.id.lbMac).length() > 0);
    }

    @Test
    public void connectingAgainBeforeTheLogInClosesTheOpenLink() throws Exception {
        BleGateway gw = registeredGateway(OLD_KEY);
        click(openRegisteredGateway(), R.id.btnConn);
        // mGatt is private in BluetoothService, so it is read by reflection to catch the link the
        // moment it opens.
        Field f = BluetoothService.class.getDeclaredField("mGatt");
        f.setAccessible(true);
        // task by task up to the link's opening, before the log-in that follows it in the same idle
        for (int i = 0; i < 1000 && f.get(BluetoothService.getInstance()) == null; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        BluetoothGatt open = (BluetoothGatt) f.get(BluetoothService.getInstance());
        BluetoothService.getInstance().reConnect();
        // reConnect must close the link still open before opening a new one, and the log-in must
        // still succeed afterwards.
        assertTrue(shadowOf(open).isClosed());
        waitUntil(gw::isLoggedIn);
    }

    @Test
    public void aNameWithAmpersandSpaceAndHashIsRegisteredAsTyped() {
        // A one-element array lets the thread hand back its reply; String.valueOf turns a null
        // reply into "null", so the wait ends either way.
        String[] reply = new String[1];
        new Thread(() -> reply[0] = String.valueOf(ApiQ.getInstance().electricPush("", "13", "照明&插座 #2", "",
                NEW_SN, NEW_SN, "25400254", "", "", "", "25400254", ""))).start();
        waitUntil(() -> reply[0] != null);
        // The name must reach the server unchanged, so "&", space and "#" have to be encoded in
        // the request instead of breaking its parameters.
        assertTrue(reply[0], server.snapshot().contains("\"deviceName\":\"照明&插座 #2\",\"deviceCode\":\"GW" + NEW_SN + "\""));
    }

    @Test
    public void commandTheGatewayRejectsIsReportedWithItsStatus() {
        BleGateway gw = registeredGateway(OLD_KEY);
        ViewDeviceActivity view = connectRegistered();
        ((TabLayout) view.findViewById(R.id.tabLayout)).getTabAt(2).select();
        waitUntil(() -> AppHarness.texts(view.findViewById(R.id.contentAirswitch)).split("在线", -1).length == 4);
        // a name for address 9, where no breaker is paired: the gateway answers status 06
        BluetoothService.getInstance().addTask("2D", "0902" + "4142");
        BluetoothService.getInstance().run();
        // The toast reports the gateway's status code together with its meaning.
        waitUntil(() -> "协议06：失败，数据无效".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected command leaves no name stored at address 9.
        assertEquals(null, gw.breakerName(9));
    }

    // ---------------------------------------------------------------- helpers

    /** The seed's gateway of box 11 with its three breakers, answering with this log-in key; Bluetooth on, location granted. */
    BleGateway registeredGateway(String key) {
        // Bluetooth is turned on and location granted up front, so connecting skips the enable
        // request and the permission prompt that scanAndConnect walks through.
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return BleGateway.install(app, OLD_SN, key)
                .addPairedBreaker(1, 1, "照明回路").addPairedBreaker(2, 2, "空调回路").addPairedBreaker(3, 3, "插座回路");
    }

    /** Box 11, its gateway row tapped: the gateway screen once it offers "连接". */
    GatewayActivity openRegisteredGateway() {
        BoxActivity box = openBox("11", "一号箱网关");
        RecyclerView rows = box.findViewById(R.id.recyclerView);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        GatewayActivity gateway = openStarted(box);
        // The connect button shows only once the gateway screen has loaded the gateway.
        waitUntil(() -> gateway.findViewById(R.id.btnConn).getVisibility() == View.VISIBLE);
        return gateway;
    }

    /** "连接" on the gateway screen, up to "认证成功" and the gateway's device screen. */
    ViewDeviceActivity connectRegistered() {
        GatewayActivity gateway = openRegisteredGateway();
        click(gateway, R.id.btnConn);
        return openStarted(gateway);
    }

    /** "添加设备" from the box menu: the scanner (QrCodeActivity) comes back with this content. */
    void scan(BoxActivity box, String contents) {
        box.findViewById(R.id.iv_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.add_device).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(box).getNextStartedActivityForResult();
        // A start for a result is also recorded as a plain start; it is dropped here so a test's
        // later peekNextStartedActivity sees only what the scan led to.
        shadowOf(box).getNextStartedActivity();
        assertEquals(QrCodeActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scanner.requestCode);
        // The result is shaped as the ZXing scanner returns it, with the content under
        // Intents.Scan.RESULT.
        shadowOf(box).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, contents));
    }

    /** The scanner's result, Bluetooth on, location granted, up to "认证成功". */
    AddDeviceActivity scanAndConnect(BoxActivity box, String scanned) {
        scan(box, scanned);
        // After a scan the app first asks to turn Bluetooth on, then asks for fine location, and
        // only then starts the add screen.
        waitUntil(() -> shadowOf(box).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult bt = shadowOf(box).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, bt.intent.getAction());
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter is switched on before the OK result is delivered, as a real enable request
        // would leave it.
        shadowOf(adapter).setEnabled(true);
        shadowOf(box).receiveResult(bt.intent, Activity.RESULT_OK, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(box).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The permission request is also recorded as a start for a result; it is dropped so
        // openStarted picks the add screen.
        shadowOf(box).getNextStartedActivityForResult(); // the system's permission screen
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not call back on its own, so the grant is delivered to the box
        // directly.
        box.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        return openStarted(box);
    }

    /** Waits until the activity starts one for a result and opens that one, as the system would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T openStarted(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        // Taking the request removes it from the shadow's queue, so each call consumes one start.
        started = shadowOf(from).getNextStartedActivityForResult();
        try {
            Class<T> type = (Class<T>) Class.forName(started.intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume, with the same intent the
            // opener sent.
            return Robolectric.buildActivity(type, started.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Like waitUntil, but the simulated clock follows the wall clock: BluetoothService skips a command
     * sent again within 500 ms of System.currentTimeMillis(), and pairing polls "02" every simulated second.
     */
    static void waitInStep(BooleanSupplier condition) {
        // The harness's waitUntil gets a 15 000 limit with each step read as milliseconds, so the
        // looper advances in step with the wall clock.
        waitUntil(condition, 15_000, Duration::ofMillis);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Running the main looper after the click lets the handlers' posted work finish before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No looper run is needed here; the text is set directly and read when the next click handles
     * it.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks an entry of the SingleChoiceDialog on screen and confirms it. */
    static void choose(String item) {
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup rows = d.findViewById(R.id.lineMain);
        // Rows match on their first child's text; every matching row is clicked, and if none
        // matches, ok still confirms whatever was selected before.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            if (item.equals(((TextView) row.getChildAt(0)).getText().toString())) row.performClick();
        }
        d.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a breaker name into the naming dialog on screen and confirms it. */
    static void name(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txt_name)).setText(name);
        d.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ScanResult wifiNet(String ssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        // The BSSID ends in the SSID's length, so "Office" gets …:06 and "Store" gets …:05; names
        // of equal length would share one.
        r.BSSID = "02:00:00:00:00:0" + ssid.length();
        return r;
    }
}
