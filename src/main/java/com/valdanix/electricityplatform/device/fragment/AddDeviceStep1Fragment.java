/*
 * First step of the add-device flow: shows the host activity's device SN read-only and lets the
 * user edit the device name. On Next, the trimmed name must be 1 to 20 characters long. Only then
 * is it written into the activity's shared device object and the activity advanced, so later steps
 * read the name from there.
 */
package com.valdanix.electricityplatform.device.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.databinding.FragmentAddDeviceStep1Binding;
import com.valdanix.electricityplatform.device.AddDeviceActivity;
import com.valdanix.electricityplatform.utils.MyToast;

public class AddDeviceStep1Fragment extends Fragment implements View.OnClickListener {
    AddDeviceActivity activity;
    private FragmentAddDeviceStep1Binding binding;

    public static AddDeviceStep1Fragment newInstance() {
        return new AddDeviceStep1Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (AddDeviceActivity) getActivity();
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_add_device_step1,container,false);
        binding.btnNext.setOnClickListener(this);
        // Removing the key listener leaves the SN field showing its text but not editable.
        binding.txtSN.setKeyListener(null);
        binding.txtSN.setText(activity.device.SN);
        binding.txtName.setText(activity.device.name);
        binding.txtName.requestFocus();
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        // validation
        String name = binding.txtName.getText().toString().trim();
        if (name.isEmpty()) {
            MyToast.show("请填写设备名称");
            return;
        }

        // Length counts UTF-16 chars after trimming, so 20 characters pass and 21 are rejected.
        if (name.length() > 20) {
            MyToast.show("设备名称限制长度20");
            return;
        }
        // Stored only after both checks pass, so an invalid entry never reaches the shared device
        // object.
        activity.device.name = name;
        activity.nextFragment();
    }
}
