/*
 * Sends each line to logcat at error level and, once a log file path is set, appends it with a
 * timestamp to that file.
 */
package com.valdanix.electricityplatform.utils;

import android.util.Log;

import com.valdanix.electricityplatform.network.Constant;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class MyLog {
    private static final String TAG = "MyLog";

    /**
     * Logs the line and appends it, time-stamped, to Constant.logFilePath (once that is set).
     */
    public static synchronized void Write(String s) {
        Log.e(TAG, String.valueOf(s));
        // Until the path is set, lines go only to logcat.
        if (Constant.logFilePath == null) return;
        String line = MyDate.longSdf.format(MyDate.getNow()) + " " + s + "\n";
        // Opened in append mode and closed after each line; synchronized keeps lines from this
        // process from interleaving in the file.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(Constant.logFilePath, true), StandardCharsets.UTF_8)) {
            writer.write(line);
        } catch (Exception e) {
            // A failed write is only logged, never thrown to the caller.
            Log.e(TAG, "write log failed", e);
        }
    }
}
