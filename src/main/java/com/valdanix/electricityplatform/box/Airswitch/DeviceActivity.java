/*
 * Shows the extended details of one device whose id arrives in the "deviceId" intent extra,
 * loading them once on creation and again on each pull-to-refresh through loadData. Every response
 * first hides both detail sections. It then fills the common fields and reveals at most one
 * section, chosen by the transDevice string: the gateway section for the MQTT client value or the
 * direct-connect section for the Modbus TCP value. A failure either goes to the app's token check,
 * for a ServerError, or shows a toast whose text depends on connectivity and error type.
 */
package com.valdanix.electricityplatform.box.Airswitch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.ClientError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.databinding.ActivityAirswitchDeviceBinding;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import org.json.JSONObject;

public class DeviceActivity extends BaseActivity {
    ActivityAirswitchDeviceBinding binding;
    /**
     * Read once in onCreate; every later request passes this same value to getExtendInfo.
     */
    String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_airswitch_device);

        ((TextView) findViewById(R.id.tv_title)).setText("设备信息");
        deviceId = getIntent().getStringExtra("deviceId");

        binding.bar.ivBack.setOnClickListener((view) -> finish());
        // Passing the layout lets the callback stop its spinner; the first load passes null
        // because no refresh gesture started it.
        binding.swipeRefresh.setOnRefreshListener(() -> loadData(binding.swipeRefresh));

        loadData(null);
    }


    /**
     * swipe_refresh is null for the initial load and is the refresh layout otherwise; both
     * callbacks stop its spinner before anything else, so it also stops when parsing fails.
     */
    private void loadData(SwipeRefreshLayout swipe_refresh) {
        Api.getInstance().getExtendInfo(deviceId, new Callback() {
            @Override
            public void onResponse(String response) {
                if (swipe_refresh != null) swipe_refresh.setRefreshing(false);
                try {
                    // Both sections are hidden up front, so a refresh that returns a different or
                    // empty transDevice does not leave the previous section showing.
                    binding.layoutGate.setVisibility(View.GONE);
                    binding.layoutDevice.setVisibility(View.GONE);

                    JSONObject json = new JSONObject(response);
                    final String transDevice = json.optString("transDevice");
                    // With an empty transDevice the common fields keep whatever text they had, and
                    // both sections stay hidden.
                    if (!TextUtils.isEmpty(transDevice)) {
                        binding.name.setText(json.optString("deviceName"));
                        binding.code.setText(json.optString("deviceCode"));
                        binding.type.setText(json.optString("modelName"));
                        binding.board.setText(json.optString("templateName"));
                        binding.company.setText(json.optString("manufacturer"));
                        binding.mode.setText(json.optString("netmode"));
                        binding.ip.setText(json.optString("serverIp"));
                        binding.trans.setText(json.optString("transDevice"));

                        // Only these two exact strings select a section; any other non-empty value
                        // shows the common fields alone.
                        if (TextUtils.equals(transDevice, "MQTT_CLIENT网络")) {
                            // 网关设备
                            binding.layoutGate.setVisibility(View.VISIBLE);
                            binding.layoutDevice.setVisibility(View.GONE);

                            // sn and virtual are both filled from deviceAddrCode, and deviceSn is
                            // filled from version.
                            binding.sn.setText(json.optString("deviceAddrCode"));
                            binding.mqttip.setText(json.optString("deviceIp"));
                            binding.port.setText(json.optString("devicePort"));
                            binding.account.setText(json.optString("phoneNumber"));
                            binding.virtual.setText(json.optString("deviceAddrCode"));
                            binding.serialPort.setText(json.optString("serialNo"));
                            binding.deviceSn.setText(json.optString("version"));

                        } else if (TextUtils.equals(transDevice, "Modbus_TCP_1ToN网络")) {
                            // 直连设备
                            binding.layoutGate.setVisibility(View.GONE);
                            binding.layoutDevice.setVisibility(View.VISIBLE);

                            binding.machineCode.setText(json.optString("fsuCode"));
                            binding.virtual2.setText(json.optString("deviceAddrCode"));
                            binding.serialPort2.setText(json.optString("serialNo"));
                            binding.ip2.setText(json.optString("deviceIp"));
                            binding.devicePort.setText(json.optString("devicePort"));
                        }
                    }

                } catch (Exception e) {
                    // A malformed body is only logged; the spinner was already stopped and the
                    // views keep whatever state was set before the exception.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (swipe_refresh != null) swipe_refresh.setRefreshing(false);
                // A ServerError goes to the app-wide token check with no toast. Every other error
                // shows one message, picked first by connectivity and then by ClientError;
                // timeouts and other failures share the last text.
                if (error instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                } else {
                    String msg;
                    if (!NetUtils.isNetworkAvailable()) msg = "网络不给力，请稍后重试！";
                    else if (error instanceof ClientError) msg = "加载失败，接口访问失败！";
                    else msg = "加载失败，网络连接异常或者超时！";
                    MyToast.show(msg);
                }
            }
        });
    }
}
