/*
 * Shows the user's reminder setting stored on the server, lets the user toggle it, and opens the
 * system sound settings. onCreate fetches the setting once. The toggle works only after that fetch
 * has finished and while no save is in flight, and it sends the opposite of the current value. The
 * local flag and icon flip only when the server answers with code 1.
 */
package com.valdanix.electricityplatform.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.ClientError;
import com.android.volley.VolleyError;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private View toggleButton;
    /**
     * Set when the first fetch succeeds with code 1 or fails with an error; a different code or a
     * parse failure leaves it false, so the toggle stays blocked.
     */
    boolean dataLoaded = false;
    boolean userSettingRemind = false;
    /**
     * Blocks a second save until the first one answers; both response paths clear it before
     * parsing.
     */
    boolean uploading = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        TextView title = findViewById(R.id.tv_title);
        title.setText("提醒设置");
        toggleButton = findViewById(R.id.tb_tips);
        View nextBtn = findViewById(R.id.layout_sound);
        nextBtn.setOnClickListener(this);
        View ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        ApiQ.getInstance().getUserSettingRemind(new Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    int code = res.optInt("code");
                    if (code == 1) {
                        // The setting is a JSON string nested under "result", where notification 1
                        // means on.
                        res = new JSONObject(res.optString("result"));
                        userSettingRemind = res.optInt("notification") == 1;
                        setIcon();
                        dataLoaded = true;
                    } else {
                        // Any other code is treated as a possibly expired login.
                        App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                    }
                } catch (Exception ignored) {

                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error still marks loading as done, so the toggle then starts from the default
                // off state.
                dataLoaded = true;
                String errMsg;
                if (!NetUtils.isNetworkAvailable()) {
                    errMsg = "网络不给力，请稍后重试！";
                } else if (error instanceof ClientError) {
                    errMsg = "加载失败，接口访问失败！";
                } else {
                    errMsg = "加载失败，网络连接异常或者超时！";
                }
                MyToast.show(errMsg);
            }
        });
    }

    private void setIcon() {
        if (userSettingRemind) {
            toggleButton.setBackgroundResource(R.drawable.vector_switch_on);
        } else {
            toggleButton.setBackgroundResource(R.drawable.vector_switch_off);
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tb_tips:
                if (!dataLoaded) {
                    MyToast.show("请等待APP加载数据");
                    return;
                }
                if (uploading) {
                    MyToast.show("提交中，请稍后…");
                    return;
                }
                uploading = true;
                // Sends "0" to turn reminders off when they are on and "1" otherwise; the local
                // flag flips only after a code 1 reply.
                ApiQ.getInstance().saveUserSettingRemind(userSettingRemind ? "0" : "1", new Callback() {
                    @Override
                    public void onResponse(String response) {
                        uploading = false;
                        try {
                            JSONObject res = new JSONObject(response);
                            int code = res.optInt("code");
                            if (code == 1) {
                                userSettingRemind = !userSettingRemind;
                                setIcon();
                            } else {
                                MyToast.show("保存设置失败！");
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        uploading = false;
                        String errMsg;
                        if (!NetUtils.isNetworkAvailable()) {
                            errMsg = "网络不给力，请稍后重试！";
                        } else if (error instanceof ClientError) {
                            errMsg = "加载失败，接口访问失败！";
                        } else {
                            errMsg = "加载失败，网络连接异常或者超时！";
                        }
                        // Reuses the load-failure messages with the load wording swapped for the
                        // save wording.
                        MyToast.show(errMsg.replace("加载", "保存"));
                    }
                });
                break;
            case R.id.layout_sound:
                // Opens the system sound settings screen.
                Intent gotoVoice = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);
                startActivity(gotoVoice);
                break;
        }
    }
}
