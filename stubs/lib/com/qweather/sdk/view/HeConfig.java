// Stand-in for the QWeather Android SDK 4.x (com.qweather.sdk), a vendor jar no registry serves:
// keeps the key, and whether the development service was chosen. The host asked is taken from the
// system property "qweather.host" (see QWeather).
package com.qweather.sdk.view;

public class HeConfig {
    static volatile String key;
    static volatile boolean devService;

    public static void init(String publicId, String key) {
        HeConfig.key = key;
    }

    public static void switchToDevService() {
        devService = true;
    }
}
