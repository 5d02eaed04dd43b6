/*
 * Shows one electricity box's devices in a two-column grid loaded from the server by locationId,
 * with pull-to-refresh and a popup menu to scan a QR code, toggle the box's common status or
 * delete the box. A scanned serial number starts a chain of requests: device password, then device
 * info, then either a Bluetooth connection (empty device info) or gateway info and a jump to
 * GatewayActivity. The Bluetooth path enables the adapter, obtains fine location permission and
 * checks the location service before the shared BluetoothService scans. Messages from that service
 * reach an Observer registered under "00", which opens AddDeviceActivity or shows a failure dialog
 * with a reconnect button. needUpdate and isDeleted decide the result handed back on close, and
 * subscriptions collected in disposableList are disposed in onDestroy.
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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.ClientError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.adapter.BoxMultipleItemAdapter;
import com.valdanix.electricityplatform.bean.DeviceBean;
import com.valdanix.electricityplatform.bean.GateDeviceBean;
import com.valdanix.electricityplatform.databinding.ActivityBoxBinding;
import com.valdanix.electricityplatform.device.AddDeviceActivity;
import com.valdanix.electricityplatform.device.QrCodeActivity;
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

/**
 * @description 电箱
 */
public class BoxActivity extends BaseActivity {
    private static final String TAG = "ble_client";
    /**
     * Offsets for showAtLocation with Gravity.TOP | Gravity.RIGHT, so dpLeft is measured from the
     * right edge of the screen and dpTop from the top.
     */
    static final int dpTop = DensityUtil.dp2px(45f);
    static final int dpLeft = DensityUtil.dp2px(3.33f);
    /**
     * Receives only type-2 items from loadData; its empty view switches between the loading,
     * no-data and error layouts as requests finish.
     */
    private BoxMultipleItemAdapter adapter;

    ActivityBoxBinding binding;

    @Override
    public void onBackPressed() {
        // myFinish runs before super so that setResult is recorded before the activity finishes.
        myFinish();
        super.onBackPressed();
    }
    /**
     * A result is set only when needUpdate is true: 1 after deleting a box that was not common,
     * otherwise RESULT_OK; with no change, nothing is set and the caller gets the default
     * RESULT_CANCELED.
     */
    final void myFinish() {
        if (needUpdate) {
            Intent intent = getIntent();
            if(isDeleted){
                setResult(1, intent);
            }else {
                setResult(Activity.RESULT_OK, intent);
            }
        }
        finish();
    }

    /**
     * swipe_refresh is null for the first load and for the reload after AddDeviceActivity, and is
     * the pull-to-refresh layout otherwise, so its spinner is stopped in both callbacks.
     */
    private void loadData(@Nullable SwipeRefreshLayout swipe_refresh) {
        Api.getInstance().getDevices(locationId, new Callback() {
            @Override
            public void onResponse(String response) {
                if (swipe_refresh != null) {//刷新状态
                    swipe_refresh.setRefreshing(false);
                }
                try {
                    DeviceBean bean = new Gson().fromJson(response, DeviceBean.class);
                    // Code "1" means success; a null bean or any other code shows the no-data view
                    // and either the token-lost dialog (message containing "token已失效") or a toast.
                    if (bean == null || !"1".equals(bean.code)) {
                        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_nodata, null));
                        String message = bean == null || bean.message == null ? "加载失败" : bean.message;
                        if (message.contains("token已失效"))
                            App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                        else
                            MyToast.showLong(message);
                        return;
                    }

                    List<BoxMultipleItemAdapter.Bean> list = new ArrayList<>();
                    if (bean != null && bean.data != null) {
                        // Gateway and switch counts come straight from the response and are set
                        // before the rows are checked, so they update even when there are no rows.
                        binding.tvGatewayCount.setText(String.valueOf(bean.data.gatewayCount));
                        binding.tvSwitchCount.setText(String.valueOf(bean.data.switchCount));
                        if (bean.data.rows != null && bean.data.rows.size() > 0) {
                            for (int i = 0; i < bean.data.rows.size(); i++) {
                                BoxMultipleItemAdapter.Bean b = new BoxMultipleItemAdapter.Bean();
                                // Every row is wrapped as type 2, the only item type this screen
                                // creates.
                                b.type = 2;
                                b.rowsEntity = bean.data.rows.get(i);
                                list.add(b);
                            }
                        }
                    }
                    adapter.setNewData(list);
                    // Empty list shows the no-data view; 7 rows are under 20, so load-more ends;
                    // 20 or more rows mark load-more complete instead.
                    if (list.isEmpty()) {
                        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_nodata, null));
                    } else if (list.size() < 20) {
                        adapter.getLoadMoreModule().loadMoreEnd(false);
                    } else {
                        adapter.getLoadMoreModule().loadMoreComplete();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (swipe_refresh != null) {//刷新状态
                    swipe_refresh.setRefreshing(false);
                }

                View layout;
                try {
                    // Clearing the data lets the adapter show the error layout set just below.
                    adapter.setNewData(null);
                    boolean isNetworkAvailable = NetUtils.isNetworkAvailable();
                    // No network gives the local-error layout; with network, a ClientError gives
                    // the client-error layout and every other error the server-error layout.
                    layout = getLayoutInflater().inflate(
                            isNetworkAvailable ?
                                    (volleyError instanceof ClientError ?
                                            R.layout.list_client_error : R.layout.list_server_error)
                                    : R.layout.list_local_error, null);
                    adapter.setEmptyView(layout);
                    // Only the local-error layout gets a reload handler, which reruns loadData
                    // with the same swipe_refresh.
                    if (!isNetworkAvailable) {
                        View tv_reload = layout.findViewById(R.id.tv_reload);
                        if (tv_reload != null) {
                            tv_reload.setOnClickListener(v -> loadData(swipe_refresh));
                        }
                    } else if (volleyError instanceof TimeoutError) {//隐藏错误码
                        View errorCode = layout.findViewById(R.id.errorCode);
                        if (errorCode != null) {
                            errorCode.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // If building the error view fails, the same three cases fall back to a toast.
                    MyToast.show(!NetUtils.isNetworkAvailable()
                                    ? "网络不给力，请稍后重试！"
                                    : (volleyError instanceof ClientError ?
                                    "加载失败，接口访问失败！" : "加载失败，网络连接异常或者超时！"));
                }
                // A ServerError also triggers the token check, whether or not the error layout was
                // shown.
                if (volleyError instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });
    }

    BluetoothAdapter mBluetoothAdapter;
    /**
     * Shared service instance; it gets the adapter in onCreate before any scan can start.
     */
    BluetoothService myService = BluetoothService.getInstance();
    /**
     * Copied into Constant.LOCATION_ID_q in onCreate as well.
     */
    public String locationId;
    /**
     * Read from the intent and flipped only after a successful setCommonly response.
     */
    boolean isCommonly;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_box, null);

        // Called before any request from this screen.
        NetUtils.reSetServerIP();

        // BluetoothManager.getAdapter returns null on devices without Bluetooth; connBL checks for
        // that before using it.
        mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        myService.setBluetoothAdapter(mBluetoothAdapter);

        Intent intent = getIntent();
        Constant.LOCATION_ID_q = locationId = intent.getStringExtra("locationId");
        String boxName = intent.getStringExtra("boxName");
        isCommonly = intent.getBooleanExtra("isCommonly", false);

        binding.bar.tvTitle.setText(boxName);
        // The back arrow goes through myFinish just like the system back key.
        binding.bar.ivBack.setOnClickListener(view -> myFinish());
        binding.bar.ivMore.setVisibility(View.VISIBLE);
        binding.bar.ivMore.setOnClickListener(view -> {
            // The popup is built once on the first tap and reused afterwards. Its listeners keep
            // the commonItem and boxName captured at that time.
            if (popWindow == null) {
                LinearLayout popView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_menu_box, null);
                popWindow = new PopupWindow(popView,
                        DensityUtil.dp2px(146.67f),
                        DensityUtil.dp2px(170f));
                //设置PopupWindow可获得悬点
                popWindow.setTouchable(true);
                //设置PopupWindow可获得焦点
                popWindow.setFocusable(true);
                //设置PopupWindow的背景
                popWindow.setBackgroundDrawable(new ColorDrawable(0));
                // 设置PopupWindow是否能响应外部点击事件
                popWindow.setOutsideTouchable(true);

                // Starts the QR scanner; the result returns through onActivityResult with
                // IntentIntegrator.REQUEST_CODE.
                popView.findViewById(R.id.add_device).setOnClickListener(v -> {
                    onQRScanClick(v);
                    popWindow.dismiss();
                });

                TextView commonItem = popView.findViewById(R.id.set_common);
                // The label and icon reflect isCommonly at the moment the popup is built and are
                // refreshed after each successful toggle.
                setCommMenu(commonItem, isCommonly);
                commonItem.setOnClickListener(v -> {
                    popWindow.dismiss();

                    // Requests the opposite of the current state; if the response code is not "1"
                    // or parsing fails, flag and label stay as they were.
                    ApiQ.getInstance().setCommonly(locationId, !isCommonly, new Callback() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                String code = json.optString("code");
                                if ("1".equals(code)) {
                                    isCommonly = !isCommonly;
                                    setCommMenu(commonItem, isCommonly);
                                    MyToast.show("设置成功");
                                    // Makes myFinish return a result so the caller knows the list
                                    // may have changed.
                                    needUpdate = true;
                                } else {
                                    MyToast.show(json.optString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Uses the same three error texts as loading, with the load wording
                            // replaced by the save wording.
                            MyToast.show((!NetUtils.isNetworkAvailable()
                                            ? "网络不给力，请稍后重试！"
                                            : (volleyError instanceof ClientError ?
                                            "加载失败，接口访问失败！" : "加载失败，网络连接异常或者超时！")
                                    ).replace("加载", "保存"));
                        }
                    });
                });

                popView.findViewById(R.id.delete).setOnClickListener(v -> {
                    popWindow.dismiss();
                    // The delete request only runs when the user confirms in YesOrNoDialog.
                    YesOrNoDialog dialog = new YesOrNoDialog(getActivity(), "是否确认删除“" + boxName + "”？",
                            () -> Api.getInstance().delArea(locationId, true, new Callback() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        // A missing "success" field makes getBoolean throw, which
                                        // is caught and ignored, so nothing changes on screen.
                                        if (json.getBoolean("success")) {
                                            needUpdate = true;
                                            // A common box is never marked deleted, so closing
                                            // after deleting it returns RESULT_OK instead of 1.
                                            if(!isCommonly)
                                                isDeleted = true;
                                            myFinish();
                                        } else {
                                            MyToast.show("删除失败，" + json.optString("message"));
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    MyToast.show("删除失败，" + volleyError);
                                }
                            }));
                    dialog.show();
                });
            }
            // Shown again on every tap at the top-right corner using the precomputed offsets.
            popWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, dpLeft, dpTop);
        });
        SwipeRefreshLayout swipe_refresh = binding.swipeRefresh;
        swipe_refresh.setOnRefreshListener(() -> loadData(swipe_refresh));

        RecyclerView recyclerView = binding.recyclerView;
        // Two columns per row.
        GridLayoutManager layoutManger = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManger);
        // Starts with no data and the loading view until the first loadData callback replaces it.
        adapter = new BoxMultipleItemAdapter(this, null);
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_loadding, null));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Null because no refresh spinner is showing on the first load.
        loadData(null);
        Observer<Object> observer = new Observer<Object>() {
            // Null until the first message; see the existing note on when it is read.
            Long lastMsgTime;
            String lastMsg = "";

            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can dispose the subscription.
                disposableList.add(d);
            }

            @Override
            public void onNext(Object object) {
                // All handling is posted to the UI thread, which also keeps the lastMsg and
                // lastMsgTime updates in order.
                runOnUiThread(() -> {
                    // Any service message ends the loading dialog opened for a scan or connection.
                    hideLoaddingDialog();
                    String data = object.toString();
                    Log.d("ble_client3", data);
                    long now = MyDate.getNow();
                    // Successful authentication opens AddDeviceActivity with request code 4 only
                    // while the screen is visible; its RESULT_OK reloads the list.
                    if ("认证成功".equals(data)) {
                        if (isVisible) {
                            Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
                            startActivityForResult(intent, 4);
                        }
                    } else if (!"找不到任务".equals(data) && !data.startsWith("找不到命令")) {
                        if ("认证失败".equals(data)) {
                            // A failed authentication drops the GATT connection before the dialog
                            // is considered.
                            myService.disconnectGattServer(true);
                        }
                        // A dialog appears only while the screen is visible, and never for the
                        // "主动断开蓝牙设备" message itself. A "蓝牙设备断开" that arrives less than 1000 ms
                        // after "主动断开蓝牙设备" is suppressed. For example, an active disconnect at
                        // 5000 ms followed by a disconnect event at 5400 ms gives 400 ms, so no
                        // dialog; the same event at 6200 ms shows one. lastMsgTime is read only
                        // when lastMsg already holds the active-disconnect text, so an earlier
                        // message has always set it by then.
                        if (isVisible && !"主动断开蓝牙设备".equals(data) &&
                                (!"主动断开蓝牙设备".equals(lastMsg)
                            || !"蓝牙设备断开".equals(data)
                            || (now - lastMsgTime) >= 1000)) {
                            showUnableConnectDialog(data);
                        }
                    }

                    // Recorded for every message, including ignored ones, so the next message
                    // compares against the latest.
                    lastMsg = data;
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
        // Registered after the first load request is sent; messages before this point do not reach
        // this observer.
        myService.register("00", observer, false);
    }

    /**
     * The parameter shadows the field, so the label follows the value passed in rather than the
     * field.
     */
    final void setCommMenu(TextView textView, boolean isCommonly) {
        int icon_id;
        if (isCommonly) {
            textView.setText("取消常用电箱");
            icon_id = R.drawable.vector_more_cancel_comm;
        } else {
            textView.setText("设为常用电箱");
            icon_id = R.drawable.vector_more_set_comm;
        }
        Drawable img = getDrawable(icon_id);
        // setCompoundDrawables draws with the drawable's bounds, so they must be set first; here a
        // dp20 square.
        img.setBounds(0, 0, dp20, dp20);
        textView.setCompoundDrawables(img, null, null, null);
    }

    /**
     * Set to null in onDestroy after disposal.
     */
    List<Disposable> disposableList = new ArrayList<>();

    /**
     * Set after a successful toggle or delete; myFinish only returns a result when this is true.
     */
    boolean needUpdate = false;
    boolean isDeleted = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null && result.getContents() != null) {
                String contents = result.getContents();
                // An 18-character result is used directly as the serial number; anything else is
                // parsed as a URI and its sn query parameter used, so a URI with sn=ABC gives ABC.
                if (contents.length() == 18) {
                    getData(contents);
                } else {
                    try {
                        Uri uri = Uri.parse(contents);
                        String sn = uri.getQueryParameter("sn");
                        if (TextUtils.isEmpty(sn)) {
                            MyToast.show("请扫描正确的二维码！");
                        } else {
                            getData(sn);
                        }
                    } catch (Exception e) {
                        // Uri.getQueryParameter throws for opaque URIs, which ends here with the
                        // parse error toast.
                        MyToast.show("解析网址失败，" + e.getMessage());
                    }
                }
            }
        } else if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                if (!hasLocationPermissions()) {
                    requestLocationPermission();
                } else {
                    checkOpenLocalService();
                }
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                loadData(null);
            }
        }
    }

    @Override
    protected void onPause() {
        // While paused, observer messages open no dialog and no AddDeviceActivity, and both
        // dialogs are dismissed.
        isVisible = false;
        hideLoaddingDialog();
        hideDialog();
        super.onPause();
    }

    /**
     * Starts true, so messages arriving before the first onResume are treated as visible.
     */
    boolean isVisible = true;

    @Override
    protected void onResume() {
        isVisible = true;
        super.onResume();
    }

    private static final int REQUEST_ENABLE_BT = 0x123;

    /**
     * Runs the steps in order: Bluetooth enabled, fine location granted, location service on, then
     * scan; each step needing the user continues in onActivityResult or
     * onRequestPermissionsResult.
     */
    private void connBL() {
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            requestBluetoothEnable();
        } else {
            if (!hasLocationPermissions()) {
                requestLocationPermission();
            } else {
                checkOpenLocalService();
            }
        }
    }

    private void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // 请求开启蓝牙设备
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    /**
     * 检查是否已获得精确位置权限
     *
     * @return true为已授权，false为未授权
     */
    private boolean hasLocationPermissions() {
        // Only fine location is checked and requested.
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private static final int REQUEST_ACCESS_LOCATION = 292;

    /**
     * 申请位置权限
     **/
    private void requestLocationPermission() {
        requestPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, //位置
        }, REQUEST_ACCESS_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ACCESS_LOCATION:
                // A grant continues to the location-service check; a denial shows a dialog whose
                // confirm action requests the permission again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //成功的获取了权限
                    checkOpenLocalService();
                } else {
                    //权限被拒之后
                    YesOrNoDialog noDialog = new YesOrNoDialog(this,
                            App.AppName + "APP需要您授权位置服务，用于搜索蓝牙设备。", () -> requestLocationPermission());
                    noDialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void checkOpenLocalService() {
        // Scanning also needs the location service on; otherwise the user is offered the settings
        // screen and no scan starts.
        if (!LocationUtils.isOpenLocService(this)) {
            YesOrNoDialog dialog = new YesOrNoDialog(this, App.AppName + "APP需要您开启位置服务，用于搜索蓝牙设备。",
                    () -> LocationUtils.gotoLocServiceSettings(this));
            dialog.show();
        } else {
            showLoaddingDialog();
            // Uses the serial number and key last stored by getData, so the reconnect button
            // retries the same device.
            myService.startScan(Constant.BL_SN, Constant.BL_SN_KEY);
        }
    }

    ///////////////////////////////DialogConnectFailed////////////////////////////////////////////////////////////////////
    Dialog dialog;
    /**
     * Cleared by the dismiss listener and by the reconnect button.
     */
    boolean isDialogShowing = false;//蓝牙连接失败对话框
    @Override
    protected void onDestroy() {
        // Every collected subscription is disposed, then the list is dropped and the GATT
        // connection closed.
        for (Disposable disposable : disposableList) {
            disposable.dispose();
        }
        disposableList.clear();
        disposableList = null;
        myService.disconnectGattServer(true);
        super.onDestroy();
    }

    LoaddingWithCancelDialog loadding;


    /**
     * 显示加载对话框
     */
    private void showLoaddingDialog() {
        // Keeps at most one loading dialog; a new one is created only when none is showing.
        if (loadding != null && loadding.isShowing()) {
            return;
        }
        loadding = new LoaddingWithCancelDialog(BoxActivity.this);
        loadding.show();
    }

    /**
     * 隐藏加载对话框
     */
    private void hideLoaddingDialog() {
        if (loadding != null) {
            loadding.dismiss();
        }
    }

    /**
     * Constant.BL_SN and BL_SN_KEY are stored before the later requests because connBL and
     * startScan read them from Constant.
     */
    private void getData(String SN) {
        showLoaddingDialog();

        Constant.BL_SN = SN;
        ApiQ.getInstance().getDevicePassword(Constant.BL_SN, new Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    Constant.BL_SN_KEY = json.optString("data");
                    ApiQ.getInstance().getDeviceInfo(Constant.BL_SN, new Callback() {
                        @Override
                        public void onResponse(String response) {
                            // Empty device info leads to the Bluetooth connection; the loading
                            // dialog then stays until the observer receives a message.
                            if (response.length() == 0) {
                                connBL();
                            } else {
                                // Non-empty device info leads to the gateway screen instead of
                                // Bluetooth.
                                MyTextUtils.setDeviceInfo(response, true);


                                Api.getInstance().getGatewayInfo(SN, new Callback() {
                                    @Override
                                    public void onResponse(String s) {
                                        // An empty gateway response hides the loading dialog; on
                                        // success it stays until onPause hides it when
                                        // GatewayActivity covers this screen.
                                        if (TextUtils.isEmpty(s)) {
                                            hideLoaddingDialog();
                                            MyToast.show("获取网关信息失败，请联系管理员");
                                            return;
                                        }
                                        try {
                                            GateDeviceBean gateDeviceBean = new Gson().fromJson(s, GateDeviceBean.class);
                                            // Status "1" is shown as online and anything else as
                                            // offline; version is overwritten with the scanned
                                            // serial number.
                                            gateDeviceBean.status = "1".equals(gateDeviceBean.status) ? "在线" : "离线";
                                            gateDeviceBean.version = SN;
                                            Intent intent = new Intent(getActivity(), GatewayActivity.class);
                                            intent.putExtra("gateDeviceBean", gateDeviceBean);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        hideLoaddingDialog();
                                        MyToast.show("服务器发生错误，请稍后再试！");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Log.d(TAG, "getDeviceInfo发生错误，" + volleyError);
                            MyToast.show("服务器发生错误，请稍后再试！");
                            hideLoaddingDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(TAG, "getDevicePassword发生错误，" + volleyError);
                MyToast.show("服务器发生错误，请稍后再试！");
                hideLoaddingDialog();
            }
        });

        // Runs on every getData call, alongside the request chain above.
        MyTextUtils.getLinkInfo();//加载一次
    }

    /**
     * 仅仅设置对话框标题
     */
    private void setTitle(String title) {
        // Leaves the current title when the text is empty or no dialog has been created yet.
        if (TextUtils.isEmpty(title))
            return;
        if (dialog == null)
            return;
        TextView tv_message = dialog.findViewById(R.id.title);

        tv_message.setText(title);
    }

    public void showUnableConnectDialog(String message) {
        // While a dialog is open, later messages only replace its title, so one dialog is reused.
        if (isDialogShowing) {
            setTitle(message);
            return;
        }
        isDialogShowing = true;
        dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The content view is set after show(), and the title is filled after that.
        dialog.setContentView(R.layout.dialog_bluetooth_failed);
        dialog.setOnDismissListener(dialog1 -> isDialogShowing = false);

        setTitle(message);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Dialog width is screen width minus 30 dp; if getDevicePx()[0] is 1080 and dp2px(30f) is
        // 90, the width is 990 px.
        attributes.width = DensityUtil.getDevicePx()[0] - DensityUtil.dp2px(30f);

        window.setBackgroundDrawableResource(R.drawable.shape_radius_white15);

        Button btn_scan_again = dialog.findViewById(R.id.btn_scan_again);
        btn_scan_again.setText("重新连接");

        btn_scan_again.setOnClickListener(view -> {
            // The flag is reset before dismissing, then the whole connBL chain runs again.
            isDialogShowing = false;
            dialog.dismiss();
            connBL();
        });
    }


    /**
     * Built lazily on the first tap of the more button and reused afterwards.
     */
    PopupWindow popWindow;
    final int dp20 = DensityUtil.dp2px(20f);


    /**
     * 通过 二维码 扫描 进行添加设备
     */
    public void onQRScanClick(View view) {
        // Opens the ZXing scanner for QR codes only, using QrCodeActivity as the capture screen.
        new IntentIntegrator(this)
                .setCaptureActivity(QrCodeActivity.class) // 设置自定义的activity是QrCodeActivity
                .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE) // 扫码的类型,可选：一维码，二维码，一/二维码
                .setPrompt("") // 设置提示语
                .setCameraId(0) // 选择摄像头,可使用前置或者后置
                .setBeepEnabled(true) // 是否开启声音,扫完码之后会"哔"的一声
                .setBarcodeImageEnabled(false) // 扫完码之后生成二维码的图片
                .initiateScan(); // 初始化扫码窗口
    }

    /**
     * 隐藏对话框
     */
    public void hideDialog() {
        // Dismissing triggers the dismiss listener, which resets isDialogShowing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
