/*
 * Base screen that other activities extend. On creation it paints the status bar white. If no user
 * ID is loaded yet, it also queues a login-token check through App. The splash screen is exempt
 * from that check. Two helpers set the status bar colour, on API 23 and above only.
 */
package com.valdanix.electricityplatform;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.splash.SplashActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.WHITE);
        // An empty USER_ID means user details are not loaded, so the token is checked.
        if (!(this instanceof SplashActivity) && TextUtils.isEmpty(Constant.USER_ID)) {
            // Posting to the main looper runs the check after the current onCreate message has
            // finished.
            new Handler().post(()->{
                App.getInstance().checkTokenAndShowLoseDialog(this);
            });
        }
    }


    /**
     * The light-status-bar flag is set with OR or cleared with AND-NOT, so other visibility flags
     * are kept. True gives dark icons.
     */
    public void setStatusBarColor(int color, boolean blackFont) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.setStatusBarColor(color);
            View decorView = window.getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (blackFont) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }

    /**
     * Changes only the colour and leaves the icon-colour flag as it was.
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.setStatusBarColor(color);
        }
    }

    public Activity getActivity() {
        return this;
    }
}
