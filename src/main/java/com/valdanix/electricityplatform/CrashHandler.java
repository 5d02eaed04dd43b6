/*
 * Singleton crash hook. It writes each uncaught exception's stack trace through MyLog, then hands
 * the crash on to the handler that was the default before it.
 */
package com.valdanix.electricityplatform;

import android.util.Log;

import com.valdanix.electricityplatform.utils.MyLog;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Saved before replacement so crashes still reach the previous behaviour after logging.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private static CrashHandler instance;

    private CrashHandler() {
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Synchronized so that concurrent first calls still build and register only one handler.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        MyLog.Write("发生全局未处理异常：\n" + Log.getStackTraceString(e));
        mDefaultHandler.uncaughtException(t, e);
    }

}
