/*
 * Repeats a toast on the main thread: run shows the first one and showNext posts itself again
 * until times toasts have been shown.
 */
package com.valdanix.electricityplatform.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Shows msg as a toast `times` times, intervalMs apart. Posting it again restarts the count.
 */
public class MsgRunnable implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String msg;
    private final int times;
    private final int intervalMs;
    private int count = 0;
    /**
     * One fixed reference, so removeCallbacks in run can find and cancel the posts made by
     * showNext.
     */
    private final Runnable next = this::showNext;

    public MsgRunnable(String msg, int times, int intervalMs) {
        this.msg = msg;
        this.times = times;
        this.intervalMs = intervalMs;
    }

    @Override
    public void run() {
        // Cancels a repeat still pending from an earlier run before the count is reset.
        handler.removeCallbacks(next);
        count = 0;
        showNext();
    }

    private void showNext() {
        MyToast.show(msg);
        count++;
        // With times 3 the toasts appear at 0, intervalMs and 2 × intervalMs; times 0 or less
        // still shows one.
        if (count < times) handler.postDelayed(next, intervalMs);
    }
}
