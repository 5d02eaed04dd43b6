/*
 * Shows a device's parameter-settings menu, built locally by initData with no network request and
 * a single fixed entry. Tapping a row opens OverloadSettingActivity, passing on the same
 * "deviceId" extra this screen received, and pull-to-refresh is switched off because there is
 * nothing to reload.
 */
package com.valdanix.electricityplatform.box.Airswitch;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.adapter.SettingAdapter;
import com.valdanix.electricityplatform.databinding.ActivityTimingBinding;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity  extends BaseActivity {
    String deviceId;
    private ActivityTimingBinding binding;
    private SettingAdapter  adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_timing, null);
        deviceId=getIntent().getStringExtra("deviceId");
        binding.bar.tvTitle.setText("参数设置");
        binding.bar.ivBack.setOnClickListener(v -> finish());
        // The list is static, so the refresh gesture is disabled.
        binding.swipeRefresh.setEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.rv.setLayoutManager(linearLayoutManager);
        adapter=new SettingAdapter(R.layout.item_setting,initData());
        // The listener ignores position, so every row opens the overload screen; more entries in
        // initData would need a position check here.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Intent intent=new Intent(getActivity(),OverloadSettingActivity.class);
            intent.putExtra("deviceId",deviceId);
            startActivity(intent);
        });
        binding.rv.setAdapter(adapter);
        binding.rv.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * One label per settings row, in display order.
     */
    private List<String> initData(){
        List<String> result =new ArrayList<>();
        result.add("过载设置");
        return result;
    }


}
