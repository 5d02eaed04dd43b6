/*
 * Shows a read-only detail page for a historical alarm. The alarm arrives as a serialized row
 * object under the intent extra "bean", and each of its fields is copied into its own label.
 * Nothing is fetched or changed, and the back arrow only closes the page.
 */
package com.valdanix.electricityplatform.alarm;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.HistoryAlarmBean;
import com.valdanix.electricityplatform.databinding.ActivityAlarmDetail2Binding;

public class AlarmDetail2Activity extends BaseActivity {
    ActivityAlarmDetail2Binding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding =  DataBindingUtil.setContentView(this, R.layout.activity_alarm_detail2);
        // The caller must put a HistoryAlarmBean.DataEntity.RowsEntity under "bean". Every label
        // below reads from this object.
        HistoryAlarmBean.DataEntity.RowsEntity bean = (HistoryAlarmBean.DataEntity.RowsEntity)getIntent().getSerializableExtra("bean");
        binding.lbArea.setText(bean.parentLocationName);
        binding.lbDevice.setText(bean.deviceName);
        binding.lbStart.setText(bean.alarmTime);
        binding.lbStation.setText(bean.locationName);
        binding.lbSignalName.setText(bean.signalName);
        binding.lbAlarmData.setText(bean.alarmData);
        binding.lbConfirmTime.setText(bean.confirmTime);
        binding.lbPersonName.setText(bean.personName);
        // The recovery time row is filled in every time, even when the alarm has not recovered.
        binding.lbRecoverTime.setText(bean.recoverTime);

        binding.bar.tvTitle.setText("告警详情");
        binding.bar.ivBack.setOnClickListener(v ->{
            finish();
        });
    }
}
