/*
 * Reads navigation-bar heights and the usable screen height from the system resources and the
 * default display, through one shared instance with no state.
 */
package com.valdanix.electricityplatform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Navigation bar and usable screen sizes, in pixels.
 */
public final class DisplayUtils {
    /**
     * Single stateless instance; the private constructor keeps callers on INSTANCE.
     */
    public static final DisplayUtils INSTANCE = new DisplayUtils();

    private DisplayUtils() {
    }

    /**
     * Height the system declares for the navigation bar (0 when it has none).
     */
    public int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks the dimension up by name in the platform package; getIdentifier returns 0 when the
        // device defines none, which gives the 0 result.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Height the navigation bar takes right now: full display height minus the height apps may use
     * (0 when the bar is hidden or absent).
     */
    public int getNavigationBarCurrentHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return 0;
        Display display = wm.getDefaultDisplay();
        Point real = new Point();
        display.getRealSize(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // getRealSize includes system decorations and getMetrics does not, so a real height of
        // 2340 with 2214 usable gives 126; max keeps the result from going below 0.
        return Math.max(0, real.y - usable.heightPixels);
    }

    /**
     * Screen height without the navigation bar.
     */
    public int rejectedNavHeight(Activity activity) {
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        // getMetrics reports the height left after system decorations, so the navigation bar is
        // already left out.
        return usable.heightPixels;
    }
}
