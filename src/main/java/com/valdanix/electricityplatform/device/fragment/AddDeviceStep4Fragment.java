/*
 * Shows the last step of adding a gateway: a summary of its network settings and a grid of its
 * sub-devices, then registers them with the server. onCreateView subscribes one observer to the
 * Bluetooth service for replies tagged "20" (sub-device status) and "0F" (the gateway's IP
 * addresses), and fetchData queues those queries and starts them. Each reply updates the shared
 * fields typeCount and ip on the UI thread. Once an IP is known and as many "20" replies as
 * laid-out sub-devices have arrived, the register button appears. Pressing it pushes the gateway
 * and then each typed sub-device to the server on a background thread, reporting progress in a
 * dialog through addHint.
 */
package com.valdanix.electricityplatform.device.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.databinding.FragmentAddDeviceStep4Binding;
import com.valdanix.electricityplatform.device.AddDeviceActivity;
import com.valdanix.electricityplatform.device.data.Device;
import com.valdanix.electricityplatform.device.data.SubDevice;
import com.valdanix.electricityplatform.dialog.ConfirmWithTitleDialog;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.service.BluetoothService;
import com.valdanix.electricityplatform.utils.ByteUtils;
import com.valdanix.electricityplatform.utils.DensityUtil;
import com.valdanix.electricityplatform.utils.NetUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddDeviceStep4Fragment extends Fragment implements View.OnClickListener {

    public static AddDeviceStep4Fragment newInstance() {
        return new AddDeviceStep4Fragment();
    }

    private FragmentAddDeviceStep4Binding binding;
    AddDeviceActivity activity;
    /**
     * Shared Bluetooth service: tasks are queued with addTask and then started with run(), the
     * order every caller here keeps.
     */
    BluetoothService myService = BluetoothService.getInstance();
    /**
     * Holds every subscription the observer receives in onSubscribe, so dispose can end them all
     * at once.
     */
    List<Disposable> disposableList = new ArrayList<>();
    /**
     * Address used for Modbus TCP registration. It is empty until a "0F" reply yields one, or set
     * to Constant.MQTT_IP at once for MQTT, and cleared in onDestroyView.
     */
    String ip = "";
    /**
     * Count of "20" replies since the last fetchData, empty ones included; compared against
     * subDeviceLen to decide when every sub-device has answered.
     */
    int typeCount = 0;
    Device device;
    SubDevice[] subDevices;
    /**
     * Number of non-null sub-devices laid out by fetchData; -1 until it first runs.
     */
    public int subDeviceLen = -1;
    /**
     * Number of "0F" replies so far, shown in the hint while the IP is still being fetched.
     */
    int getIPCount = 0;
    /**
     * Retry for the IP query: re-queues only "0F", not the status queries, and starts the service.
     * It is posted one second after each "0F" reply that still leaves ip empty or sub-devices
     * unanswered.
     */
    Runnable getIP = () -> {
        myService.addTask("0F");
        myService.run();
    };
    /**
     * Bound to the thread that constructs the fragment; addHint and the upload thread post their
     * view work through it.
     */
    Handler handler = new Handler();
    /**
     * Keeps fetchData from adding the gateway summary rows twice to the same view; reset in
     * onDestroyView.
     */
    boolean isLoadData = false;
    /**
     * Status labels and icons per sub-device, indexed by address code minus one and sized to
     * subDevices.length; slots with no laid-out sub-device stay null.
     */
    TextView[] txtIsOns;
    ImageView[] imgDevices;
    final int colorOn = Constant.colorOnline;
    /**
     * Views of the register dialog, looked up anew each time it opens; addHint writes into
     * tipTextView, so it must only run after that lookup.
     */
    TextView tipTextView, btn_exit, btn_ok;
    /**
     * Ten density-independent pixels converted to pixels, used as the bottom margin between
     * sub-device rows.
     */
    final int dp10 = DensityUtil.dp2px(10);
    ProgressBar progressBar1;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The fragment only works inside AddDeviceActivity; the device and its sub-devices are
        // read from it.
        activity = (AddDeviceActivity) getActivity();
        device = activity.device;
        // Cancels the delayed dispose from an earlier onDestroyView and runs it now, so the
        // previous view's observer, which still points at the old binding, stops before a new one
        // is registered.
        handler.removeCallbacks(dispose);
        dispose.run();
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_device_step4, container, false);
        binding.btnRegist.setOnClickListener(this);
        binding.btnPrev.setOnClickListener(this);

        Observer observer = new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposableList.add(d);
            }

            @Override
            public void onNext(Object data) {
                // Each reply is handled on the UI thread, so views and the shared fields typeCount
                // and ip are only touched there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String cmd;
                        byte[] frame = (byte[]) data;
                        if (frame == null || frame.length == 0) {
                            return;
                        }
                        // The last byte of every reply is its tag ("20" or "0F"). payload is the
                        // rest of the frame without it. For example, a 9-byte frame gives tag byte
                        // 8 and an 8-byte payload.
                        cmd = String.format("%02X", frame[frame.length - 1]);
                        byte[] payload = new byte[frame.length - 1];
                        System.arraycopy(frame, 0, payload, 0, payload.length);

                        switch (cmd) {
                            case "20":  //字节判断是空开
                                // Counted before any check, so even an empty or out-of-range
                                // status reply counts toward subDeviceLen.
                                typeCount++;
                                // Same readiness test as the "0F" branch, since either kind of
                                // reply may be the last to arrive.
                                if (!NetUtils.isIPEmpty(ip) && typeCount >= subDeviceLen) {
                                    binding.txtHint.setVisibility(View.GONE);
                                    binding.btnRegist.setVisibility(View.VISIBLE);
                                }

                                // A non-empty payload means the sub-device answered; an empty one
                                // ends handling here after being counted.
                                boolean isOn = false;
                                if (payload.length > 0) {
                                    isOn = true;
                                }
                                if (!isOn)
                                    break;
                                // The first payload byte is the 1-based address code, so address 1
                                // maps to slot 0 of subDevices, txtIsOns and imgDevices.
                                int index = payload[0] - 1;
                                // Rejects address codes outside 1..array length; for example, a
                                // first byte of 0 gives index -1 and is only logged.
                                if (index >= subDevices.length || index >= txtIsOns.length || index >= imgDevices.length || index < 0) {
                                    Log.d("ble_client", "数据有误，index=" + index);
                                    ByteUtils.printBytes(payload, true);
                                    break;
                                }
                                // Only a 7-byte payload whose second byte is 0x04 marks the
                                // sub-device online; with the length fixed at 7, the condition
                                // reduces to payload[1] == 0x04. Payload byte 4 gives the device
                                // type, which also chooses the icon.
                                if (payload.length == 7 && (payload.length <= 1 || payload[1] == 0x04)) {
                                    SubDevice subDevice = subDevices[index];
                                    subDevice.isOn = isOn;
                                    txtIsOns[index].setText("在线");
                                    txtIsOns[index].setTextColor(colorOn);
                                    subDevice.type = ByteUtils.getDeviceType(payload[4]);

                                    imgDevices[index].setImageResource(ByteUtils.getResourceFromType(subDevice.type, true));
                                } else {
                                    // Any other shape, such as a 6-byte payload, opens a warning
                                    // for that address; index 2, for example, shows 地址码03.
                                    new ConfirmWithTitleDialog(activity,"请注意",String.format("地址码%02d 状态异常，请注意。",index+1)).show();
                                }
                                break;
                            case "0F":  // 有线、WiFi、4G 三组IP
                                ByteUtils.printBytes(payload, true);
                                byte[] ipBytes = new byte[4];
                                String ip1 = "";
                                String ip2 = "";
                                String ip3 = "";
                                // The three 4-byte addresses are read from the full frame, not
                                // from payload, at offsets 2, 21 and 40. The last one ends at byte
                                // 44, so shorter frames leave all three empty and ip keeps its
                                // earlier value.
                                if (frame.length >= 44) {
                                    System.arraycopy(frame, 2, ipBytes, 0, 4);
                                    ip1 = ByteUtils.bytesToIP4(ipBytes);
                                    System.arraycopy(frame, 21, ipBytes, 0, 4);
                                    ip2 = ByteUtils.bytesToIP4(ipBytes);
                                    System.arraycopy(frame, 40, ipBytes, 0, 4);
                                    ip3 = ByteUtils.bytesToIP4(ipBytes);
                                } else {
                                    Log.d("ble_client", "数据有误，length=" + frame.length);
                                }
                                // For Modbus TCP only the address of the chosen network type is
                                // taken, and an empty one leaves ip unchanged. For example,
                                // networkType "WIFI" uses the address at frame offset 21.
                                if ("TCP MODBUS".equals(device.protect)) {
                                    switch (device.networkType) {
                                        case "有线网络":
                                            if (!NetUtils.isIPEmpty(ip1)) {
                                                ip = ip1;
                                            }
                                            break;
                                        case "WIFI":
                                            if (!NetUtils.isIPEmpty(ip2)) {
                                                ip = ip2;
                                            }
                                            break;
                                        case "4G":
                                            if (!NetUtils.isIPEmpty(ip3)) {
                                                ip = ip3;
                                            }
                                            break;
                                    }
                                } else {
                                    // Other protocols take the first non-empty address in the
                                    // order wired, WiFi, 4G.
                                    if (!NetUtils.isIPEmpty(ip1))
                                        ip = ip1;
                                    else if (!NetUtils.isIPEmpty(ip2))
                                        ip = ip2;
                                    else if (!NetUtils.isIPEmpty(ip3))
                                        ip = ip3;
                                }
                                getIPCount++;
                                // Removing the pending retry first keeps at most one getIP queued,
                                // even when replies overlap.
                                handler.removeCallbacks(getIP);
                                // Retries every second until both an IP is known and every
                                // sub-device has replied; with three "0F" replies so far, the hint
                                // reads "IP获取中，3".
                                if (NetUtils.isIPEmpty(ip) || typeCount < subDeviceLen) {
                                    handler.postDelayed(getIP, 1000);
                                    binding.txtHint.setText("IP获取中，" + getIPCount);
                                } else {
                                    binding.txtHint.setVisibility(View.GONE);
                                    binding.btnRegist.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {


            }
        };

        // One observer serves both reply tags. Registration happens on every view creation, after
        // dispose has ended the previous subscriptions.
        myService.register("20", observer, false);
        myService.register("0F", observer, false);
        fetchData();
        return binding.getRoot();
    }

    /**
     * Appends msg on a new line of the dialog text.
     */
    private void addHint(
            String msg
    ) {
        addHint(msg, false);
    }

    private void addHint(
            String msg, boolean isNew
    ) {
        // Posted through the handler because callers run on the upload thread, which must not
        // touch tipTextView itself.
        handler.post(() -> {
            if (isNew) {
                tipTextView.setText(msg);
            } else {
                tipTextView.setText(tipTextView.getText() + "\n" + msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrev:
                activity.prevFragment();
                break;
            case R.id.btnRegist: {
                // MQTT uses Constant.MQTT_IP, the configured port and an account written as
                // [name][password]; name u and password p give "[u][p]". Modbus TCP uses the
                // gateway's fetched ip on port 502 with an empty account.
                boolean isMQTT = device.protect.equals("MQTT");
                String networkTypeStr = isMQTT ? "MQTT_CLIENT网络" : "Modbus_TCP_1ToN网络";
                String portStr = isMQTT ? device.mqttPort : "502";
                String account = isMQTT ? String.format("[%s][%s]", device.mqttName, device.mqttPW) : "";
                String ipStr = isMQTT ? Constant.MQTT_IP : ip;

                // The dialog can't be closed by back or an outside touch; it closes only through
                // btn_ok.
                Dialog dialog = new Dialog(activity);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(R.layout.dialog_loadding_with_ok_cancel);
                dialog.show();
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_radius_white15);
                tipTextView = dialog.findViewById(R.id.tipTextView);
                btn_exit = dialog.findViewById(R.id.btn_exit);
                btn_ok = dialog.findViewById(R.id.btn_ok);
                progressBar1 = dialog.findViewById(R.id.progressBar1);
                tipTextView.setText("提交到服务器中，请稍后…");
                btn_exit.setVisibility(View.GONE);
                btn_ok.setOnClickListener((vv) -> {
                    dialog.dismiss();
                });

                // The pushes run off the UI thread; all view updates from here go through addHint
                // or handler.post.
                new Thread(() -> { //网关
                    // An empty Constant.DEVICE_ID means a new gateway and a non-empty one an edit,
                    // as the message wording shows. A returned obj other than empty or "null"
                    // becomes the new Constant.DEVICE_ID, so later pushes edit the same record.
                    Object reply = ApiQ.getInstance().electricPush(Constant.DEVICE_ID, Constant.LOCATION_ID_q,
                            device.name, "",
                            device.SN, device.SN, "25400254",
                            networkTypeStr, ipStr,
                            portStr, "25400254", account);
                    boolean gatewayResult = false;
                    // Only reply text starting with { is parsed as JSON; parse exceptions are
                    // caught with no hint, and a null reply adds no hint either.
                    if (reply != null && reply.toString().startsWith("{")) {
                        try {
                            JSONObject jsonObj = new JSONObject(reply.toString());
                            gatewayResult = jsonObj.optBoolean("success");
                            String msg = (TextUtils.isEmpty(Constant.DEVICE_ID) ? "新增" : "编辑") + "网关" + (gatewayResult ? "成功。" : "失败。" + jsonObj.optString("msg"));
                            String obj = jsonObj.optString("obj");
                            if (!TextUtils.isEmpty(obj) && !"null".equals(obj)) {
                                Constant.DEVICE_ID = obj;
                            }
                            addHint(msg);
                        } catch (Exception e) {
                        }
                    } else if (reply != null) {
                        Log.d("updateServer", reply.toString());
                        addHint("网关信息保存失败。");
                    }
                    //更新子设备
                    int success = 0, failed = 0;
                    // Sub-devices without a type are skipped. A type is set when a valid status
                    // reply arrives, so addresses that never answered that way are pushed only if
                    // they already had one.
                    for (SubDevice subDevice : subDevices) {
                        if (subDevice == null || TextUtils.isEmpty(subDevice.type))
                            continue;
                        // The sub-device serial is the address code times 100001; address 3, for
                        // example, gives 300003.
                        String subSN = String.valueOf(subDevice.addr * 100001);
                        // device_id plays the same create-or-edit role as the gateway id, and a
                        // returned obj is written back to subDevice.device_id.
                        reply = ApiQ.getInstance().electricPush(subDevice.device_id, Constant.LOCATION_ID_q,
                                subDevice.name, subDevice.type,
                                "", device.SN, subSN, networkTypeStr, ipStr, portStr, subSN, account);
                        // A non-JSON reply adds a hint but is not counted in failed; a null reply
                        // is neither counted nor reported.
                        if (reply != null && reply.toString().startsWith("{")) {
                            try {
                                JSONObject jsonObj = new JSONObject(reply.toString());
                                boolean result = jsonObj.optBoolean("success");
                                String obj = jsonObj.optString("obj");
                                if (!TextUtils.isEmpty(obj) && !"null".equals(obj)) {
                                    subDevice.device_id = obj;
                                }
                                if (result) {
                                    success++;
                                    if (subDevice.isNew)
                                        subDevice.isNew = false;
                                } else {
                                    addHint("子设备" + subDevice.addr + "：" + jsonObj.optString("msg"));
                                    failed++;
                                }
                            } catch (Exception e) {
                            }
                        } else if (reply != null) {
                            Log.d("updateServer", reply.toString());
                            addHint("子设备" + subDevice.addr + "：保存失败，请注意！");
                        }
                    }
                    String msg = "成功保存 " + success + " 项子设备";
                    if (failed > 0) {
                        msg += "，失败 " + failed;
                    }
                    msg += "。";
                    addHint(msg);

                    // The OK button is shown only after every push has finished.
                    handler.post(() -> {
                        progressBar1.setVisibility(View.GONE);
                        btn_ok.setVisibility(View.VISIBLE);
                    });

                    // The activity is marked for refresh only when the gateway push succeeded and
                    // no sub-device reply reported failure.
                    if (gatewayResult && failed == 0) {
                        activity.needUpdate = true;
                    }

                    addHint("\n可到电箱查看设备");
                    // Disables register so the same data can't be pushed again from this view, and
                    // rebinds OK to also finish the activity.
                    handler.post(() -> {
                        binding.btnRegist.setEnabled(false);
                        binding.btnRegist.setBackgroundResource(R.drawable.shape_radius_shadow_border_white22);
                        binding.btnRegist.setTextColor(Constant.colorGrey);
                        btn_ok.setOnClickListener((vv) -> {
                            dialog.dismiss();
                            activity.myFinish();
                        });
                    });
                }).start();
            }
            break;
        }
    }

    /**
     * Fills the gateway summary once per view, then rebuilds the sub-device grid. It queues one
     * status query per sub-device plus, for Modbus TCP, one IP query, and then starts the service.
     */
    private void fetchData() {
        binding.txtHint.setText("设备信息获取中…");
        if (!isLoadData) {
            isLoadData = true;
            subDevices = activity.subDevices;

            binding.lbName.setText(device.name);
            binding.lbSn.setText(device.SN);

            if ("MQTT".equals(device.protect)) {
                addGateway("网络协议", device.protect);
                addGateway("MQTT服务器IP", device.mqttIP);
                addGateway("MQTT端口", device.mqttPort);
                addGateway("MQTT用户名", device.mqttName);
                addGateway("MQTT密码", device.mqttPW);
            } else {
                addGateway("网络协议", "TCP MODBUS");
                switch (device.networkType) {
                    case "有线网络":
                        addGateway("网络类型", "有线网络");
                        break;
                    case "WIFI":
                        addGateway("网络类型", "WIFI");
                        break;
                    case "4G":
                        addGateway("网络类型", "4G");
                        break;
                }
            }
            // Wired or automatic network types show how the IP is obtained; manual mode also lists
            // address, mask and gateway.
            if ("有线网络".equals(device.networkType) || "自动".equals(device.networkType)) {
                if ("自动IP".equals(device.ipType)) {
                    addGateway("IP获取方式", "自动IP");
                } else {
                    addGateway("IP获取方式", "手动IP");
                    addGateway("IP", device.ip);
                    addGateway("子网掩码", device.mask);
                    addGateway("网关", device.gateway);
                }
            }
            // WiFi rows appear for MQTT or Modbus TCP over WiFi, and only when a name or password
            // is set.
            if ("MQTT".equals(device.protect) || ("TCP MODBUS".equals(device.protect) && "WIFI".equals(device.networkType))) {
                if (device.wifi.length() > 0 || device.wifiPW.length() > 0) {
                    addGateway("WiFi名称", device.wifi);
                    addGateway("WiFi密码", device.wifiPW);
                }
            }
            if ("4G".equals(device.networkType) || "自动".equals(device.networkType)) {
                if ("自动拨号".equals(device.apnType)) {
                    addGateway("拨号模式", "自动拨号");
                } else {
                    addGateway("拨号模式", "手动拨号");
                    addGateway("APN名称", device.apn);
                    addGateway("APN用户名", device.apnName);
                    addGateway("APN密码", device.apnPW);
                }
            }
        }

        // The grid is cleared and both arrays rebuilt on every call, so each round starts with no
        // status shown.
        binding.contentAirswitch.removeAllViews();
        LinearLayout airswitches = null;
        int length = subDevices.length;
        imgDevices = new ImageView[length];
        txtIsOns = new TextView[length];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.bottomMargin = dp10;
        ViewGroup rootView = binding.contentAirswitch;
        int i = 0;
        // 每行两个子设备
        for (SubDevice subDevice : subDevices) {
            if (subDevice == null)
                continue;
            // A new row starts at every even count of laid-out sub-devices; null entries are
            // skipped and take no cell.
            if (i % 2 == 0) {
                airswitches = new LinearLayout(activity);
                airswitches.setLayoutParams(params);
                rootView.addView(airswitches);
            }
            i++;
            // Cells are stored by address code, so each addr must lie between 1 and
            // subDevices.length.
            int index = subDevice.addr - 1;
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.item_airswitch, rootView, false);
            airswitches.addView(view);
            txtIsOns[index] = view.findViewById(R.id.tv_status);
            imgDevices[index] = view.findViewById(R.id.iv_device);
            ((TextView) view.findViewById(R.id.tv_name)).setText(subDevice.name);
            ((TextView) view.findViewById(R.id.tv_addr)).setText(String.format("地址码%02d", subDevice.addr));

            // Queued under "20", the tag the observer handles as a status reply.
            myService.addTask("20", ByteUtils.getAirSwitchCmdPlus(index));
        }
        // An odd count leaves the last row with one cell, so an empty weighted FrameLayout fills
        // the second; 5 sub-devices, for example, give three rows, the last one padded.
        if (i % 2 == 1) {
            FrameLayout frameLayout = new FrameLayout(activity);
            params.weight = 1;
            frameLayout.setLayoutParams(params);
            airswitches.addView(frameLayout);
        }
        // Resets the counters the observer compares, so the register button waits for this round's
        // replies.
        subDeviceLen = i;
        getIPCount = 0;
        typeCount = 0;
        // MQTT needs no gateway IP, so ip is set right away and no "0F" query is sent; the
        // register button then waits only on status replies.
        if (device.protect.equals("MQTT")) {
            ip = Constant.MQTT_IP;
        } else {
            myService.addTask("0F");
        }
        myService.run();
    }

    /**
     * Adds one label-and-value row to the gateway summary, using the first two children of the
     * inflated item.
     */
    private void addGateway(
            String key, String val
    ) {
        LinearLayout item = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_realtime, binding.contentGateway, false);
        ((TextView) item.getChildAt(0)).setText(key);
        ((TextView) item.getChildAt(1)).setText(val);
        binding.contentGateway.addView(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancels any dispose still pending on this instance's handler from an earlier
        // onDestroyView.
        handler.removeCallbacks(dispose);
    }

    @Override
    public void onDestroyView() {
        // Subscriptions are disposed 5 s later (or by a new view of this instance) rather than
        // right away. ip and isLoadData are reset so the next view queries again.
        handler.postDelayed(dispose, 5000);
        isLoadData = false;
        ip = "";
        super.onDestroyView();
    }

    /**
     * Ends every collected subscription and empties the list. It runs at once in onCreateView or
     * five seconds after onDestroyView.
     */
    Runnable dispose = () -> {
        for (Disposable disposable : disposableList) {
            disposable.dispose();
        }
        disposableList.clear();
    };
}
