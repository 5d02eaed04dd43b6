/*
 * Shows the devices of one circuit box, using one item type (2) with the item_device layout. Each
 * row shows the name, a status text coloured for offline, online or alarm, a device icon, and a
 * switch button. The button is shown only when the switch state is known and the device is online.
 * Tapping it asks for confirmation, shows a single shared loading dialog, and sends
 * Api.remoteControll with the opposite state. On success it updates the row's data and icons in
 * place. Tapping the row opens AirswitchActivity for a plain device. For a gateway, it first
 * fetches gateway info by version, then opens GatewayActivity; both screens use request code 4.
 */
package com.valdanix.electricityplatform.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.DeviceBean;
import com.valdanix.electricityplatform.bean.GateDeviceBean;
import com.valdanix.electricityplatform.box.AirswitchActivity;
import com.valdanix.electricityplatform.box.GatewayActivity;
import com.valdanix.electricityplatform.dialog.LoaddingDialog;
import com.valdanix.electricityplatform.dialog.YesOrNoDialog;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.ByteUtils;
import com.valdanix.electricityplatform.utils.MyToast;

import org.json.JSONObject;

import java.util.List;

/**
 * 回路内显示开关的设备适配器
 */
public class BoxMultipleItemAdapter
        extends BaseMultiItemQuickAdapter<BoxMultipleItemAdapter.Bean, BaseViewHolder> implements LoadMoreModule {

    /**
     * getItemType returns type directly, and only type 2 has a layout registered here.
     */
    public static class Bean implements MultiItemEntity {
        public int type;
        public DeviceBean.DataEntity.RowsEntity rowsEntity;

        @Override
        public int getItemType() {
            return type;
        }
    }

    Activity activity;
    /**
     * Shared by all rows, so at most one loading dialog is shown at a time, whichever switch sent
     * the command.
     */
    LoaddingDialog loadding;

    public BoxMultipleItemAdapter(Activity activity, List<Bean> data) {
        super(data);
        this.activity = activity;

        addItemType(2, R.layout.item_device);
    }

    private void showLoaddingDialog() {
        // If a dialog is already showing, no second one is created. Later calls then reuse it, and
        // any callback's hide dismisses it.
        if (loadding != null && loadding.isShowing()) {
            return;
        }
        loadding = new LoaddingDialog(activity, "指令正在下发中");
        loadding.show();
    }

    final void hideLoaddingDialog() {
        if (loadding != null) {
            loadding.dismiss();
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Bean param) {
        //数据bean
        DeviceBean.DataEntity.RowsEntity rowsEntity = param.rowsEntity;

        holder.setText(R.id.tv_name, rowsEntity.deviceName);//名称
        holder.setText(R.id.tv_status, rowsEntity.deviceStatus);//状态
        //合闸状态
        boolean isOffLine = TextUtils.equals(rowsEntity.deviceStatus, "离线");
        // An offline device is always treated as off, whatever switchStatus says, so its icon uses
        // the off image.
        boolean isSwitchOn = !isOffLine && TextUtils.equals(rowsEntity.switchStatus, "1");
        //状态字体颜色
        if (isOffLine) {
            holder.setTextColor(R.id.tv_status, Constant.colorGrey);
        } else if (TextUtils.equals(rowsEntity.deviceStatus, "在线")) {
            holder.setTextColor(R.id.tv_status, Constant.colorOnline);
        } else if (TextUtils.equals(rowsEntity.deviceStatus, "告警")) {
            holder.setTextColor(R.id.tv_status, Constant.colorAlarm);
        }

        //开关
        boolean invisible = TextUtils.isEmpty(rowsEntity.switchStatus) ||
                rowsEntity.switchStatus.equals("null") ||
                isOffLine;
        // The button is hidden when switchStatus is empty, is the literal text "null", or the
        // device is offline. INVISIBLE keeps its space so the row layout does not shift.
        if (invisible) {
            holder.getView(R.id.tb_device).setVisibility(View.INVISIBLE);
        } else {
            holder.getView(R.id.tb_device).setVisibility(View.VISIBLE);
            if (isSwitchOn) {
                holder.getView(R.id.tb_device).setBackgroundResource(R.drawable.vector_switch_on);
            } else {
                holder.getView(R.id.tb_device).setBackgroundResource(R.drawable.vector_switch_off);
            }

            holder.getView(R.id.tb_device).setOnClickListener(v -> {
                if (isOffLine) {
                    MyToast.show("设备离线，不能下发指令！");
                    return;
                }

                // The target state is the opposite of the current one, read at click time. "1"
                // sends "0" (分闸), and anything else sends "1" (合闸). Because success writes the new
                // value back, the next tap toggles the other way.
                boolean willBeSwitchOn = !TextUtils.equals(rowsEntity.switchStatus, "1");
                String commandType = willBeSwitchOn ? "合闸" : "分闸";
                YesOrNoDialog dialog = new YesOrNoDialog(activity, "是否确认要进行“" + commandType + "”操作？", () -> {
                    // Shown only after the user agrees. Both callbacks hide it, so it does not
                    // outlive the request.
                    showLoaddingDialog();

                    //远程控制
                    Api.getInstance().remoteControll(rowsEntity.deviceCode,
                            rowsEntity.deviceId,
                            willBeSwitchOn ? "1" : "0",
                            commandType,
                            commandType,
                            rowsEntity.deviceFeature,
                            new Callback() {
                                @Override
                                public void onResponse(String response) {
                                    // Hidden before parsing, so a malformed reply also dismisses
                                    // the dialog.
                                    hideLoaddingDialog();

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // A missing "success" field reads as false, which shows
                                        // the server's message.
                                        boolean result = jsonObject.optBoolean("success");
                                        if (result) {
                                            //修改图标
                                            if (!willBeSwitchOn) {
                                                // The new state is written to rowsEntity, so a later
                                                // rebind of this row draws the same switch image.
                                                rowsEntity.switchStatus = "0";
                                                holder.getView(R.id.tb_device).setBackgroundResource(R.drawable.vector_switch_off);
                                            } else {
                                                rowsEntity.switchStatus = "1";
                                                holder.getView(R.id.tb_device).setBackgroundResource(R.drawable.vector_switch_on);
                                            }
                                            // The device icon is redrawn for the new state,
                                            // matching what a rebind would pick from the updated
                                            // switchStatus.
                                            holder.setImageResource(R.id.iv_device, ByteUtils.getResourceFromType(rowsEntity.switchType, willBeSwitchOn));
                                        } else {
                                            String message = jsonObject.optString("message");
                                            MyToast.showLong(message);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        MyToast.showShort("指令下发失败");
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    MyToast.showShort("指令下发失败");
                                    hideLoaddingDialog();
                                }
                            });
                });
                dialog.show();
            });
        }

        //图标
        if (!rowsEntity.isGateway) {//不是网关
            // Uses isSwitchOn from bind time, which already treats offline as off.
            holder.setImageResource(R.id.iv_device, ByteUtils.getResourceFromType(rowsEntity.switchType, isSwitchOn));
        } else {
            holder.setImageResource(R.id.iv_device, R.drawable.device_gw);
        }

        //条目点击
        holder.itemView.setOnClickListener(v -> {
            //不是网关则跳转到 空开
            if (!rowsEntity.isGateway) {
                Intent intent = new Intent(activity, AirswitchActivity.class);
                intent.putExtra("deviceId", rowsEntity.deviceId);
                // Request code 4 lets the activity tell when this screen returns.
                activity.startActivityForResult(intent, 4);
            } else {
                String version = rowsEntity.version;
                // The gateway query needs the version, so without one the user gets a message and
                // nothing is requested.
                if (TextUtils.isEmpty(version)) {
                    MyToast.show("获取网关信息失败，请联系管理员");
                    return;
                }

                Api.getInstance().getGatewayInfo(version, new Callback() {
                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            MyToast.show("获取网关信息失败，请联系管理员");
                            return;
                        }
                        try {
                            Gson gson = new Gson();
                            GateDeviceBean gateDeviceBean = gson.fromJson(response, GateDeviceBean.class);
                            // Status and version come from the row, not from the gateway reply, so
                            // the next screen sees the same values as the list.
                            gateDeviceBean.status = rowsEntity.deviceStatus;
                            gateDeviceBean.version = rowsEntity.version;
                            //跳转到网关
                            Intent intent = new Intent(activity, GatewayActivity.class);
                            intent.putExtra("gateDeviceBean", gateDeviceBean);
                            activity.startActivityForResult(intent, 4);
                        }catch (Exception e) {}
                    }

                    // A failed gateway request shows nothing and leaves the user on this screen.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
        });
    }
}
