/*
 * Launch screen that shows an animated logo, then clears the session token in both memory and
 * storage. After DELAY_TIME a check opens MainActivity if a token has been set again by then, or
 * LoginActivity if not. If the keep-password option is on, a background thread meanwhile verifies
 * the token saved earlier, or logs in again with the stored account and password. A relaunch that
 * only brings the existing task to the front skips all of this.
 */
package com.valdanix.electricityplatform.splash;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.MainActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.login.LoginActivity;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.DisplayUtils;
import com.valdanix.electricityplatform.utils.MyTextUtils;
import com.valdanix.electricityplatform.utils.NetUtils;
import com.valdanix.electricityplatform.utils.SPUtils;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    /**
     * Delay in milliseconds before checkToken runs.
     */
    private static final int DELAY_TIME = 3000;
    SPUtils spUtils = SPUtils.getInstance();
    String token;
    Handler handler = new Handler();

    /**
     * Runs on the main thread through the handler. finish() removes the splash screen, so Back
     * from the next screen does not return to it.
     */
    Runnable checkToken = () -> {
        if(Constant.TOKEN().length()>0) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

        finish();
    };

    @Override
    protected void onDestroy() {
        // Removes the pending check so it cannot start an activity after this screen has been
        // destroyed.
        handler.removeCallbacks(checkToken);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 应用已在后台运行时被重新带到前台，不再重复显示启动页
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
            DisplayUtils.INSTANCE.getNavigationBarHeight(this);

            // Scales the density so 360 dp spans the full screen width; for example, a width of
            // 1080 px gives a density of 3.0. Setting scaledDensity to the same value makes sp
            // match dp, ignoring the font-scale setting.
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            displayMetrics.density = displayMetrics.widthPixels / 360f;
            displayMetrics.scaledDensity = displayMetrics.density;

            setContentView(R.layout.activity_splash);
            setStatusBarColor(Color.TRANSPARENT, false);

            ImageView imageView = findViewById(R.id.flashLogo);
            Drawable background = imageView.getBackground();
            ((AnimationDrawable) background).start();

            // The saved token must be read before the next line clears it. Otherwise the
            // background thread would only ever see an empty value.
            token = spUtils.getString("token");
            Constant.setToken("");
            handler.postDelayed(checkToken, DELAY_TIME);

            NetUtils.reSetServerIP();

            boolean isKeepPassword = spUtils.getBoolean("isKeepPassword");
            if(isKeepPassword){
                // Runs apart from the main thread because Android does not allow network calls
                // there.
                new Thread(() -> {
                    // With no saved token nothing is restored, so the delayed check sends the user
                    // to login.
                    if (!TextUtils.isEmpty(token)) {
                        if (ApiQ.getInstance().checkToken(token)) {
                            NetUtils.reloadUserInfo(token);
                        } else {
                            String name = spUtils.getString("account");
                            // Each account's password is stored under the account name followed by
                            // "_password".
                            String pwd = spUtils.getString(name + "_" + "password");
                            Object login = ApiQ.getInstance().login(name, pwd, Constant.registrationID);
                            try {
                                JSONObject data = new JSONObject(login.toString());
                                // A response without userToken counts as a failed login. The token
                                // stays empty, so the delayed check opens the login screen.
                                if (!data.has("userToken")) {
                                    return;
                                }
                                MyTextUtils.saveLoginInfo(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }
        else{
            finish();
        }

    }


}
