/*
 * Starts the app's shared services when the process starts: push registration, a crash log path
 * and handler, and the weather service key. It also checks whether the saved login token is still
 * valid and, if not, asks the user to log in again. The token request runs on a background thread.
 * Only the dialog work returns to the activity's UI thread. One shared dialog field keeps
 * overlapping checks from stacking dialogs.
 */
package com.valdanix.electricityplatform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.valdanix.electricityplatform.dialog.ConfirmDialog;
import com.valdanix.electricityplatform.login.LoginActivity;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.NetUtils;
import com.qweather.sdk.view.HeConfig;

public class App extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static App INSTANCE;
    public static String AppName;
    public static App getInstance() {
        return INSTANCE;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;


        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        String registrationID = JPushInterface.getRegistrationID(this);
        // Only a non-empty ID overwrites Constant.registrationID, so an existing value survives
        // when push registration is not yet finished.
        if(!TextUtils.isEmpty(registrationID))
            Constant.registrationID = registrationID;
        Log.d("registrationID", "registrationID=" + registrationID);

        // The log file sits in the directory one level above the app's external files directory.
        Constant.logFilePath = getExternalFilesDir(null).getParent() + "/log.txt";
        // The first getInstance call builds the handler, which registers itself as the default
        // uncaught exception handler.
        CrashHandler.getInstance();//日志和崩溃处理

        //使用开发版服务
        HeConfig.switchToDevService();
        //初始化key
        HeConfig.init("YOUR_QWEATHER_PUBLIC_ID", "YOUR_QWEATHER_KEY");
        AppName = getString(R.string.app_name);
    }

    /**
     * Shared by every check, so at most one expiry dialog is meant to be open at a time.
     */
    ConfirmDialog dialog;
    public void checkTokenAndShowLoseDialog(Activity activity) {
        if (activity == null) return;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // With no network or no saved token, no request is sent at all.
        if (!NetUtils.isNetworkAvailable()) return;
        if (TextUtils.isEmpty(Constant.TOKEN())) return;
        // checkToken is awaited for a result, so it runs off the main thread.
        new Thread(()->{
            String token = Constant.TOKEN();
            if (!ApiQ.getInstance().checkToken(token)) {
                activity.runOnUiThread(()->{
                    // Checked again here because another check may have shown the dialog while
                    // this thread waited for the server.
                    if (dialog != null && dialog.isShowing()) return;
                    // Clearing the token first makes later checks stop at the empty-token test
                    // instead of showing the dialog again.
                    Constant.setToken("");
                    dialog = new ConfirmDialog(activity, "您的登录已失效，请重新登录！", ()->{
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        activity.finish();
                    });
                    try {
                        dialog.show();
                    }catch (Exception ignored) {}
                });
                return;
            }
            // Valid token: user details are reloaded with it.
            NetUtils.reloadUserInfo(token);
        }).start();
    }
}
