/*
 * Shows an electricity-usage overrun warning, fetched by alarm id. The page starts with a hint
 * text visible and the main panel hidden. It swaps them only after the response is parsed and
 * bound. When the intent asks for it, the related user message is first reported as updated
 * through Api. That call runs independently of the alarm fetch through ApiQ, and its outcome only
 * produces toasts.
 */
package com.valdanix.electricityplatform.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.android.volley.ClientError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.ElectricAlertBean;
import com.valdanix.electricityplatform.databinding.ActivityAlarmDetail3Binding;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.utils.ByteUtils;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

public class AlarmDetail3Activity extends BaseActivity {

    ActivityAlarmDetail3Binding binding;
    String alarmId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding =  DataBindingUtil.setContentView(this, R.layout.activity_alarm_detail3);
        // Only the hint is visible until a successful parse. On any failure the hint stays and
        // shows the error text instead.
        binding.txtHint.setVisibility(View.VISIBLE);
        binding.main.setVisibility(View.GONE);
        binding.bar.tvTitle.setText("电量超限预警");
        binding.bar.ivBack.setOnClickListener(v ->{
            finish();
        });
        Intent intent = getIntent();
        alarmId = intent.getStringExtra("alarmId");
        String content = intent.getStringExtra("content");
        String messageId = intent.getStringExtra("messageId");
        // Without an alarm id there is nothing to load, so the page shows a toast and closes
        // before any request is sent.
        if(TextUtils.isEmpty(alarmId)){
            MyToast.show("参数有误");
            finish();
            return;
        }

        boolean needUpdate = intent.getBooleanExtra("needUpdate",false);
        // The message is reported only when the caller sets needUpdate and also supplies a
        // non-empty messageId. A success response is ignored.
        if(needUpdate && !TextUtils.isEmpty(messageId)){
            Api.getInstance().updateUserMessage(messageId, new Callback() {
                @Override
                public void onResponse(String response) {

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The checks run in order: no network first, then a ClientError, then every
                    // other error. An offline ClientError therefore shows the network message.
                    if(!NetUtils.isNetworkAvailable()){
                        MyToast.show("网络不给力，请稍后重试！");
                    }else if(error instanceof ClientError){
                        MyToast.show("加载失败，接口访问失败！");
                    }else{
                        MyToast.show("加载失败，网络连接异常或者超时！");
                    }
                }
            });
        }

        ApiQ.getInstance().getElectricAlarmById(alarmId, new Callback() {
            @Override
            public void onResponse(String response) {
                // Only a body starting with "{" is treated as a JSON object. An empty body or any
                // other shape shows a toast and closes the page.
                if(TextUtils.isEmpty(response) || !response.startsWith("{")){
                    MyToast.show("程序发生错误，数据有误");
                    finish();
                    return;
                }
                try{
                    ElectricAlertBean bean = new Gson().fromJson(response,ElectricAlertBean.class);

                    // The label defaults to total usage. batteryType 2, 3 and 4 pick yearly,
                    // quarterly and monthly usage. For example, batteryType 3 gives the quarterly
                    // label, which feeds both the title and the third caption below. Any other
                    // value keeps the total label.
                    String usageLabel = "总用电量";
                    switch (bean.batteryType){
                        case 2:
                            usageLabel = "年用电量";
                            break;
                        case 3:
                            usageLabel = "季用电量";
                            break;
                        case 4:
                            usageLabel = "月用电量";
                            break;
                    }
                    binding.tvTitle.setText(usageLabel+"超限预警");
                    binding.tvTime.setText(bean.startTime);
                    binding.tvContent.setText(content);
                    binding.lbPercent.setText(bean.usedRate+"%");
                    binding.lbTotal.setText(bean.setBattery);
                    binding.lbUsed.setText(bean.usedBattery);
                    binding.ivDevice.setImageResource(ByteUtils.getResourceFromType(bean.electricType));
                    // The three captions are joined with line breaks so they line up with the
                    // used, set and percent values shown beside them.
                    binding.name.setText("已使用电量：\n设置"+usageLabel+"：\n使用百分比：");

                    binding.txtHint.setVisibility(View.GONE);
                    binding.main.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    // A parse or binding failure leaves the main panel hidden and puts the
                    // exception message in the hint.
                    binding.txtHint.setText(e.getMessage());
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A ServerError goes to the app-wide token check and leaves the hint unchanged.
                // Other errors pick a hint message in the same order as the message update above.
                if(error instanceof ServerError){
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }else{
                    String msg = "";
                    if(!NetUtils.isNetworkAvailable()){
                        msg = "网络不给力，请稍后重试！";
                    }else if(error instanceof ClientError){
                        msg = "加载失败，接口访问失败！";
                    }else{
                        msg = "加载失败，网络连接异常或者超时！";
                    }
                    binding.txtHint.setText(msg);
                }
            }
        });

    }
}
