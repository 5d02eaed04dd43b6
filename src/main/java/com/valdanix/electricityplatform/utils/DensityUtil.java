/*
 * Converts dp, px and design-drawing sizes to pixels of this screen, all reading the display
 * metrics through metrics(), and reports the manufacturer and screen size.
 */
package com.valdanix.electricityplatform.utils;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.valdanix.electricityplatform.App;

/**
 * Size conversions on the app's current display metrics (SplashActivity may rewrite the density).
 */
public class DensityUtil {
    /**
     * Width of the design drawings that pxAuto sizes come from.
     */
    private static final float DESIGN_WIDTH = 1080f;
    /**
     * pxAuto factor: screen width / design width.
     */
    public static float scale = metrics().widthPixels / DESIGN_WIDTH;

    /**
     * Falls back to the system metrics while App.getInstance() is still null, so the static scale
     * can be computed even before the application object exists.
     */
    private static DisplayMetrics metrics() {
        App app = App.getInstance();
        return app != null ? app.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, so 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    /**
     * Design pixels (on a 1080 px wide drawing) to pixels of this screen.
     */
    public static int pxAuto(float px) {
        // scale is fixed when the class loads, so later metric changes do not reach it; on a 1440
        // px wide screen scale is 1.333 and 30 design px give 40.
        return (int) (px * scale + 0.5f);
    }

    public static boolean isHuawei() {
        // Either brand string counts, compared without regard to case.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * {width, height} of the screen in pixels.
     */
    public static int[] getDevicePx() {
        DisplayMetrics dm = metrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
