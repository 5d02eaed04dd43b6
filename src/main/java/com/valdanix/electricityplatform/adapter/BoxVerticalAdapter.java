/*
 * Lists circuit boxes inside a fragment. Each row shows the box name, its device count, and an
 * icon and status text chosen from the connection type and the online and alarm flags. Tapping a
 * row opens BoxActivity for that box through the fragment, with request code 5.
 */
package com.valdanix.electricityplatform.adapter;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.BoxDataBean;
import com.valdanix.electricityplatform.box.BoxActivity;
import com.valdanix.electricityplatform.network.Constant;

import java.util.List;

public class BoxVerticalAdapter
        extends BaseQuickAdapter<BoxDataBean.BoxData, BaseViewHolder> {

    Fragment fragment;

    public BoxVerticalAdapter(Fragment fragment, int layoutResId, List<BoxDataBean.BoxData> data) {
        super(layoutResId, data);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder holder, BoxDataBean.BoxData data) {
        holder.setText(R.id.tv_name, data.boxName);//名称

        // Only the exact text "无线" counts as wireless. Any other value, including null, is treated
        // as wired.
        boolean isWire = !TextUtils.equals(data.connectType, "无线");//true有线 false无线
        String status;//状态
        int icon;//图标
        int color;  //状态字体颜色
        // Offline takes precedence: isAlarm is ignored when isOnline is false. For example,
        // offline with an alarm shows "离线" in grey with the offline icon.
        if (data.isOnline) {
            if (data.isAlarm) {
                icon = isWire ? R.drawable.vector_box_wire_alarm : R.drawable.vector_box_wifi_alarm;
                status = "告警";
                color = Constant.colorAlarm;
            } else {
                icon = isWire ? R.drawable.vector_box_wire_line : R.drawable.vector_box_wifi_line;
                status = "在线";
                color = Constant.colorOnline;
            }
        } else {
            icon = isWire ? R.drawable.vector_box_wire_offline : R.drawable.vector_box_wifi_offline;
            status = "离线";
            color = Constant.colorGrey;
        }

        //状态
        holder.setBackgroundResource(R.id.iv_box, icon);
        holder.setText(R.id.tv_status, status);
        holder.setTextColor(R.id.tv_status, color);
        //设备数量
        holder.setText(R.id.tv_device_num, data.deviceCount);

        //点击事件
        holder.itemView.setOnClickListener(v -> {
            //跳转到查看回路下具体设备的活动
            Intent intent = new Intent(fragment.getContext(), BoxActivity.class);
            intent.putExtra("locationId", data.locationId);
            intent.putExtra("boxName", data.boxName);
            intent.putExtra("isCommonly", data.isCommonly);
            // Started from the fragment, not the activity, so the result with request code 5 is
            // delivered to the fragment's onActivityResult.
            fragment.startActivityForResult(intent, 5);
        });
    }
}
