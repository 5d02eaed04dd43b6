/*
 * Shows toasts from any thread by re-posting off-main-thread calls to a main-looper Handler; all
 * public methods lead into one private show.
 */
package com.valdanix.electricityplatform.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.valdanix.electricityplatform.App;

/**
 * Toasts on the application context; callable from any thread.
 */
public class MyToast {
    /**
     * Bound to the main looper, so posted calls run where Toast must be created.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(String s) {
        show(s, Toast.LENGTH_SHORT, false);
    }

    public static void showLong(String s) {
        show(s, Toast.LENGTH_LONG, false);
    }

    public static void showShort(String s) {
        show(s, Toast.LENGTH_SHORT, false);
    }

    /**
     * Shown at the default place (bottom) of the screen.
     */
    public static void showDefaultPostion(String s) {
        show(s, Toast.LENGTH_SHORT, true);
    }

    private static void show(String s, int duration, boolean defaultPosition) {
        // Called off the main thread, the call is re-posted with the same arguments and shown
        // later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> show(s, duration, defaultPosition));
            return;
        }
        // The application context keeps the toast from depending on any one activity.
        Toast toast = Toast.makeText(App.getInstance(), s, duration);
        // Centred unless the caller asked for the system's default place.
        if (!defaultPosition) toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
