/*
 * Throttles taps with one shared timestamp: isFastClick accepts a call only when 500 ms have
 * passed since the last accepted one.
 */
package com.valdanix.electricityplatform.utils;

/**
 * Guard against repeated taps.
 */
public class Check {
    private static final int MIN_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * True when at least MIN_DELAY_TIME ms passed since the last accepted call, i.e. the click may
     * be handled; false for a click that follows too fast.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A rejected tap leaves lastClickTime alone, so taps at 0, 300 and 600 ms give true,
        // false, true.
        if (now - lastClickTime < MIN_DELAY_TIME) return false;
        lastClickTime = now;
        return true;
    }
}
