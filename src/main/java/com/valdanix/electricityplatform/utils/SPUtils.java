/*
 * Keeps the app's settings as strings and booleans in one private SharedPreferences file, reached
 * through a single shared instance. Every call fetches the preferences from the App instance again
 * rather than holding them. Writes go through apply(), so a following read sees the new value at
 * once while the disk write finishes in the background.
 */
package com.valdanix.electricityplatform.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdanix.electricityplatform.App;

/**
 * The app's settings, in the SharedPreferences file "electricityplatform".
 */
public class SPUtils {
    private static final String FILE_NAME = "electricityplatform";
    private static final SPUtils INSTANCE = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return App.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key is not set.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public boolean getBoolean(String key) {
        // An unset key reads as false.
        return sp().getBoolean(key, false);
    }

    public void put(String key, String v) {
        sp().edit().putString(key, v).apply();
    }

    public void put(String key, boolean v) {
        sp().edit().putBoolean(key, v).apply();
    }
}
