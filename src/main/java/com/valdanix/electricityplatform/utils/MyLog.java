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
     * Appends a time-stamped line to Constant.logFilePath (only logged while that is unset).
     */
    public static synchronized void Write(String s) {
        Log.e(TAG, String.valueOf(s));
        if (Constant.logFilePath == null) return;
        String line = MyDate.longSdf.format(MyDate.getNow()) + " " + s + "\n";
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(Constant.logFilePath, true), StandardCharsets.UTF_8)) {
            writer.write(line);
        } catch (Exception e) {
            Log.e(TAG, "write log failed", e);
        }
    }
}
