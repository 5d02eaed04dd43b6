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

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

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
        Thread t = new Thread(() -> reply.set(ApiQ.getInstance().login("admin", "123456", "")));
        t.start();
        waitUntil(() -> !t.isAlive());
        try {
            MyTextUtils.saveLoginInfo(new JSONObject(reply.get().toString()));
        } catch (Exception e) {
            throw new AssertionError("log-in failed: " + reply.get(), e);
        }
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing was started by " + from.getClass().getSimpleName());
        try {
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
        if (v.getVisibility() != View.VISIBLE) return;
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (full) {
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID) {
                try {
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
