/*
 * Lets the user edit the four electricity limits of one device and save them. The device id and
 * the current rows arrive as intent extras from the usage screen, and the rows are shown in an
 * editable list. The submit button calls saveData, which reads the limits back out of the adapter
 * by type and sends them in one request together with Constant.LOCATION_ID. A successful save
 * returns RESULT_OK so the caller reloads. A failure shows a toast, or, for a ServerError, goes to
 * the app's token check.
 */
package com.valdanix.electricityplatform.box.Airswitch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.ClientError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.adapter.ElectricSettingAdapter;
import com.valdanix.electricityplatform.bean.BaseResultBean;
import com.valdanix.electricityplatform.bean.ElectricAdapterBean;
import com.valdanix.electricityplatform.databinding.ActivityElectricSettingBinding;
import com.valdanix.electricityplatform.dialog.LoaddingDialog;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

/**
 * 电量设置
 */
public class ElectricSettingActivity extends BaseActivity {
    private String TAG = ElectricSettingActivity.class.getSimpleName();
    private ActivityElectricSettingBinding binding;

    private String deviceId;
    private ElectricSettingAdapter adapter;
    /**
     * May be null when the caller had not finished loading; the adapter then starts with no rows.
     */
    private ElectricAdapterBean electricBean;

    LoaddingDialog loadding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_electric_setting, null);

        binding.bar.tvTitle.setText("用电量设置");
        binding.bar.ivBack.setOnClickListener((view) -> finish());
        binding.submit.setOnClickListener((view) -> saveData());

        Intent intent = getIntent();
        if (intent != null) {
            deviceId = intent.getStringExtra("deviceId");
            electricBean = (ElectricAdapterBean) intent.getSerializableExtra("ElectricAdapterBean");
        }

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        binding.rv.setLayoutManager(llm);
        // the bean is missing when the settings are opened before the data has loaded
        adapter = new ElectricSettingAdapter(R.layout.item_electric_setting,
                electricBean != null ? electricBean.getElectricBeanList() : null);
        binding.rv.setAdapter(adapter);
        binding.rv.setItemAnimator(new DefaultItemAnimator());

        // Created once and reused for every save; it is shown at the start of saveData and
        // dismissed in both callbacks.
        loadding = new LoaddingDialog(this, "保存中，请稍后…");
    }


    /**
     * Limits are read from the adapter's current rows, so the values edited in the list are the
     * ones sent.
     */
    private void saveData() {
        loadding.show();

        // A type with no row is sent as 0, and if two rows share a type, the later row wins.
        int month = 0, quarter = 0, year = 0, total = 0;
        if (adapter != null && adapter.getData() != null) {
            for (ElectricAdapterBean.ElectricBean electricBean : adapter.getData()) {
                int electricType = electricBean.getElectricType();
                // The cast drops any fraction, so a limit of 12.7 is sent as 12.
                int electricLimit = (int) electricBean.getElectricLimit();
                if (electricType == ElectricAdapterBean.ELECTRIC_MONTH) month = electricLimit;
                if (electricType == ElectricAdapterBean.ELECTRIC_QUARTER) quarter = electricLimit;
                if (electricType == ElectricAdapterBean.ELECTRIC_YEAR) year = electricLimit;
                if (electricType == ElectricAdapterBean.ELECTRIC_TOTAL) total = electricLimit;
            }
        }
        Log.i(TAG, "monthBattery = " + month + ", " + quarter + ", " + year + ", " + total);

        Api.getInstance().electricSaveOrUpdate(deviceId, Constant.LOCATION_ID, month, quarter, year, total, new Callback() {
            @Override
            public void onResponse(String json) {
                loadding.dismiss();
                try {
                    BaseResultBean<Boolean> bean = new Gson().fromJson(json, new TypeToken<BaseResultBean<Boolean>>() {
                    }.getType());
                    // Only the exact code "success" counts; any other code shows the server's
                    // message and keeps the screen open.
                    if (bean.code.equals("success")) {
                        MyToast.show("设置成功");
                        // Closes one second after the toast; the RESULT_OK it returns, under
                        // request code 4, is what makes ElectricManagerActivity reload its rows.
                        new Handler().postDelayed(() -> {
                            Intent intent = getIntent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }, 1000);
                    } else {
                        MyToast.show(bean.message);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadding.dismiss();
                // ServerError goes to the token check with no toast, and every other error gets a
                // connectivity-based message, as on the other screens.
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
