/*
 * Shows one gateway device, passed in as a GateDeviceBean intent extra, and lets the user rename
 * it, delete it, refresh it and connect to it over Bluetooth. onCreate fills the views and calls
 * getData, which fetches the device password and then the device info, and reveals the connect
 * button once MyTextUtils.setDeviceInfo accepts the info. The connect button runs a chain:
 * Bluetooth enabled, then location permission, then the location service, then a scan on the
 * shared BluetoothService using the static Constant.BL_SN and Constant.BL_SN_KEY. The service
 * reports back as text through an Observer: "认证成功" opens ViewDeviceActivity, and most other texts
 * open a failure dialog that can restart the chain. needUpdate decides whether myFinish hands
 * RESULT_OK back to the caller.
 */
package com.valdanix.electricityplatform.box;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.android.volley.ClientError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.GateDeviceBean;
import com.valdanix.electricityplatform.databinding.ActivityGateDeviceBinding;
import com.valdanix.electricityplatform.device.ViewDeviceActivity;
import com.valdanix.electricityplatform.dialog.InputDialog;
import com.valdanix.electricityplatform.dialog.LoaddingWithCancelDialog;
import com.valdanix.electricityplatform.dialog.YesOrNoDialog;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.service.BluetoothService;
import com.valdanix.electricityplatform.utils.DensityUtil;
import com.valdanix.electricityplatform.utils.LocationUtils;
import com.valdanix.electricityplatform.utils.MyDate;
import com.valdanix.electricityplatform.utils.MyTextUtils;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GatewayActivity extends BaseActivity {

    private static final String TAG = "ble_client";
    /**
     * Pixel offsets computed once when the class loads; showAtLocation uses RIGHT|TOP gravity, so
     * dpLeft is measured in from the right edge and dpTop down from the top.
     */
    final static int dpTop = DensityUtil.dp2px(45);
    final static int dpLeft = DensityUtil.dp2px(3.33f);
    GateDeviceBean bean;
    ActivityGateDeviceBinding binding;
    PopupWindow popWindow;
    /**
     * Shared BluetoothService singleton; this activity gives it the adapter, registers an observer
     * on it, starts scans on it and disconnects it in onDestroy.
     */
    BluetoothService myService = BluetoothService.getInstance();
    /**
     * Filled by the observer's onSubscribe; onDestroy disposes each entry and then nulls the list.
     */
    List<Disposable> disposableList = new ArrayList<>();

    /**
     * Set after a successful rename or delete, or an OK result for request 4; myFinish then
     * returns RESULT_OK with the original intent.
     */
    public boolean needUpdate = false;
    /**
     * Kept by onPause and onResume so that Bluetooth messages arriving while the screen is in the
     * background neither start ViewDeviceActivity nor open the failure dialog.
     */
    boolean isVisible = true;

    Dialog dialog;
    /**
     * Guards against stacking failure dialogs; cleared by the dialog's dismiss listener and by its
     * reconnect button.
     */
    boolean isUnableConnectDialogShowing = false;
    LoaddingWithCancelDialog loadding;
    private BluetoothAdapter mBluetoothAdapter;

    final void myFinish() {
        // setResult has to come before finish, or the result would not reach the caller.
        if (needUpdate) {
            setResult(Activity.RESULT_OK, getIntent());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        myFinish();
        super.onBackPressed();
    }

    private void setUI() {
        binding.bar.tvTitle.setText(bean.deviceName);
        binding.tvName.setText(bean.deviceName);
        binding.tvStatus.setText(bean.status);
        binding.tvPathName.setText(bean.pathName);
        binding.tvType.setText(bean.typeName);
        binding.tvModel.setText(bean.modelName);
        binding.tvSN.setText(bean.version);
        binding.tvCampany.setText(bean.manufacturer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_gate_device);
        setStatusBarColor(Constant.colorBlue, false);
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(
                Context.BLUETOOTH_SERVICE);
        // getAdapter can return null on hardware without Bluetooth; connBL checks for null before
        // it uses the adapter.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        myService.setBluetoothAdapter(mBluetoothAdapter);
        binding.btnConn.setOnClickListener(view -> connBL());
        binding.bar.bar.setBackgroundColor(Color.TRANSPARENT);
        binding.bar.divider.setBackgroundColor(0x33FFFFFF);
        binding.bar.ivBack.setImageResource(R.drawable.vector_toolbar_left_arrow_white);
        binding.bar.ivMore.setImageResource(R.drawable.vector_toolbar_more_white);
        binding.bar.tvTitle.setTextColor(0xFFFFFFFF);

        Intent intent = getIntent();
        if (intent != null) {
            bean = (GateDeviceBean) intent.getSerializableExtra("gateDeviceBean");
        }
        // Without the bean, every later step would dereference null, so the activity toasts,
        // finishes and returns at once.
        if (bean == null) {
            MyToast.show("参数错误");
            myFinish();
            return;
        }

        binding.swipeRefresh.setOnRefreshListener(() -> reload());
        // Publishes the gateway's location id in a static Constant field, where code outside this
        // class can read it.
        Constant.LOCATION_ID_q = bean.locationId;

        setUI();
        // The bean's version field serves as the device serial for the password, info and scan
        // steps.
        getData(bean.version);

        binding.bar.ivBack.setOnClickListener(v -> myFinish());
        //删除
        binding.bar.ivMore.setVisibility(View.VISIBLE);
        binding.bar.ivMore.setOnClickListener(view -> {
            // The popup is built on the first tap and reused on later taps, so its delete listener
            // is attached only once.
            if (popWindow == null) {
                View popView = LayoutInflater.from(this).inflate(R.layout.dialog_menu_gateway, null);
                popWindow = new PopupWindow(popView, DensityUtil.dp2px(146.67f), DensityUtil.dp2px(80));
                popWindow.setTouchable(true);
                popWindow.setFocusable(true);
                popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popWindow.setOutsideTouchable(true);
                popView.findViewById(R.id.delete).setOnClickListener(v -> {
                    popWindow.dismiss();
                    YesOrNoDialog dialog = new YesOrNoDialog(this, "是否确定删除“" + bean.deviceName + "”", () -> {
                        // On success needUpdate is set and the screen finishes; a false success
                        // shows the server message.
                        ApiQ.getInstance().deviceDelete(bean.deviceId, new Callback() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // getBoolean throws when "success" is missing or not a
                                    // boolean; the empty catch then leaves the user with no
                                    // message at all.
                                    boolean success = jsonObject.getBoolean("success");
                                    if (success) {
                                        needUpdate = true;
                                        myFinish();
                                    } else {
                                        MyToast.show("删除失败，" + jsonObject.optString("message"));
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                MyToast.show("删除失败，" + error);
                            }
                        });
                    });
                    dialog.show();
                });
            }
            popWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, dpLeft, dpTop);
        });

        binding.imgEdit.setOnClickListener(view -> {
            InputDialog dialog = new InputDialog(this, "请输入名称", bean.deviceName, 20, s -> {
                ApiQ.getInstance().updateDeviceNameById(bean.deviceId, s, new Callback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The toast, the name and needUpdate change only when code is "1".
                            if ("1".equals(jsonObject.optString("code"))) {
                                MyToast.show("修改成功");
                                binding.tvName.setText(s);
                                Constant.DEVICE_NAME = s;
                                bean.deviceName = s;
                                binding.bar.tvTitle.setText(s);
                                needUpdate = true;
                            } else {
                                MyToast.show(jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String msg = "";
                        // The offline check comes first, so a request that failed for lack of
                        // network always gets the network message, even when the error is a
                        // ClientError.
                        if (!NetUtils.isNetworkAvailable()) {
                            msg = "网络不给力，请稍后重试！";
                        } else if (error instanceof ClientError) {
                            msg = "加载失败，接口访问失败！";
                        } else {
                            msg = "加载失败，网络连接异常或者超时！";
                        }
                        MyToast.show(msg);
                    }
                });
            });
            dialog.show();

        });

        // Every event is turned into text with toString, and the handling is chosen by comparing
        // that text.
        Observer observer = new Observer<Object>() {
            // lastMsg and lastMsgTime remember the previous message, so a disconnect notice that
            // follows an intentional disconnect can be suppressed.
            String lastMsg = "";
            Long lastMsgTime;

            @Override
            public void onSubscribe(Disposable d) {
                disposableList.add(d);
            }

            @Override
            public void onNext(Object o) {
                // The views and dialogs must be touched on the main thread, so each event is moved
                // there.
                runOnUiThread(() -> {
                    // Any message at all ends the loading dialog that checkOpenLocalService
                    // opened.
                    hideLoaddingDialog();
                    String txt = o.toString();
                    Log.d("ble_client1", txt);
                    long now = MyDate.getNow();
                    if ("认证成功".equals(txt)) {
                        if (isVisible) {
                            Intent intent = new Intent(getActivity(), ViewDeviceActivity.class);
                            // Request code 4 is matched in onActivityResult, which reloads when
                            // the result is OK.
                            startActivityForResult(intent, 4);
                        }
                    } else if ("找不到任务".equals(txt) || txt.startsWith("找不到命令")) {
                        // 忽略这类消息
                    } else {
                        if ("认证失败".equals(txt)) {
                            // An authentication failure drops the GATT connection before the
                            // failure dialog is shown.
                            myService.disconnectGattServer(true);
                        }
                        if (isVisible) {
                            if (!"主动断开蓝牙设备".equals(txt)) {
                                // 主动断开后一秒内的“蓝牙设备断开”不再弹窗
                                if (!("主动断开蓝牙设备".equals(lastMsg))
                                        || !("蓝牙设备断开".equals(txt)) || now - lastMsgTime >= 1000) {
                                    showUnableConnectDialog(txt);
                                }
                            }
                        }
                    }
                    // Updated for every message, including ignored ones and ones that arrive in
                    // the background, so any message in between ends the suppression window.
                    lastMsg = txt;
                    lastMsgTime = now;
                });
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        // The Disposable from this subscription goes into disposableList through onSubscribe.
        myService.register("00", observer, false);
    }

    @Override
    protected void onPause() {
        isVisible = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isVisible = true;
        super.onResume();
    }

    /**
     * 直接连接网关
     */
    private void connBL() {
        // Each request's answer resumes the chain: onActivityResult after enabling Bluetooth,
        // onRequestPermissionsResult after the permission prompt.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            // Bluetooth adapter isn't available. The user should setup the bluetooth
            // first.
            // 用户打开蓝牙
            requestBluetoothEnable();
        } else if (!hasLocationPermissions()) {
            // Location services are required in Android 6.0+ for scanning. check the
            // permission.
            // 用户打开位置权限
            requestLocationPermission();
        } else {
            // Location permission has been granted, proceed with starting the scan.
            // already prepare.
            // 开启当前设备的位置服务
            checkOpenLocalService();
        }
    }

    private void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Matched in onActivityResult to continue the chain after Bluetooth is turned on.
        startActivityForResult(enableBtIntent, Constant.REQUEST_ENABLE_BT);
    }

    private boolean hasLocationPermissions() {
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                Constant.REQUEST_FINE_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refusal to enable Bluetooth stops the chain, and the user has to tap connect again.
        if (requestCode == Constant.REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                if (!hasLocationPermissions()) {
                    // Location services are required in Android 6.0+ for scanning. check the
                    // permission.
                    // 用户打开位置权限
                    requestLocationPermission();
                } else {
                    // Location permission has been granted, proceed with starting the scan.
                    // already prepare.
                    // 开启当前设备的位置服务
                    checkOpenLocalService();
                }
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            needUpdate = true;
            reload();
        }


    }

    private void reload() {
        // Fetches the gateway info again by serial, and is used by pull-to-refresh and after
        // ViewDeviceActivity returns.
        Api.getInstance().getGatewayInfo(bean.version, new Callback() {
            @Override
            public void onResponse(String response) {
                // The spinner is stopped on every path, success or error, so pull-to-refresh never
                // stays stuck.
                if (binding.swipeRefresh.isRefreshing()) {
                    binding.swipeRefresh.setRefreshing(false);
                }
                if (TextUtils.isEmpty(response)) {
                    hideLoaddingDialog();
                    MyToast.show("获取网关信息失败，请联系管理员");
                    return;
                }
                try {
                    GateDeviceBean bean = new Gson().fromJson(response, GateDeviceBean.class);
                    // status and version are carried over from the current bean, overriding
                    // whatever the parsed response holds, so the serial used by getData and reload
                    // stays the same.
                    bean.status = GatewayActivity.this.bean.status;
                    bean.version = GatewayActivity.this.bean.version;
                    GatewayActivity.this.bean = bean;
                    // A parse failure falls into the empty catch and leaves the old bean and views
                    // as they were.
                    setUI();
                } catch (Exception e) {

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (binding.swipeRefresh.isRefreshing()) {
                    binding.swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == Constant.REQUEST_FINE_LOCATION) {
            // grantResults can be empty when the request was interrupted; that case is treated as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkOpenLocalService();
            } else {
                // Choosing yes asks again, so the prompt repeats until the permission is granted
                // or the dialog is declined.
                YesOrNoDialog dialog = new YesOrNoDialog(this, App.AppName + "APP需要您授权位置服务，用于搜索蓝牙设备。", () -> {
                    requestLocationPermission();
                });
                dialog.show();
            }
        }
    }

    private void checkOpenLocalService() {
        // When the service is off, the user is sent to the system settings, and nothing here
        // resumes the scan on return, so connect has to be tapped again.
        if (!LocationUtils.isOpenLocService(this)) {
            YesOrNoDialog dialog = new YesOrNoDialog(this, App.AppName + "APP需要您开启位置服务，用于搜索蓝牙设备。", () -> {
                LocationUtils.gotoLocServiceSettings(this);
            });
            dialog.show();
        } else {
            // The loading dialog stays up until the observer's next message or a getDevicePassword
            // error.
            showLoaddingDialog();
            myService.startScan(Constant.BL_SN, Constant.BL_SN_KEY);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing ends the subscriptions, so the service can no longer call back into this
        // destroyed activity.
        for (Disposable disposable : disposableList) {
            disposable.dispose();
        }
        disposableList.clear();
        disposableList = null;
        myService.disconnectGattServer(true);
        super.onDestroy();
    }

    private void showLoaddingDialog() {
        // A dialog that is still showing is kept, so repeated scans do not stack loading dialogs;
        // a dismissed one is replaced with a new one.
        if (loadding != null && loadding.isShowing()) {
            return;
        }
        loadding = new LoaddingWithCancelDialog(this);
        loadding.show();
    }

    private void hideLoaddingDialog() {
        if (loadding != null) {
            loadding.dismiss();
        }
    }

    private void showBtnConn() {
        // Called from a network callback, so the visibility change is posted to the main thread.
        runOnUiThread(() -> {
            binding.btnConn.setVisibility(View.VISIBLE);
        });
    }

    //获取设备密码和设备信息
    private void getData(String version) {
        // Stored statically before the request, because the scan in checkOpenLocalService reads
        // Constant.BL_SN and not the bean.
        Constant.BL_SN = version;
        ApiQ.getInstance().getDevicePassword(Constant.BL_SN, new Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString returns an empty string instead of throwing when "data" is absent,
                    // and the info request still goes ahead.
                    Constant.BL_SN_KEY = jsonObject.optString("data");
                    // The info request is nested so it starts only after the key is stored; the
                    // connect button appears only when setDeviceInfo returns true.
                    ApiQ.getInstance().getDeviceInfo(Constant.BL_SN, new Callback() {
                        @Override
                        public void onResponse(String response) {
                            if (MyTextUtils.setDeviceInfo(response, true)) {
                                showBtnConn();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(TAG, "getDeviceInfo发生错误，" + error);
                            MyToast.show("服务器发生错误，请稍后再试！");

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "getDevicePassword发生错误，" + error);
                MyToast.show("服务器发生错误，请稍后再试！");
                hideLoaddingDialog();
            }
        });
        // Runs at once, without waiting for either request above.
        MyTextUtils.getLinkInfo();
    }

    private void setTitle(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The title can be set only after showUnableConnectDialog has built the dialog.
        if (dialog == null) {
            return;
        }
        ((TextView) dialog.findViewById(R.id.title)).setText(msg);
    }

    public void showUnableConnectDialog(String msg) {
        // While a dialog is open, a newer message only replaces its title, so the latest failure
        // text is the one the user sees.
        if (isUnableConnectDialogShowing) {
            setTitle(msg);
            return;
        }
        isUnableConnectDialogShowing = true;
        dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The content view is set after show, and the title is set after the content view, so that
        // R.id.title exists when setTitle looks it up.
        dialog.setContentView(R.layout.dialog_bluetooth_failed);
        dialog.setOnDismissListener(dialog1 -> isUnableConnectDialogShowing = false);
        setTitle(msg);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // The window is set to the screen width minus 30dp.
        winParams.width = DensityUtil.getDevicePx()[0] - DensityUtil.dp2px(30);
        win.setBackgroundDrawableResource(R.drawable.shape_radius_white15);
        Button btnScanAgain = (Button) dialog.findViewById(R.id.btn_scan_again);
        btnScanAgain.setText("重新连接");
        btnScanAgain.setOnClickListener((view) -> {
            // The flag is cleared here as well as in the dismiss listener, and connBL then
            // restarts the whole connection chain from the Bluetooth check.
            isUnableConnectDialogShowing = false;
            dialog.dismiss();
            connBL();
        });
    }
}
