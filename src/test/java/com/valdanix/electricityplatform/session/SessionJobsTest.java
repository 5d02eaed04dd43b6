/*
 * Robolectric tests of the session lifecycle: splash start-up with or without a kept password,
 * login form checks, the server address setting, the agreement page, token expiry, network change
 * toasts, logout, push set-up and the crash log. Each test begins with AppHarness.freshSession and
 * a new PlatformServer, and tearDown stops whichever server is current; tests that need a live
 * session call AppHarness.login first. State flows through SPUtils (saved account, password, token
 * and server address) and Constant (token, user id, URL). Tests seed these before building an
 * activity and read them afterwards, while server.snapshot shows which tokens the server still
 * holds. Screens are followed with openNext, and asynchronous replies are awaited with waitUntil.
 */
package com.valdanix.electricityplatform.session;

import static com.valdanix.electricityplatform.AppHarness.openNext;
import static com.valdanix.electricityplatform.AppHarness.texts;
import static com.valdanix.electricityplatform.AppHarness.waitUntil;
import static com.valdanix.electricityplatform.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.valdanix.electricityplatform.AppHarness;
import com.valdanix.electricityplatform.MainActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.login.AgreementActivity;
import com.valdanix.electricityplatform.login.LoginActivity;
import com.valdanix.electricityplatform.login.SettingActivity;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.splash.SplashActivity;
import com.valdanix.electricityplatform.utils.SPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;
import stubs.server.PlatformServer;

/** Session and set-up jobs: start, log in, server setting, agreement, expiry, network state, log out, push, crash log. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
    /**
     * Replaced by tests that simulate a server restart or outage, so tearDown always stops the
     * instance that is current.
     */
    private PlatformServer server;
    /**
     * The app's settings store, which tests seed before building a screen and read back
     * afterwards.
     */
    private final SPUtils sp = SPUtils.getInstance();

    @Before
    public void setUp() {
        AppHarness.freshSession();
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ------------------------------------------------------------------ one test per job

    @Test
    public void startWithKeptPasswordLogsInAgainAndOpensHome() {
        // what an earlier run with "记住密码" left behind; its token is unknown to this server
        sp.put("isKeepPassword", true);
        // These keys must be in place before SplashActivity is built, because they stand for what
        // a previous run saved.
        sp.put("account", "admin");
        sp.put("admin_password", "123456");
        sp.put("token", "0123456789abcdef");

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's re-login runs while the looper clock stands still; only after a token has
        // been set is the clock moved 3 s so the splash timer fires and moves on.
        whileSplashShows(() -> !Constant.TOKEN().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Activity main = openNext(splash);
        assertTrue(main instanceof MainActivity);
        assertTrue(splash.isFinishing());
        // The snapshot holds the new token, which proves a fresh login was made on this server,
        // since the seeded token was never issued by it.
        assertTrue(server.snapshot().contains(Constant.TOKEN()));
        waitUntil(() -> texts(main.findViewById(R.id.fragment_container)).contains("智慧用电平台"));
    }

    @Test
    public void logInOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "admin", "123456", true);
        // The login reply is asynchronous, so the test waits for the login screen to finish before
        // asking openNext for the screen it launched.
        waitUntil(login::isFinishing);

        MainActivity main = (MainActivity) openNext(login);
        waitUntil(() -> texts(main.findViewById(R.id.fragment_container)).contains("智慧用电平台"));
        assertEquals("u1", Constant.USER_ID);
        assertTrue(server.snapshot().contains(Constant.TOKEN()));
        assertEquals("admin", sp.getString("account"));
        // With the keep-password box unchecked, the saved password is blank.
        assertEquals("", sp.getString("admin_password"));  // "记住密码" was off
        // Scans every value in the electricityplatform preferences file, so the password is not
        // stored under any other key either.
        assertFalse(ApplicationProvider.getApplicationContext().getSharedPreferences("electricityplatform", 0).getAll().containsValue("123456"));
    }

    @Test
    public void serverSettingProbesAndSavesTheAddress() {
        // nothing saved yet, as on a fresh install
        ApplicationProvider.getApplicationContext().getSharedPreferences("electricityplatform", 0).edit()
                .remove("loginIp").remove("loginPort").commit();
        // With loginIp and loginPort removed, the setting screen must fall back to its built-in
        // default address and port 8080.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_setting).performClick();
        SettingActivity setting = openNext(login);
        assertEquals("203.0.113.10", text(setting, R.id.ip));
        assertEquals("8080", text(setting, R.id.port));

        type(setting, R.id.ip, "127.0.0.1");
        type(setting, R.id.port, String.valueOf(server.port()));
        setting.findViewById(R.id.save).performClick();
        waitUntil(setting::isFinishing);

        // The success toast, the saved ip and port, and Constant.URL equal to server.baseUrl
        // together show that the probe succeeded and the new address took effect.
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1", sp.getString("loginIp"));
        assertEquals(String.valueOf(server.port()), sp.getString("loginPort"));
        assertEquals(server.baseUrl(), Constant.URL());
    }

    @Test
    public void agreementPageLoadsFromTheConfiguredServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.openAgreement).performClick();
        AgreementActivity agreement = openNext(login);
        assertEquals("服务协议，隐私权政策", text(agreement, R.id.tv_title));
        WebView web = agreement.findViewById(R.id.webView);
        // The loaded URL is built on server.baseUrl, so the agreement page follows the configured
        // server rather than a fixed host.
        assertEquals(server.baseUrl() + "/privacyPolicy/privacyPolicy.htm", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void expiredSessionAsksToLogInAgain() {
        AppHarness.login();
        // the server forgets every session (a restart): the kept token is no longer valid
        server.stop();
        // The new server starts with no sessions, so the token kept by the client is rejected from
        // the first request on.
        server = AppHarness.startServer();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        long end = System.currentTimeMillis() + 500;  // the home tab's other failed requests check the token too
        waitUntil(() -> System.currentTimeMillis() > end);
        // After the 500 ms wait, exactly one dialog may be showing; a second rejected request must
        // not stack another dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的登录已失效，请重新登录！", ((TextView) dialog.findViewById(R.id.txtInfo)).getText().toString());
        // The token is already cleared while the dialog is still open, before the user presses OK.
        assertEquals("", Constant.TOKEN());

        dialog.findViewById(R.id.ok).performClick();
        assertTrue(openNext(main) instanceof LoginActivity);
        assertTrue(main.isFinishing());
    }

    @Test
    public void networkLossAndReturnAreReported() {
        AppHarness.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = ApplicationProvider.getApplicationContext();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));  // the state on registering: skipped
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // setNetwork only changes the shadow's active network; the broadcast that follows is what
        // lets the app notice the change.
        setNetwork(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前网络已断开，请注意！", ShadowToast.getTextOfLatestToast());

        setNetwork(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The recovery toast is awaited rather than asserted after idle, because it arrives
        // asynchronously.
        waitUntil(() -> "网络连接已恢复！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogIn() {
        AppHarness.login();
        String token = Constant.TOKEN();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 4 holds btnExit; idle lets the fragment transaction finish before the click.
        main.showFragment(4);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnExit).performClick();
        // The confirm dialog is taken as the latest one, so nothing else may open a dialog between
        // the click and this line.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认退出？", ((TextView) confirm.findViewById(R.id.txt)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();

        // Both conditions are required: the screen closes and the server no longer lists the old
        // token, so logout reached the server and did not only clear local state.
        waitUntil(() -> main.isFinishing() && !server.snapshot().contains(token));
        assertTrue(openNext(main) instanceof LoginActivity);
        assertEquals("", Constant.TOKEN());
    }

    @Test
    public void pushServiceIsSetUpAtStart() {
        Application app = ApplicationProvider.getApplicationContext();
        // Compared by identity: push set-up must have been given the application context during
        // app start, before any test code ran.
        assertSame(app, JPushInterface.initContext);
        assertEquals("", Constant.registrationID);  // no device registration yet: log-in sends an empty code
    }

    @Test
    public void crashIsWrittenToTheLogFile() throws Exception {
        // An exception escaping a plain thread goes to the default uncaught-exception handler,
        // which here must write to Constant.logFilePath; join makes sure it has run before the
        // file is read.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        t.start();
        t.join();
        String log = new String(Files.readAllBytes(new File(Constant.logFilePath).toPath()), StandardCharsets.UTF_8);
        // The log text serves as the assertion message, so a failure shows the file's contents.
        assertTrue(log, log.contains("发生全局未处理异常"));
        assertTrue(log, log.contains("IllegalStateException: boom in worker"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void startWithAStillValidTokenKeepsThatSession() throws Exception {
        // The test logs in, keeps the password, resets the session and then restores only the
        // token, so the splash must check that token instead of logging in again.
        AppHarness.login();
        String token = Constant.TOKEN();
        sp.put("isKeepPassword", true);
        AppHarness.freshSession();  // a new process: only the settings remain
        sp.put("token", token);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // USER_ID becomes "u1" once the token check has restored the user.
        whileSplashShows(() -> "u1".equals(Constant.USER_ID));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(openNext(splash) instanceof MainActivity);
        assertEquals(token, Constant.TOKEN());
        // The tokens object in the snapshot still has one entry, so no second token was issued.
        assertEquals(1, new JSONObject(server.snapshot()).getJSONObject("tokens").length());  // no second log-in
    }

    @Test
    public void startWithoutKeptPasswordDropsTheTokenAndOpensLogIn() {
        AppHarness.login();
        // isKeepPassword was never set, so at start the splash must drop the stored token and open
        // login.
        AppHarness.freshSession();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(openNext(splash) instanceof LoginActivity);
        assertEquals("", sp.getString("token"));
    }

    @Test
    public void logInChecksTheFormBeforeAsking() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "admin", "123456", false);
        assertNull(ShadowDialog.getLatestDialog());  // only the agreement line shakes

        // Each refusal must show a dialog with a title, a message and the OK button; it is
        // dismissed afterwards so the next check reads a new dialog.
        assertLogInRefused(login, "", "123456", "请注意", "请输入用户名");
        assertLogInRefused(login, "admin", "", "请注意", "请输入密码");
        assertLogInRefused(login, "管理员", "123456", "请注意", "账号不允许中文或者特殊符号");
        // A quote and dashes count as special characters and get the same message as Chinese
        // input.
        assertLogInRefused(login, "admin'--", "123456", "请注意", "账号不允许中文或者特殊符号");
        // Network loss is checked last because setNetwork(false) stays in effect for the rest of
        // the test; the form itself is valid, so only the connectivity check refuses it.
        setNetwork(false);
        assertLogInRefused(login, "admin", "123456", "请注意", "无网络连接，请检查网络！");
        assertEquals("", Constant.TOKEN());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "admin", "654321", true);
        // The server's error text is awaited inside the dialog, and the dialog's text must begin
        // with the failure title.
        waitUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("用户名或密码错误"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("登录失败"));
        assertFalse(login.isFinishing());
        assertEquals("", Constant.TOKEN());
    }

    @Test
    public void keptPasswordIsFilledInNextTime() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.keep_password)).setChecked(true);
        logIn(login, "admin", "123456", true);
        waitUntil(login::isFinishing);

        // A new LoginActivity stands for the next visit; the account, password and checkbox must
        // all come back from the saved settings.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("admin", text(again, R.id.et_account));
        assertEquals("123456", text(again, R.id.et_password));
        assertTrue(((CheckBox) again.findViewById(R.id.keep_password)).isChecked());
    }

    @Test
    public void serverSettingRejectsBadAddressesAndUnreachableServers() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The port saved by the harness, kept so the unreachable-server check below uses a
        // well-formed port.
        String saved = sp.getString("loginPort");
        // 256 is outside 0 to 255 for an IPv4 part, so the address check must refuse it before any
        // probe.
        type(setting, R.id.ip, "127.0.0.256");
        setting.findViewById(R.id.save).performClick();
        assertEquals("您输入的IP有误，请检查！", ShadowToast.getTextOfLatestToast());

        type(setting, R.id.ip, "127.0.0.1");
        // 0 and 65536 lie just outside 1 to 65535, and "80a" is not a number; the port is used as
        // the assertion message so a failure names it.
        for (String port : new String[]{"0", "65536", "80a"}) {
            type(setting, R.id.port, port);
            setting.findViewById(R.id.save).performClick();
            assertEquals(port, "您输入的端口有误，请检查！", ShadowToast.getTextOfLatestToast());
        }

        server.stop();  // nobody answers on that port now
        type(setting, R.id.port, saved);
        setting.findViewById(R.id.save).performClick();
        waitUntil(() -> "检测失败，网络连接异常！".equals(ShadowToast.getTextOfLatestToast()));
        // A failed probe keeps the setting screen open.
        assertFalse(setting.isFinishing());
        // Restarted so that tearDown has a live server to stop.
        server = AppHarness.startServer();
    }

    @Test
    public void openingAScreenWithAValidTokenRestoresTheUser() {
        AppHarness.login();
        String token = Constant.TOKEN();
        // Clearing the user id and name while keeping the token imitates a new process; opening
        // any screen, here PortActivity, must fetch the user back.
        Constant.USER_ID = "";
        Constant.PERSON_NAME = "";
        Robolectric.buildActivity(com.valdanix.electricityplatform.me.PortActivity.class).setup();
        waitUntil(() -> "u1".equals(Constant.USER_ID));
        assertEquals("管理员", Constant.PERSON_NAME);
        assertEquals(token, Constant.TOKEN());
        // No dialog means the token was accepted and not treated as expired.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void networkBackWithoutServerWarns() {
        AppHarness.login();
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = ApplicationProvider.getApplicationContext();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));  // the state on registering
        // Stopping the server between the two broadcasts makes the check find the network up but
        // the server unreachable.
        server.stop();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> "请注意：当前网络无法连接服务器！".equals(ShadowToast.getTextOfLatestToast()));
        server = AppHarness.startServer();
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Waits for the splash's background re-login without moving the main looper's clock (the splash's 3 s timer
     * stays pending, as it does on a device while a reply comes back in time); fails after 10 s.
     */
    private static void whileSplashShows(BooleanSupplier done) {
        waitUntil(done, 10_000, wallMillis -> Duration.ZERO);
    }

    private static void logIn(LoginActivity login, String account, String password, boolean agree) {
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        ((CheckBox) login.findViewById(R.id.agreement)).setChecked(agree);
        // The click runs the form checks at once, so callers can read the resulting dialog right
        // after.
        login.findViewById(R.id.login).performClick();
    }

    private static void assertLogInRefused(LoginActivity login, String account, String password, String title, String msg) {
        logIn(login, account, password, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The expected string assumes that texts joins the dialog's texts in layout order, each
        // followed by a newline.
        assertEquals(title + "\n" + msg + "\n确定\n", texts(dialog.getWindow().getDecorView()));
        dialog.dismiss();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void setNetwork(boolean connected) {
        ConnectivityManager cm = ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class);
        // The arguments are the detailed state, type WIFI, subtype 0, available, and a connected
        // flag that matches the state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }
}
