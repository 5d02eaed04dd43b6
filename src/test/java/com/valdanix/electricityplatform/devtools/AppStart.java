/*
 * Runs the app from its launcher activity against a local PlatformServer, under Robolectric at a
 * 360x640dp xhdpi screen. The activity class comes from the package manager's launch intent, so
 * the start follows the manifest. start() then advances the main looper clock so the splash hands
 * over, and prints the next screen's view tree. It fills in and submits the login form, then
 * prints the home screen and renders it to a PNG. The server is stopped in finally, so a failing
 * step still shuts it down. show() and draw() only read the activity they are given.
 */
package com.valdanix.electricityplatform.devtools;

import static com.valdanix.electricityplatform.AppHarness.openNext;
import static com.valdanix.electricityplatform.AppHarness.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.valdanix.electricityplatform.AppHarness;
import com.valdanix.electricityplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.server.PlatformServer;

/**
 * The start, not a test (no *Test suffix, so surefire skips it): the stand-in server on 127.0.0.1, the app's server
 * setting pointed at it, the launcher activity from the manifest, the splash run out, the screen it lands on printed;
 * then the seed user logs in and the home screen is printed and drawn to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // The server comes up before any activity is built, so the first requests the app makes
        // have something to reach.
        PlatformServer server = AppHarness.startServer();
        try {
            Context app = ApplicationProvider.getApplicationContext();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // asSubclass makes a non-Activity launcher class fail here with ClassCastException.
            // setup() takes the activity through create, start and resume.
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // The main looper is paused under Robolectric, so delayed posts run only when its
            // clock moves. Moving it 4 seconds runs anything the splash posted with a delay up to
            // that long.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Activity login = openNext(splash);
            show(login);

            ((EditText) login.findViewById(R.id.et_account)).setText("admin");
            ((EditText) login.findViewById(R.id.et_password)).setText("123456");
            ((CheckBox) login.findViewById(R.id.agreement)).setChecked(true);
            // The click sends the login request. The home screen is taken only after the login
            // activity is finishing, that is, after the reply has been handled.
            login.findViewById(R.id.login).performClick();
            waitUntil(login::isFinishing);
            Activity main = openNext(login);
            // The home screen counts as loaded once its decor view holds any text. The extra 2
            // seconds run delayed work before the tree is printed.
            waitUntil(() -> !AppHarness.texts(main.getWindow().getDecorView()).isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            show(main);
            draw(main);
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity) {
        System.out.println("=== " + activity.getClass().getName() + " ===");
        System.out.print(AppHarness.tree(activity.findViewById(android.R.id.content)));
    }

    private static void draw(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view. At w360dp-h640dp and xhdpi (2x), that is
        // 720 x 1280 pixels. A view not yet laid out has width 0, and createBitmap throws on that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The -Dscreenshot.file property overrides the default. A relative path is resolved
        // against the working directory.
        File out = new File(System.getProperty("screenshot.file", "target/screen.png"));
        // getAbsoluteFile is needed because a bare name such as "screen.png" has a null parent.
        // The absolute form always has one for mkdirs.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
