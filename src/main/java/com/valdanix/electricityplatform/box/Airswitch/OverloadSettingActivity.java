/*
 * Edits one device's overload settings: action value, alarm value, time factor and handling way,
 * always passing "1" as the third request argument. On open, getData fetches the stored settings
 * and fills the fields. The read button asks the device to report through readOverload, then the
 * getData runnable polls findOverload every 5 seconds until the returned signalTime changes. The
 * handler, current, cancel and signalTime fields are shared between that request, the poll
 * runnable, the cancel dialog and onDestroy. Submit validates the fields and sends them through
 * setOverload, closing the screen one second after success.
 */
package com.valdanix.electricityplatform.box.Airswitch;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import androidx.databinding.DataBindingUtil;

import com.android.volley.ClientError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.databinding.ActivityOverloadSettingBinding;
import com.valdanix.electricityplatform.dialog.LoaddingWithCancelDialog;
import com.valdanix.electricityplatform.dialog.SingleChoiceDialog;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.MyLog;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 过载设置
 */
public class OverloadSettingActivity extends BaseActivity {
    private ActivityOverloadSettingBinding binding;
    private String deviceId;
    /**
     * Created without a looper, this handler posts to the thread that builds the activity, so the
     * poll runnable runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * current counts poll runs and total bounds them. The runnable polls while current is 0
     * through 24, so up to 25 requests at 5-second gaps, then fails on the run at about 125
     * seconds.
     */
    private int current;
    private int total = 24;
    LoaddingWithCancelDialog readingDialog;
    LoaddingWithCancelDialog loadding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_overload_setting, null);
        deviceId = getIntent().getStringExtra("deviceId");
        binding.bar.tvTitle.setText("过载设置");
        binding.bar.ivBack.setOnClickListener(v -> {
            finish();
        });
        binding.tvMore.setOnClickListener(v -> {
            readData();
        });
        binding.submit.setOnClickListener(v -> {
            submitData();
        });
        binding.llType.setOnClickListener(v -> {
            showChooseDialog();
        });
        // Cancelling the read dialog drops any pending poll and sets cancel, so responses already
        // in flight are ignored.
        readingDialog = new LoaddingWithCancelDialog(this, "读取中，请稍后…", () -> {
            handler.removeCallbacks(getData);
            cancel = true;
        });
        loadding = new LoaddingWithCancelDialog(this, "下发中，请稍后…", null);
        binding.etActionValue.addTextChangedListener(textWatcher);
        binding.etAlarmValue.addTextChangedListener(textWatcher);
        binding.etTimeValue.addTextChangedListener(textWatcher);
        getData();
    }

    /**
     * cancel is set by the read dialog's cancel action and by onDestroy, and cleared when a new
     * read starts. getData callbacks and the poll runnable stop when it is set.
     */
    boolean cancel = false;
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A field whose whole text is "0" is emptied at once, so a lone zero, or a zero typed
            // first into an empty field, cannot stay.
            if (editable.length() == 1 && editable.charAt(0) == '0') {
                editable.clear();
            }
        }
    };

    private void readData() {
        cancel = false;
        if (!readingDialog.isShowing()) {
            readingDialog.show();
        }
        Api.getInstance().readOverload(deviceId, "1", new Callback() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("message");
                    // The result is the single character after the first full-width colon in the
                    // message, and "0" counts as failure. With no colon, indexOf gives -1 and the
                    // first character is taken. An empty message throws and lands in the catch,
                    // which closes the dialog.
                    int index = msg.indexOf("：");
                    String result = msg.substring(index + 1, index + 2);
                    if (!success || result.equals("0")) {
                        if (!cancel) {
                            MyToast.show("读取失败");
                        }
                        readingDialog.dismiss();
                    } else if (!cancel) {
                        // removeCallbacks before post keeps a repeated read from running two poll
                        // chains at once; a read cancelled or closed meanwhile starts none.
                        current = 0;
                        cancel = false;
                        handler.removeCallbacks(getData);
                        handler.post(getData);
                    }
                } catch (Exception e) {
                    if (!cancel) {
                        // Parse failures are only written to the log; the user just sees the
                        // dialog close.
                        MyLog.Write("读取失败：" + e.toString());
                    }
                    readingDialog.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                readingDialog.dismiss();
                MyToast.show(!NetUtils.isNetworkAvailable() ? "网络不给力，请稍后重试！" : volleyError instanceof ClientError ?
                        "加载失败，接口访问失败！" : "加载失败，网络连接异常或者超时！");
                if (volleyError instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });
    }

    /**
     * Stopping the poll and setting cancel keeps late network callbacks from touching a destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        readingDialog.dismiss();
        handler.removeCallbacks(getData);
        cancel = true;
    }

    Runnable getData = new Runnable() {
        @Override
        public void run() {
            // The run after the last allowed poll reports failure and ends the chain without
            // re-posting.
            if (current > total || cancel) {
                MyToast.show("读取失败。");
                Log.d("TTTTTT", "读取失败。");
                readingDialog.dismiss();
                return;
            }
            // Each run fires one request and re-posts itself. A changed signalTime in getData
            // removes the pending run to stop the chain.
            getData();
            handler.postDelayed(this, 5000L);
            current++;
        }
    };
    /**
     * signalTime is the last report time seen and stays null until a response with rows arrives.
     * If that first response has no time, the placeholder text "signalTime" is stored, so any
     * later non-empty time counts as a change.
     */
    private String signalTime;

    /**
     * getValue drops the last character of a non-empty value, for example "123" becomes "12". Null
     * or empty gives "".
     */
    private String getValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            return value.substring(0, value.length() - 1);
        }
        return "";
    }

    private void getData() {
        Api.getInstance().findOverload(Constant.LOCATION_ID, deviceId, "1", new Callback() {
            @Override
            public void onResponse(String response) {
                if (cancel) {
                    return;
                }
                try {
                    JSONObject root = new JSONObject(response);
                    JSONArray dataList = root.getJSONArray("rows");
                    if (dataList != null && dataList.length() > 0) {
                        JSONObject data = dataList.getJSONObject(0);
                        String newSignalTime = data.isNull("signalTime") ? null : data.optString("signalTime");
                        String issueStatus = data.isNull("issueStatus") ? null : data.optString("issueStatus");
                        Log.d("TTTTTT", String.format("signalTime=%s newSignalTime=%s issueStatus=%s alarmValue=%s", signalTime, newSignalTime, issueStatus, data.optString("alarmValue")));
                        // Fields are filled on the first response, when signalTime is empty, or
                        // when a new non-empty time differs from the stored one. For example, the
                        // load in onCreate stores T1; a poll returning T1 is ignored, and one
                        // returning T2 shows success and ends the read. If the first load had no
                        // rows, the first poll is treated as that initial fill, with no success
                        // toast.
                        if (TextUtils.isEmpty(signalTime) || (!TextUtils.isEmpty(signalTime) && !TextUtils.isEmpty(newSignalTime) && !TextUtils.equals(signalTime, newSignalTime))) {
                            if (!TextUtils.isEmpty(signalTime)) {
                                MyToast.show("读取成功。");
                                Log.d("TTTTTT", "读取成功。");
                                handler.removeCallbacks(getData);
                                readingDialog.dismiss();
                            }
                            if (TextUtils.isEmpty(signalTime) && TextUtils.isEmpty(newSignalTime)) {
                                signalTime = "signalTime";
                            } else {
                                signalTime = newSignalTime;
                            }
                            // A JSON null gives null text, which clears the matching field instead
                            // of keeping its old value.
                            String alarmValue = data.isNull("alarmValue") ? null : getValue(data.optString("alarmValue"));
                            String actionValue = data.isNull("actionValue") ? null : getValue(data.optString("actionValue"));
                            String timeValue = data.isNull("timeFactor") ? null : getValue(data.optString("timeFactor"));
                            binding.etAlarmValue.setText(alarmValue);
                            binding.etActionValue.setText(actionValue);
                            binding.etTimeValue.setText(timeValue);
                            String type = data.isNull("handleWay") ? null : data.optString("handleWay");
                            // A missing handling way leaves the current choice in place, so
                            // getType may still return -1 for it.
                            if (!TextUtils.isEmpty(type)) {
                                binding.tvType.setText(type);
                            }
                        }
                    }
                } catch (Exception e) {
                    MyLog.Write("读取失败：" + e.toString());
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (cancel) {
                    return;
                }
                MyToast.show(!NetUtils.isNetworkAvailable() ? "网络不给力，请稍后重试！" : volleyError instanceof ClientError ?
                        "加载失败，接口访问失败！" : "加载失败，网络连接异常或者超时！");
                if (volleyError instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });
    }

    /**
     * Checks run in order: action value, alarm value, time factor, then handling way. Only the
     * first failure is shown, and nothing is sent until all pass.
     */
    private void submitData() {
        String actionValue = binding.etActionValue.getText().toString();
        String alarmValue = binding.etAlarmValue.getText().toString();
        String timeValue = binding.etTimeValue.getText().toString();
        if (TextUtils.isEmpty(actionValue)) {
            MyToast.show("请输入动作值");
            return;
        }
        if (TextUtils.isEmpty(alarmValue)) {
            MyToast.show("请输入报警值");
            return;
        }
        if (TextUtils.isEmpty(timeValue)) {
            MyToast.show("请输入时间系数");
            return;
        }
        int type = getType(binding.tvType.getText());
        if (type < 0) {
            MyToast.show("请选择处理方式");
            return;
        }
        if (!loadding.isShowing()) {
            loadding.show();
        }
        // The handling way is sent as its index in items, for example "跳闸" is sent as "2".
        Api.getInstance().setOverload(deviceId, "1", actionValue, alarmValue, timeValue, String.valueOf(type), new Callback() {
            @Override
            public void onResponse(String json) {
                loadding.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("message");
                    // The reply is judged the same way as in readData: the character after the
                    // first full-width colon, where "0" means failure.
                    int index = msg.indexOf("：");
                    String result = msg.substring(index + 1, index + 2);
                    if (!success || result.equals("0")) {
                        MyToast.show("下发失败");
                    } else {
                        MyToast.show("下发成功");
                        handler.postDelayed(() -> {
                            OverloadSettingActivity.this.finish();
                        }, 1000L);
                    }
                } catch (Exception e) {
                    MyLog.Write("下发失败：" + e.toString());
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadding.dismiss();
                MyToast.show(!NetUtils.isNetworkAvailable() ? "网络不给力，请稍后重试！" : volleyError instanceof ClientError ?
                        "加载失败，接口访问失败！" : "加载失败，网络连接异常或者超时！");
                if (volleyError instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });
    }

    /**
     * The order of items sets the number sent for each handling way, so reordering it changes what
     * is submitted.
     */
    final String[] items = {"关闭保护", "报警", "跳闸", "报警+跳闸"};

    /**
     * Returns the index of the exact matching label, or -1 when the text matches none, such as
     * before any way has been chosen.
     */
    private int getType(CharSequence chars) {
        for (int i = 0; i < items.length; i++) {
            if (TextUtils.equals(chars, items[i])) {
                return i;
            }
        }
        return -1;
    }

    private void showChooseDialog() {
        // The dialog opens with the current way preselected, or with none when getType returns -1.
        int type = getType(binding.tvType.getText());
        new SingleChoiceDialog(this, "", items, type, (dialogInterface, i) -> {
            binding.tvType.setText(items[i]);
        }).show();
    }
}
