/*
 * Shows an alarm passed in from a list adapter and lets the user confirm it. Confirming runs a
 * yes/no dialog, then a loading dialog and the confirm request. On success it updates this page
 * and posts the confirmed alarm on EventBus with the list position it came from. An optional
 * message-update call goes out on open, and only its failures are reported, as toasts.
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
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.adapter.AlarmAdapter;
import com.valdanix.electricityplatform.bean.Message;
import com.valdanix.electricityplatform.databinding.ActivityAlarmDetailBinding;
import com.valdanix.electricityplatform.dialog.LoaddingDialog;
import com.valdanix.electricityplatform.dialog.YesOrNoDialog;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.utils.MyTextUtils;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AlarmDetailActivity extends BaseActivity {

    ActivityAlarmDetailBinding binding;
    /**
     * This is the adapter position of the alarm, or -1 when the caller gave none. In that case no
     * EventBus message is posted after confirming.
     */
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding =  DataBindingUtil.setContentView(this, R.layout.activity_alarm_detail);

        Intent intent = getIntent();
        AlarmAdapter.Bean bean = (AlarmAdapter.Bean)intent.getSerializableExtra("bean");
        pos = intent.getIntExtra("pos",-1);
        boolean needUpdate = intent.getBooleanExtra("needUpdate",false);
        // bean must be present. The message is reported as updated only when needUpdate is set and
        // the bean has a messageId.
        if(needUpdate && !TextUtils.isEmpty(bean.messageId)){
            Api.getInstance().updateUserMessage(bean.messageId, new Callback() {
                @Override
                public void onResponse(String response) {

                }

                @Override
                public void onErrorResponse(VolleyError error) {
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
        binding.lbArea.setText(bean.areaName);
        binding.lbDevice.setText(bean.deviceName);
        binding.lbStart.setText(bean.alarmTime);
        binding.lbStation.setText(bean.locationName);
        binding.lbSignalName.setText(bean.signalName);
        binding.lbAlarmData.setText(bean.alarmData);
        binding.lbConfirmTime.setText(bean.confirmTime);
        binding.lbPersonName.setText(bean.personName);
        // A recovery time makes its row visible and hides the confirm button. When it is empty,
        // the row keeps whatever visibility the layout sets.
        if(!TextUtils.isEmpty(bean.recoverTime)){
            binding.lineRecoverTime.setVisibility(View.VISIBLE);
            binding.lbRecoverTime.setText(bean.recoverTime);
            binding.btnOk.setVisibility(View.GONE);
        }
        binding.bar.tvTitle.setText("告警详情");
        binding.bar.ivBack.setOnClickListener(v ->{
            finish();
        });
        // A confirmStatus of 1 hides the confirm button as well, so either condition is enough to
        // hide it.
        if(bean.confirmStatus == 1){
            binding.btnOk.setVisibility(View.GONE);
        }
        binding.btnOk.setOnClickListener(v -> {
            new YesOrNoDialog(getActivity(),"是否确认告警？",() ->{
                // The loading dialog is created per confirm attempt, and both response paths
                // dismiss it before doing anything else.
                LoaddingDialog dialog = new LoaddingDialog(getActivity());
                dialog.show();
                Api.getInstance().confirmAlarm(bean.alarmId, new Callback() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            // The server message is shown as a toast whatever the code. Only code
                            // "1" counts as success.
                            String msg = jsonObject.optString("message");
                            MyToast.show(msg);
                            String code = jsonObject.optString("code");
                            if(TextUtils.equals("1",code)){
                                // The result field is turned back into an adapter bean. That bean
                                // is both posted to listeners and used to refresh the labels here.
                                AlarmAdapter.Bean confirmed = MyTextUtils.getAlarmAdapter_Bean(jsonObject.optString("result"));
                                if(pos >= 0){
                                    // The Message carries the original position so a subscriber
                                    // can replace that row with the confirmed alarm.
                                    EventBus.getDefault().post(new Message(pos,confirmed));
                                }


                                // View changes are posted to the UI thread, whatever thread the
                                // callback runs on.
                                runOnUiThread(()->{
                                    binding.lbConfirmTime.setText(confirmed.confirmTime);
                                    binding.lbPersonName.setText(confirmed.personName);
                                    binding.btnOk.setVisibility(View.GONE);
                                });
                            }



                        }catch (Exception e){
                            // A JSON or conversion failure is only printed. The page keeps its old
                            // values and the button stays visible.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // A ServerError is sent to the app-wide token check. Other errors show a
                        // toast chosen by network state first, then ClientError, then a generic
                        // message.
                        if(error instanceof ServerError){
                            App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                        }else{
                            if(!NetUtils.isNetworkAvailable()){
                                MyToast.show("网络不给力，请稍后重试！");
                            }else if(error instanceof ClientError){
                                MyToast.show("加载失败，接口访问失败！");
                            }else{
                                MyToast.show("加载失败，网络连接异常或者超时！");
                            }

                        }
                    }
                });
            }).show();
        });
    }
}
