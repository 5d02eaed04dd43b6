// Stand-in for the JPush Android SDK (cn.jpush.android), a push service no registry serves: records
// setDebugMode/init in static fields and reports no registration ID (a device not registered).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static volatile boolean debugMode;
    /** The context init was called with, or null before init. */
    public static volatile Context initContext;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        initContext = context;
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
