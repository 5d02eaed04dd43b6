/*
 * Helpers the app tests share. startServer and login prepare a test: a new PlatformServer, the
 * app's server address set to it, then a session taken from the server's log-in reply;
 * freshSession empties the static session fields. waitUntil drives the Robolectric main looper and
 * its clock while background threads work, and the login, openNext and screen-reading helpers rely
 * on it or on Robolectric shadows. Every failure surfaces as an AssertionError.
 */
package com.valdanix.electricityplatform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.MyTextUtils;
import com.valdanix.electricityplatform.utils.NetUtils;
import com.valdanix.electricityplatform.utils.SPUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.LongFunction;

import stubs.server.PlatformServer;

/** Shared by the start and the job tests: the stand-in server, the app's server setting, waiting, reading screens. */
public final class AppHarness {
    private AppHarness() {
    }

    /** Starts a fresh stand-in server and points the app's own server setting (login.SettingActivity's keys) at it. */
    public static PlatformServer startServer() {
        PlatformServer server = PlatformServer.start(0);
        SPUtils.getInstance().put("loginIp", "127.0.0.1");
        SPUtils.getInstance().put("loginPort", String.valueOf(server.port()));
        NetUtils.reSetServerIP();
        // Also handed to the JVM as a system property, for code that reads its host from
        // qweather.host.
        System.setProperty("qweather.host", server.baseUrl());
        return server;
    }

    /**
     * Forgets the session kept in Constant's static fields, which outlive a test in the same sandbox
     * (a fresh process starts with them empty).
     */
    public static void freshSession() {
        Constant.setToken("");
        Constant.USER_ID = "";
        Constant.PERSON_NAME = "";
        Constant.userAccount = "";
        Constant.personSex = "";
        Constant.LOCATION_ID = "";
        Constant.LOCATION_NAME = "";
        Constant.wisdomSwitchAdvertisement = "";
    }

    /** Logs in as the seed user through the app's synchronous log-in and keeps the session as the app does. */
    public static void login() {
        AtomicReference<Object> reply = new AtomicReference<>();
        // The blocking log-in call runs on its own thread while waitUntil keeps turning the main
        // looper, so work the call posts to the main thread can still run.
        Thread t = new Thread(() -> reply.set(ApiQ.getInstance().login("admin", "123456", "")));
        t.start();
        waitUntil(() -> !t.isAlive());
        try {
            // A null or non-JSON reply throws here and becomes an AssertionError that quotes the
            // reply.
            MyTextUtils.saveLoginInfo(new JSONObject(reply.get().toString()));
        } catch (Exception e) {
            throw new AssertionError("log-in failed: " + reply.get(), e);
        }
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // The looper clock moves a fixed 50 ms a turn, whatever wall time has passed.
        waitUntil(condition, 10_000, wallMillis -> Duration.ofMillis(50));
    }

    /**
     * Runs the main looper until the condition holds, moving its clock on by clockStep(wall-clock ms since the last
     * turn) after each turn; fails after timeoutMillis of wall-clock time.
     */
    public static void waitUntil(BooleanSupplier condition, long timeoutMillis, LongFunction<Duration> clockStep) {
        long deadline = System.currentTimeMillis() + timeoutMillis, last = System.currentTimeMillis();
        while (true) {
            // The looper runs before the first check, so work already queued counts, and a
            // condition that already holds returns without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Checked after the condition, so a condition met on the last turn before the deadline
            // still passes.
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            try {
                // The pause gives background threads, such as network replies, wall time to
                // progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            long now = System.currentTimeMillis();
            // Delayed main-thread tasks fall due as the clock moves. With the default step, a turn
            // of about 20 ms wall time moves the clock 50 ms; a caller passing Duration::ofMillis
            // would track real time instead.
            shadowOf(Looper.getMainLooper()).idleFor(clockStep.apply(now - last));
            last = now;
        }
    }

    /** A GET to the stand-in server by someone other than the app (another user, or the test reading figures). */
    public static String ask(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // A failing HTTP status makes getInputStream throw an IOException, which ends as an
            // AssertionError carrying the URL.
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            throw new AssertionError(url, e);
        }
    }

    /** Another user deletes a device (and with it its alarms) on the server. */
    public static void deleteDevice(PlatformServer server, String deviceId) {
        // Uses the session's token, so it works only after login; the reply counts as success when
        // it contains "true" anywhere.
        String reply = ask(server.baseUrl() + "/appService/gateway/v2/iotmgr/device/delete.do?userToken=" + Constant.TOKEN()
                + "&deviceId=" + deviceId);
        if (!reply.contains("true")) throw new AssertionError("the server kept " + deviceId + ": " + reply);
    }

    /** Opens the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing was started by " + from.getClass().getSimpleName());
        try {
            // The started intent's component names the class. The same intent is handed to the
            // builder so the new screen reads its extras, and setup() takes it through create,
            // start and resume.
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** All visible text below a view, one piece a line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb, 0, false);
        return sb.toString();
    }

    /** The view tree with ids and texts, indented. */
    public static String tree(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb, 0, true);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb, int depth, boolean full) {
        // A view that is invisible or gone is skipped along with everything below it.
        if (v.getVisibility() != View.VISIBLE) return;
        // TextView subclasses, such as buttons and edit fields, count too; empty texts add
        // nothing.
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (full) {
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID) {
                try {
                    // Ids without a resource entry name throw and are left without a name.
                    sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (RuntimeException ignored) {
                }
            }
            if (text != null && text.length() > 0) sb.append(" \"").append(text).append('"');
            sb.append('\n');
        } else if (text != null && text.length() > 0) {
            sb.append(text).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb, depth + 1, full);
        }
    }
}
