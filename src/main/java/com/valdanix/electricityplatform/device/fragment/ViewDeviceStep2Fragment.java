/*
 * Shows and edits a gateway device's network settings, sends them to the device over the
 * BluetoothService task queue, then registers the gateway and its sub-devices with the server.
 * onCreate queues per-sub-device requests for missing names and types; initData fills the form
 * once device.protect is known and reveals the save button only after every awaited type reply is
 * in. Save validates the form, queues protocol, IP, Wifi, APN and final command tasks in that
 * order, then either registers at once (MQTT) or polls the device for its IP (TCP MODBUS) before
 * calling updateServer. Observers are collected in disposableList and disposed in onDestroyView.
 */
package com.valdanix.electricityplatform.device.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.databinding.FragmentViewDeviceStep2Binding;
import com.valdanix.electricityplatform.device.ViewDeviceActivity;
import com.valdanix.electricityplatform.device.data.Device;
import com.valdanix.electricityplatform.device.data.SubDevice;
import com.valdanix.electricityplatform.dialog.ConfirmWithTitleDialog;
import com.valdanix.electricityplatform.dialog.LoaddingDialog;
import com.valdanix.electricityplatform.dialog.SingleChoiceDialog;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.service.BluetoothService;
import com.valdanix.electricityplatform.utils.ByteUtils;
import com.valdanix.electricityplatform.utils.MyTextUtils;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;
import com.valdanix.electricityplatform.utils.NumberUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ViewDeviceStep2Fragment extends Fragment {
    ViewDeviceActivity activity;
    Device device;
    /**
     * Shared with the activity (taken from activity.subDevices in onCreate), so names, types and
     * device_id written here are seen there; entries may be null and every loop skips them.
     */
    SubDevice[] subDevices;
    /**
     * Process-wide service: tasks added with addTask are only sent when run() is called, and
     * replies reach observers registered per command code.
     */
    BluetoothService myService = BluetoothService.getInstance();
    /**
     * Created lazily on the first save and registered for 0F replies; it stays registered across
     * later saves so only one copy handles each reply, and onDestroyView resets it to null.
     */
    Observer<Object> ipObserver;
    WifiManager wifiManager;
    TextView tipTextView, btn_exit, btn_ok;
    ProgressBar progressBar1;
    /**
     * Modal progress dialog for a save; tipTextView, btn_exit, btn_ok and progressBar1 below are
     * looked up from it and stay null until the first save.
     */
    Dialog saveLoadding;
    /**
     * Every subscription from the observers registered here, so onDestroyView can dispose them
     * all.
     */
    List<Disposable> disposableList = new ArrayList<>();
    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * fragment; worker-thread code uses it to reach the UI.
     */
    Handler handler = new Handler();
    /**
     * needLoadTypeCount is the number of 20 type requests queued in onCreate; loadTypeCount counts
     * the replies. The save button stays hidden while needLoadTypeCount > 0 and haveLoadType is
     * false.
     */
    int needLoadTypeCount = 0, loadTypeCount = 0;
    boolean haveLoadType = false;
    /**
     * The option arrays feed the SingleChoiceDialog pickers; the picked string is stored on device
     * and compared by exact text throughout, so these strings must match the literals used in the
     * handle* methods and the save logic.
     */
    String[] protects = new String[]{"MQTT", "TCP MODBUS"};
    String[] ipTypes = new String[]{"自动IP", "手动IP"};
    String[] networkTypes = new String[]{"有线网络", "WIFI"};
    String[] apnTypes = new String[]{"自动拨号", "手动拨号"};
    /**
     * Tracks whether the Wifi password is shown in plain text; toggled by the eye checkbox.
     */
    boolean PWVisible = false;

    private FragmentViewDeviceStep2Binding binding;
    /**
     * Held statically so newInstance hands back the same fragment object on every call after the
     * first.
     */
    static ViewDeviceStep2Fragment fragment;

    public static ViewDeviceStep2Fragment newInstance() {
        if (fragment == null) {
            fragment = new ViewDeviceStep2Fragment();
        }
        return fragment;
    }

    /**
     * Asks the device for its current addresses by queuing a 0F task and sending it; the reply is
     * handled by ipObserver, which reposts this runnable every 1000 ms until a usable address
     * arrives.
     */
    Runnable getIP = () -> {
        myService.addTask("0F");
        myService.run();
    };
    /**
     * Waits for the device's settings to load: while device.protect is empty it reschedules itself
     * after 1000 ms, removing any pending copy first so only one poll is ever queued.
     */
    Runnable initData = new Runnable() {
        @Override
        public void run() {
            if (device.protect.length() <= 0) {
                handler.removeCallbacks(initData);
                handler.postDelayed(initData, 1000);
            } else {
                binding.txtApn.setText(device.apn);
                binding.txtApnName.setText(device.apnName);
                binding.txtApnPW.setText(device.apnPW);

                binding.txtGateway.setText(device.gateway);
                binding.txtIP.setText(device.ip);
                binding.txtMask.setText(device.mask);
                binding.txtWifi.setText(device.wifi);
                binding.txtWifiPW.setText(device.wifiPW);

                binding.txtMqttIP.setText(device.mqttIP);
                binding.txtMqttPort.setText(device.mqttPort);
                binding.txtMqttName.setText(device.mqttName);
                binding.txtMqttPW.setText(device.mqttPW);
                // handleProtect decides which sections are visible and normalises networkType,
                // ipType and apnType, so it runs after the raw text fields are filled.
                handleProtect(device.protect);

                binding.txtHint2.setVisibility(View.GONE);
                binding.lineMain.setVisibility(View.VISIBLE);
                // Type loading still in progress: the hint stays up and btnSave stays hidden until
                // the 20 reply handler sees all needLoadTypeCount replies.
                if (needLoadTypeCount > 0 && !haveLoadType) {
                    binding.txtHint.setVisibility(View.VISIBLE);
                } else {
                    binding.txtHint.setVisibility(View.GONE);
                    binding.btnSave.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Stores the IP mode on device and shows the manual IP, mask and gateway fields only for the
     * second ipTypes entry; any other value, including null, counts as automatic.
     */
    private void handleIpType(String ipType) {
        binding.txtIpType.setText(ipType);
        device.ipType = ipType;
        if ("自动IP".equals(ipType)) {
            binding.lineIPManual.setVisibility(View.GONE);
        } else {
            binding.lineIPManual.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern for the dial mode: the manual APN fields appear only for the second apnTypes
     * entry.
     */
    private void handleApnType(String apnType) {
        binding.txtApnType.setText(apnType);
        device.apnType = apnType;
        if ("自动拨号".equals(apnType)) {
            binding.lineAPNManual.setVisibility(View.GONE);
        } else {
            binding.lineAPNManual.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used only in TCP MODBUS mode, where exactly one of the wired, Wifi and 4G sections is shown;
     * it hides all three, then reveals the one for networkType.
     */
    private void handleNetworkType(String networkType) {
        binding.txtNetworkType.setText(networkType);

        binding.lineIP.setVisibility(View.GONE);
        binding.lineWiFi.setVisibility(View.GONE);
        binding.lineAPN.setVisibility(View.GONE);
        // Under TCP MODBUS both modes are reset to automatic first, so the wired branch below
        // always ends on automatic IP and manual IP must then be picked through the IP-type
        // picker.
        if (device.protect.equals("TCP MODBUS")) {
            handleApnType("自动拨号");
            handleIpType("自动IP");
        }
        device.networkType = networkType;
        switch (device.networkType) {
            case "有线网络":
                binding.lineIP.setVisibility(View.VISIBLE);
                if ("手动IP".equals(device.ipType)) {
                    handleIpType("手动IP");
                } else {
                    handleIpType("自动IP");
                }
                break;
            case "WIFI":
                binding.lineWiFi.setVisibility(View.VISIBLE);
                break;
            // 4G is not in networkTypes, so this case is reached only when the device's stored
            // networkType already reads 4G.
            case "4G":
                binding.lineAPN.setVisibility(View.VISIBLE);
                if ("手动拨号".equals(device.apnType)) {
                    handleApnType("手动拨号");
                } else {
                    handleApnType("自动拨号");
                }
                break;
        }
    }

    /**
     * Switches the form between the two protocols. MQTT shows the MQTT, IP, Wifi and APN sections
     * together and sets networkType to a value outside networkTypes, which the save handler reads
     * as "send IP, Wifi and APN". TCP MODBUS shows the network picker and keeps one section.
     */
    private void handleProtect(String protect) {
        binding.lineMQTT.setVisibility(View.GONE);
        binding.lineIP.setVisibility(View.GONE);
        binding.lineWiFi.setVisibility(View.GONE);
        binding.lineAPN.setVisibility(View.GONE);
        binding.lineNetwork.setVisibility(View.GONE);
        device.protect = protect;
        binding.txtProtect.setText(device.protect);
        if ("MQTT".equals(device.protect)) {
            // This value is not in networkTypes, so opening the network picker afterwards finds no
            // match in getIndex.
            device.networkType = "自动";

            binding.lineMQTT.setVisibility(View.VISIBLE);
            binding.lineIP.setVisibility(View.VISIBLE);
            binding.lineWiFi.setVisibility(View.VISIBLE);
            binding.lineAPN.setVisibility(View.VISIBLE);

            if ("手动IP".equals(device.ipType)) {
                handleIpType("手动IP");
            } else {
                handleIpType("自动IP");
            }
            if ("手动拨号".equals(device.apnType)) {
                handleApnType("手动拨号");
            } else {
                handleApnType("自动拨号");
            }
        } else {//TCPMODBUS
            binding.lineNetwork.setVisibility(View.VISIBLE);
            // An unknown networkType, such as the MQTT value after switching protocol, falls back
            // to wired network.
            switch (device.networkType) {
                case "有线网络":
                case "WIFI":
                case "4G":
                    handleNetworkType(device.networkType);
                    break;
                default:
                    handleNetworkType("有线网络");
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // activity is set in onCreate, which runs before onCreateView, so it is available here.
        device = activity.device;
        isVisible = true;

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_view_device_step2, container, false);
        binding.lineMain.setVisibility(View.GONE);
        binding.lineWiFi.setVisibility(View.GONE);

        // The MQTT fields are read-only: a null key listener blocks typing while the text still
        // shows.
        binding.txtMqttIP.setKeyListener(null);
        binding.txtMqttName.setKeyListener(null);
        binding.txtMqttPort.setKeyListener(null);
        binding.txtMqttPW.setKeyListener(null);

        // Each picker opens preselected at the current value's index and applies a choice only if
        // it differs, so picking the same entry changes nothing.
        binding.txtIpType.setOnClickListener(v -> {
            int typeIndex = MyTextUtils.getIndex(ipTypes, device.ipType);
            new SingleChoiceDialog(activity, "选择IP类型", ipTypes, typeIndex, (dialog, which) -> {
                if (typeIndex != which) {
                    handleIpType(ipTypes[which]);
                }
            }).show();
        });
        binding.txtApnType.setOnClickListener(v -> {
            int typeIndex = MyTextUtils.getIndex(apnTypes, device.apnType);
            new SingleChoiceDialog(activity, "选择拨号模式", apnTypes, typeIndex, (dialog, which) -> {
                if (typeIndex != which) {
                    handleApnType(apnTypes[which]);
                }
            }).show();
        });
        binding.txtNetworkType.setOnClickListener(v -> {
            int typeIndex = MyTextUtils.getIndex(networkTypes, device.networkType);
            new SingleChoiceDialog(activity, "选择组网模式", networkTypes, typeIndex, (dialog, which) -> {
                if (typeIndex != which) {
                    handleNetworkType(networkTypes[which]);
                }
            }).show();
        });
        binding.txtProtect.setOnClickListener(v -> {
            int typeIndex = MyTextUtils.getIndex(protects, device.protect);
            new SingleChoiceDialog(activity, "选择网络协议", protects, typeIndex, (dialog, which) -> {
                if (typeIndex != which) {
                    handleProtect(protects[which]);
                }
            }).show();
        });

        // Clearing the transformation method shows plain text; the cursor is moved to the end
        // because swapping the method resets the selection.
        binding.cbWiFiPWVisible.setOnClickListener(v -> {
            PWVisible = !PWVisible;
            if (PWVisible) {
                binding.txtWifiPW.setTransformationMethod(null);
            } else {
                binding.txtWifiPW.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            binding.txtWifiPW.setSelection(binding.txtWifiPW.length());
            binding.cbWiFiPWVisible.setSelected(PWVisible);
        });

        //Wifi列表
        wifiManager = (WifiManager) activity.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered on the activity and unregistered in onDestroyView, so each created view
        // registers exactly once.
        activity.registerReceiver(wifiScanReceiver, intentFilter);
        // Creating wifiLoadding marks a scan as requested; wifiScanReceiver ignores scan
        // broadcasts while it is null.
        binding.btnShowWifiList.setOnClickListener(v -> {
            wifiLoadding = new LoaddingDialog(activity);
            wifiLoadding.show();
            wifiManager.startScan();
        });

        // Shared handler for the acknowledgements of the commands queued on save: byte 0 is a
        // status where 0 means success, and any other value raises a toast with the hex status and
        // ByteUtils.getRTNString text.
        Observer<Object> resultObserver = new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposableList.add(d);
            }

            @Override
            public void onNext(Object o) {
                byte[] msg = (byte[]) o;
                String msgTip;
                if (msg[0] == 0) {
                    msgTip = "成功";
                } else {
                    msgTip = "失败，" + ByteUtils.getRTNString(msg[0]);
                    String tmp = msgTip;
                    // tmp copies msgTip because the lambda needs an effectively final variable;
                    // the toast goes through handler since onNext may arrive off the UI thread.
                    handler.post(() -> MyToast.show(String.format("协议%02X：%s", msg[0], tmp)));
                }
                Log.d("ble_client", String.format("%02X, %s", msg[1], msgTip));
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        // Registered on every onCreateView, each registration adding its subscription to
        // disposableList so onDestroyView can end it.
        myService.register("12", resultObserver, false);
        myService.register("06", resultObserver, false);
        myService.register("1F", resultObserver, false);
        myService.register("10", resultObserver, false);
        myService.register("15", resultObserver, false);
        myService.register("1A", resultObserver, false);

        // Validates only the fields the chosen modes use, stopping at the first bad one with a
        // toast and focus on that field; nothing is queued until every check passes.
        binding.btnSave.setOnClickListener(v -> {
            boolean isMQTT = device.protect.equals("MQTT");

            if ("手动IP".equals(device.ipType)) {//手动IP
                String ip = binding.txtIP.getText().toString().trim();
                String mask = binding.txtMask.getText().toString().trim();
                String gateway = binding.txtGateway.getText().toString().trim();
                if (!NetUtils.isIpAddr(ip)) {
                    MyToast.show("您输入的IP有误");
                    binding.txtIP.requestFocus();
                    return;
                } else if (!NetUtils.isIpAddr(mask)) {
                    MyToast.show("您输入的子网掩码有误");
                    binding.txtMask.requestFocus();
                    return;
                } else if (!NetUtils.isIpAddr(gateway)) {
                    MyToast.show("您输入的网关有误");
                    binding.txtGateway.requestFocus();
                    return;
                } else {
                    device.ip = ip;
                    device.mask = mask;
                    device.gateway = gateway;
                }
            }


            // Read here for both validation and the later Wifi task, so under MQTT typed values
            // are sent even when the Wifi check below is skipped.
            String wifi = binding.txtWifi.getText().toString().trim();
            String wifiPW = binding.txtWifiPW.getText().toString().trim();
            if ("WIFI".equals(device.networkType)) {//手动wifi
                if (wifi.length() <= 0) {
                    MyToast.show("请输入或者选择Wifi");
                    binding.txtWifi.requestFocus();
                    return;
                } else if (wifiPW.length() <= 0) {
                    MyToast.show("请输入Wifi密码");
                    binding.txtWifiPW.requestFocus();
                    return;
                }
            }

            if ("手动拨号".equals(device.apnType)) {//手动APN
                String apn = binding.txtApn.getText().toString().trim();
                String apnName = binding.txtApnName.getText().toString().trim();
                String apnPW = binding.txtApnPW.getText().toString().trim();
                if (apn.length() <= 0) {
                    MyToast.show("请输入APN名称");
                    binding.txtApn.requestFocus();
                    return;
                } else if (apnName.length() <= 0) {
                    MyToast.show("请输入APN用户名");
                    binding.txtApnName.requestFocus();
                    return;
                } else if (apnPW.length() <= 0) {
                    MyToast.show("请输入APN密码");
                    binding.txtApnPW.requestFocus();
                    return;
                } else {
                    device.apn = apn;
                    device.apnName = apnName;
                    device.apnPW = apnPW;
                }
            } else {
                // Automatic dialing clears the stored APN credentials so stale manual values are
                // not kept on the device object.
                device.apn = "";
                device.apnName = "";
                device.apnPW = "";
            }

            // Queue order is protocol, IP, Wifi, APN, then the 12 command; all tasks are sent
            // together by the run() call after the last one.
            if (isMQTT) {//启用MQTT
                myService.addTask("06", "00");//协议，启用MQTT
                String mqttIP = ByteUtils.getHexBytesString(device.mqttIP);
                String mqttName = ByteUtils.getHexBytesString(device.mqttName, 32);
                String mqttPW = ByteUtils.getHexBytesString(device.mqttPW, 32);
                // Payload is port as four hex digits, then name and password (each through
                // getHexBytesString with 32), then the IP's byte count and the IP. Example: port
                // 1883 gives 075B, and a 13-byte IP text encoded as 26 hex characters gives the
                // count 0D.
                String hex = String.format("%04X%s%s%02X%s", NumberUtils.IntegerValueOf(device.mqttPort),
                        mqttName, mqttPW, mqttIP.length() / 2, mqttIP);
                myService.addTask("1F", hex);//MQTT
            } else {
                switch (device.networkType) {
                    case "有线网络":
                        myService.addTask("06", "01");//协议，启用TCP MODBUS 有线网络
                        break;
                    case "WIFI":
                        myService.addTask("06", "02");//协议，启用TCP MODBUS Wifi
                        break;
                    case "4G":
                        myService.addTask("06", "03");//协议，启用TCP MODBUS 4G
                        break;
                }
            }

            //IP
            if ("有线网络".equals(device.networkType) || "自动".equals(device.networkType)) {
                if ("自动IP".equals(device.ipType)) {
                    myService.addTask("10", "00");//自动IP
                } else {
                    // Manual payload is 01 followed by IP, mask and gateway, each converted by
                    // NetUtils.getHexIpAddr.
                    String ip = NetUtils.getHexIpAddr(device.ip);
                    String mask = NetUtils.getHexIpAddr(device.mask);
                    String gateway = NetUtils.getHexIpAddr(device.gateway);
                    myService.addTask("10", "01" + ip + mask + gateway);//手动IP
                }
            }

            //Wifi
            if ("WIFI".equals(device.networkType) || "自动".equals(device.networkType)) {
                // The Wifi task is skipped when both SSID and password are empty, which only
                // happens under MQTT since WIFI mode requires both.
                if (wifi.length() > 0 || wifiPW.length() > 0) {
                    device.wifi = wifi;
                    device.wifiPW = wifiPW;

                    String ssid = ByteUtils.getHexBytesString(wifi);
                    String pw = ByteUtils.getHexBytesString(wifiPW);
                    // Each field is prefixed with its byte count, taken as hex length / 2.
                    // Example: a 4-byte SSID encoded as 8 hex characters gives prefix 04.
                    String hexMsg = String.format("%02X%s%02X%s", ssid.length() / 2, ssid, pw.length() / 2, pw);
                    myService.addTask("15", hexMsg);//Wifi
                }
            }

            //APN
            if ("4G".equals(device.networkType) || "自动".equals(device.networkType)) {
                if ("自动拨号".equals(device.apnType)) {
                    myService.addTask("1A", "00 00 00 00".replace(" ", ""));//自动apn
                } else {
                    String apn = ByteUtils.getHexBytesString(device.apn);
                    String apnName = ByteUtils.getHexBytesString(device.apnName);
                    String apnPW = ByteUtils.getHexBytesString(device.apnPW);
                    // Manual payload is 01 then three length-prefixed fields: APN, user name,
                    // password, counted the same way as the Wifi fields.
                    String hexMsg = String.format("01%02X%s%02X%s%02X%s", apn.length() / 2, apn,
                            apnName.length() / 2, apnName, apnPW.length() / 2, apnPW);
                    myService.addTask("1A", hexMsg);//APN
                }
            }

            //重启
            if (isMQTT) {
                myService.addTask("12", "00");//重启-MQTT
            } else {
                myService.addTask("12", "01");//重启-TCP MODBUS
            }
            myService.run();
            // Built only once per view, so repeated saves do not stack several 0F handlers.
            if (ipObserver == null) {
                ipObserver = new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposableList.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Work moves to the UI thread because it touches views, handler and device
                        // fields.
                        activity.runOnUiThread(() -> {
                            byte[] msg = (byte[]) o;
                            int len = msg.length - 1;
                            // The last byte of each reply is its command code; data is the reply
                            // without it.
                            String cmd = String.format("%02X", msg[msg.length - 1]);
                            byte[] data = new byte[len];
                            System.arraycopy(msg, 0, data, 0, len);
                            ByteUtils.printBytes(data, true);
                            switch (cmd) {
                                case "0F":
                                    // Any pending poll is dropped first so a reply never leaves
                                    // two polls queued.
                                    handler.removeCallbacks(getIP);
                                    if (!isVisible) {
                                        return;
                                    }
                                    // The fixed offsets below read up to byte 51, so anything
                                    // shorter than 52 bytes is treated as not ready and polled
                                    // again in 1000 ms.
                                    if (len < 44 || msg.length < 52) {
                                        handler.postDelayed(getIP, 1000);
                                        return;
                                    }
                                    byte[] ipBytes = new byte[4];
                                    String ip4G = "";
                                    String ipEth = "";
                                    String ipWifi = "";
                                    String maskEth = "";

                                    // Fixed layout: wired IP at bytes 2 to 5 and mask at 6 to 9,
                                    // Wifi IP at 21 to 24 and mask at 25 to 28, 4G IP at 40 to 43
                                    // and mask at 44 to 47. ipBytes is reused for every field.
                                    System.arraycopy(msg, 2, ipBytes, 0, 4);
                                    ipEth = ByteUtils.bytesToIP4(ipBytes);
                                    System.arraycopy(msg, 6, ipBytes, 0, 4);
                                    maskEth = ByteUtils.bytesToIP4(ipBytes);

                                    System.arraycopy(msg, 10, ipBytes, 0, 4);
                                    ByteUtils.bytesToIP4(ipBytes);
                                    //Wifi
                                    System.arraycopy(msg, 21, ipBytes, 0, 4);
                                    ipWifi = ByteUtils.bytesToIP4(ipBytes);
                                    System.arraycopy(msg, 25, ipBytes, 0, 4);
                                    String maskWifi = ByteUtils.bytesToIP4(ipBytes);

                                    System.arraycopy(msg, 29, ipBytes, 0, 4);
                                    ByteUtils.bytesToIP4(ipBytes);
                                    //4G
                                    System.arraycopy(msg, 40, ipBytes, 0, 4);
                                    ip4G = ByteUtils.bytesToIP4(ipBytes);
                                    System.arraycopy(msg, 44, ipBytes, 0, 4);
                                    String mask4G = ByteUtils.bytesToIP4(ipBytes);

                                    System.arraycopy(msg, 48, ipBytes, 0, 4);
                                    ByteUtils.bytesToIP4(ipBytes);

                                    // TCP MODBUS uses only the address of the selected network; an
                                    // empty address (per NetUtils.isIPEmpty) becomes "" so the
                                    // check below keeps polling.
                                    if ("TCP MODBUS".equals(device.protect)) {
                                        switch (device.networkType) {
                                            case "有线网络":
                                                if (NetUtils.isIPEmpty(ipEth)) {
                                                    ipEth = "";
                                                }
                                                device.mask = maskEth;
                                                break;
                                            case "WIFI":
                                                if (NetUtils.isIPEmpty(ipWifi)) {
                                                    ipWifi = "";
                                                }
                                                ipEth = ipWifi;
                                                device.mask = maskWifi;
                                                break;
                                            case "4G":
                                                if (NetUtils.isIPEmpty(ip4G)) {
                                                    ip4G = "";
                                                }
                                                ipEth = ip4G;
                                                device.mask = mask4G;
                                                break;
                                            default:
                                                ipEth = "";
                                                break;
                                        }
                                    } else {
                                        // MQTT: first non-empty address wins, in order wired, Wifi, 4G
                                        if (!NetUtils.isIPEmpty(ipEth)) {
                                            device.mask = maskEth;
                                        } else if (!NetUtils.isIPEmpty(ipWifi)) {
                                            device.mask = maskWifi;
                                            ipEth = ipWifi;
                                        } else if (!NetUtils.isIPEmpty(ip4G)) {
                                            ipEth = ip4G;
                                            device.mask = mask4G;
                                        } else {
                                            ipEth = "";
                                        }
                                    }

                                    // device.ip is updated even when cancelled, so the form can
                                    // show the last reported address.
                                    device.ip = ipEth;

                                    // Set when the user pressed cancel in the save dialog; later
                                    // replies update device.ip but start nothing.
                                    if (cancelGetIP) {
                                        return;
                                    }
                                    // No address yet means the device is still connecting, so
                                    // polling continues every 1000 ms until one arrives or the
                                    // user cancels.
                                    if (NetUtils.isIPEmpty(ipEth)) {
                                        handler.postDelayed(getIP, 1000);
                                    } else {
                                        updateServer(ipEth);
                                    }
                                    break;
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

                myService.register("0F", ipObserver, false);
            }

            // A new dialog is built on every save; the fields below point at its views, and
            // updateServer and addHint write through them.
            saveLoadding = new Dialog(activity);
            saveLoadding.setCancelable(false);
            saveLoadding.setCanceledOnTouchOutside(false);
            saveLoadding.setContentView(R.layout.dialog_loadding_with_ok_cancel);
            saveLoadding.show();
            saveLoadding.getWindow().setBackgroundDrawableResource(R.drawable.shape_radius_white15);
            tipTextView = saveLoadding.findViewById(R.id.tipTextView);
            btn_exit = saveLoadding.findViewById(R.id.btn_exit);
            btn_ok = saveLoadding.findViewById(R.id.btn_ok);
            progressBar1 = saveLoadding.findViewById(R.id.progressBar1);

            tipTextView.setText("设备获取IP中，请稍后…");
            btn_exit.setText("取消");

            // Reset per save so a cancel from an earlier save does not block this one.
            cancelGetIP = false;
            btn_exit.setOnClickListener(v2 -> {
                handler.removeCallbacks(getIP);
                saveLoadding.dismiss();
                cancelGetIP = true;
            });
            btn_ok.setOnClickListener(v2 -> {
                saveLoadding.dismiss();
            });
            // MQTT registration needs no device address, so it starts at once with the configured
            // MQTT IP; TCP MODBUS must first learn the device's own address through getIP.
            if (isMQTT) {
                this.updateServer(Constant.MQTT_IP);
            } else {
                handler.removeCallbacks(getIP);
                handler.post(getIP);
            }
        });

        return binding.getRoot();
    }

    LoaddingDialog wifiLoadding;
    /**
     * Handles scan results only for a scan started from the Wifi list button, then clears
     * wifiLoadding so later system scans are ignored.
     */
    BroadcastReceiver wifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (wifiLoadding == null) {
                return;
            }
            wifiLoadding.dismiss();
            wifiLoadding = null;
            intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
            scanSuccess();
        }
    };
    int wifiIndex = -1;

    /**
     * Builds the picker from scan results, dropping empty SSIDs and duplicates while keeping
     * first-seen order, and preselects the SSID already typed in, or the first entry if none
     * matches.
     */
    private void scanSuccess() {
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        List<String> wifiList = new ArrayList<>();
        String currentSSID = binding.txtWifi.getText().toString().trim();
        for (ScanResult r : scanResultList) {
            if (r.SSID.length() > 0 && !wifiList.contains(r.SSID)) {
                wifiList.add(r.SSID);
            }
        }
        String[] items = new String[wifiList.size()];
        wifiIndex = -1;
        for (int i = 0; i < items.length; i++) {
            if (wifiList.get(i).equals(currentSSID)) {
                wifiIndex = i;
            }
            items[i] = wifiList.get(i);
        }
        if (wifiIndex < 0) {
            wifiIndex = 0;
        }
        new SingleChoiceDialog(activity, "选择Wifi", items, wifiIndex, (dialog, which) -> {
            // Guards the index because items can be empty when no network was found.
            if (which < 0 || which >= items.length)
                return;
            binding.txtWifi.setText(items[which]);
        }).show();
    }

    /**
     * True from onCreate until onDestroyView; reply handlers check it before retrying the IP poll
     * or opening dialogs.
     */
    boolean isVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isVisible = true;

        // initData is posted at the start and polls until device settings exist, so the form fills
        // in without blocking onCreate.
        handler.post(initData);

        activity = (ViewDeviceActivity) getActivity();
        this.subDevices = activity.subDevices;
        // Queues a 2E request for each sub-device without a name and a 20 request for each without
        // a type; only the 20 requests are counted, since they gate the save button.
        for (SubDevice sub : subDevices) {
            if (sub == null) {
                continue;
            }
            if (TextUtils.isEmpty(sub.name)) {
                String addrHex = String.format("%02X", sub.addr);
                myService.addTask("2E", addrHex);//地址码
            }
            if (TextUtils.isEmpty(sub.type)) {
                myService.addTask("20", ByteUtils.getAirSwitchCmdPlus(sub.addr - 1));//空开
                needLoadTypeCount++;
            }

        }
        // Observers and run() are set up only when type requests were queued; name-only requests
        // are then sent later by another run() call on the shared queue.
        if (needLoadTypeCount > 0) {
            Observer<Object> nameTypeObserver = new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposableList.add(d);
                }

                @Override
                public void onNext(Object o) {
                    activity.runOnUiThread(() -> {
                        byte[] msg = (byte[]) o;
                        int len = msg.length - 1;
                        String cmd = String.format("%02X", msg[msg.length - 1]);
                        byte[] data = new byte[len];
                        System.arraycopy(msg, 0, data, 0, len);
                        switch (cmd) {
                            case "2E"://地址码
                                // 2E reply layout: byte 0 is the 1-based address, byte 1 the name
                                // length, then the name. Example: address 3 with a 4-byte name
                                // needs len of at least 6 and writes subDevices[2].
                                if (len < 2) {
                                    return;
                                }
                                int nameLen = msg[1];
                                if (nameLen < 0 || len < nameLen + 2) {
                                    return;
                                }
                                byte[] nameBytes = new byte[nameLen];
                                System.arraycopy(msg, 2, nameBytes, 0, nameLen);
                                String name = new String(nameBytes);
                                int index = msg[0] - 1;
                                if (index < 0 || index >= subDevices.length || subDevices[index] == null) {
                                    return;
                                }
                                subDevices[index].name = name;//地址码
                                break;
                            case "20"://空开
                                loadTypeCount++;
                                // Every 20 reply counts toward the total, including ones rejected
                                // below. Once all awaited replies have come, the save button
                                // appears, and the clamp keeps loadTypeCount from exceeding
                                // needLoadTypeCount.
                                if (loadTypeCount >= needLoadTypeCount) {
                                    loadTypeCount = needLoadTypeCount;
                                    binding.txtHint.setVisibility(View.GONE);
                                    binding.btnSave.setVisibility(View.VISIBLE);
                                    haveLoadType = true;
                                }
                                // A reply with no data still counts toward loadTypeCount but sets
                                // nothing.
                                boolean isOn = len > 0;
                                if (isOn) {
                                    // Byte 0 is the 1-based address, so address 1 maps to
                                    // subDevices[0].
                                    index = data[0] - 1;//子设备索引
                                    if (index > 32 || index < 0 || index >= subDevices.length) {
                                        Log.d("ble_client", "数据有误，index=" + index);
                                        ByteUtils.printBytes(data, true);
                                        return;
                                    }
                                    // A valid type reply is exactly 7 data bytes with 0x04 in byte
                                    // 1; anything else is reported as an abnormal status for that
                                    // address, shown only while the fragment is visible.
                                    if (len != 7
                                            || (len > 1 && data[1] != 0x04)) {
                                        if (isVisible) {
                                            new ConfirmWithTitleDialog(activity, "请注意",
                                                    String.format("地址码%02d 状态异常，请注意。", index + 1)).show();
                                        }
                                        return;
                                    }
                                    SubDevice sub = subDevices[index];
                                    if (sub == null) {
                                        Log.d("ble_client", "数据异常，sub为空，index=" + index);
                                        ByteUtils.printBytes(data, true);
                                        return;
                                    }
                                    sub.isOn = isOn;//空开
                                    // Only accepted replies set isOn and type, and only
                                    // sub-devices with a type are sent to the server in
                                    // updateServer.
                                    sub.type = ByteUtils.getDeviceType(data[4]);
                                }
                                break;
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
            // One observer handles both codes and sorts replies by the trailing command byte.
            myService.register("2E", nameTypeObserver, false);//地址码
            myService.register("20", nameTypeObserver, false);//空开
            myService.run();
        }
    }

    private void addHint(String hint) {
        addHint(hint, false);
    }

    /**
     * Called from the worker thread in updateServer, so the text change is posted to handler.
     * Without isReplace the hint goes on a new line below the existing text.
     */
    private void addHint(String hint, boolean isReplace) {
        handler.post(() -> {
            if (isReplace) {
                tipTextView.setText(hint);
            } else {
                tipTextView.setText(tipTextView.getText() + "\n" + hint);
            }
        });
    }

    /**
     * isServerUpdating keeps a second updateServer call from starting while a push is running; it
     * is cleared once the worker thread finishes.
     */
    boolean cancelGetIP = false, isServerUpdating = false;

    /**
     * Pushes the gateway and then each typed sub-device to the server on a background thread. It
     * does nothing before the save dialog exists (btn_exit null), since it reports progress in
     * that dialog.
     */
    final void updateServer(String ipEth) {
        if (isServerUpdating) {
            return;
        }
        if (btn_exit == null) {
            return;
        }
        isServerUpdating = true;
        handler.post(() -> {
            // The cancel button is hidden because the server push cannot be stopped once started.
            btn_exit.setVisibility(View.GONE);
            tipTextView.setText("提交到服务器中，请稍后…");
        });

        new Thread(() -> {
            String name, type, SN, model, ip, port, account, bindType;
            // The protocol decides what every record carries: MQTT records take the configured
            // MQTT IP, the device's MQTT port and an account text of [name][password]; TCP MODBUS
            // records take the device address found by the poll, port 502 and an empty account.
            if ("MQTT".equals(this.device.protect)) {
                bindType = "MQTT_CLIENT网络";
                ip = Constant.MQTT_IP;
                port = this.device.mqttPort;
                account = String.format("[%s][%s]", this.device.mqttName, this.device.mqttPW);
            } else {// TCP MODBUS
                bindType = "Modbus_TCP_1ToN网络";
                ip = ipEth;
                port = "502";
                account = "";
            }
            Object reply = ApiQ.getInstance().electricPush(Constant.DEVICE_ID, Constant.LOCATION_ID_q,
                    this.device.name, "", this.device.SN,
                    this.device.SN, "25400254",
                    bindType, ip, port, "25400254", account);
            // A null reply adds no hint; a reply not starting with { is logged and reported as a
            // failed gateway save.
            if (reply != null) {
                if (reply.toString().startsWith("{")) {
                    try {
                        JSONObject res = new JSONObject(reply.toString());
                        boolean success = res.optBoolean("success");
                        String msg = success ? "成功。" : "失败。" + res.optString("msg");
                        addHint("网关信息保存" + msg);
                    } catch (Exception e) {
                    }
                } else {
                    Log.d("updateServer", reply.toString());
                    addHint("网关信息保存失败。");
                }
            }
            int successCount = 0, failCount = 0;
            for (SubDevice sub : this.subDevices) {
                if (sub != null && !TextUtils.isEmpty(sub.type)) {
                    name = sub.name;
                    type = sub.type;
                    // Each sub-device's SN and model come from its address: address 3 gives 100001
                    // * 3 = "300003".
                    SN = String.valueOf(100001 * sub.addr);
                    model = SN;
                    reply = ApiQ.getInstance().electricPush(sub.device_id, Constant.LOCATION_ID_q, name, type, "",
                            this.device.SN, model, bindType, ip, port, SN, account);
                    // A null reply is counted as neither success nor failure.
                    if (reply == null) {
                        continue;
                    }
                    if (reply.toString().startsWith("{")) {
                        try {
                            JSONObject res = new JSONObject(reply.toString());
                            boolean success = res.optBoolean("success");
                            String id = res.optString("obj");
                            // A JSON null in "obj" comes back from optString as the text "null",
                            // so that case keeps the existing id.
                            if (!TextUtils.isEmpty(id) && !"null".equals(id)) {
                                sub.device_id = id;
                            }
                            if (success) {
                                successCount++;
                            } else {
                                addHint("子设备" + sub.addr + "：" + res.optString("msg"));
                                failCount++;
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        Log.d("updateServer", reply.toString());
                        addHint("子设备" + sub.addr + "：保存失败。");
                    }
                }
            }
            String hint = "成功保存 " + successCount + " 项子设备";
            if (failCount > 0) {
                hint = hint + "，失败 " + failCount;
            }
            hint += "。";
            addHint(hint);
            isServerUpdating = false;
            // The finishing UI work runs on the handler thread: the spinner is swapped for the OK
            // button, and needUpdate tells the activity that server data changed.
            handler.post(() -> {
                progressBar1.setVisibility(View.GONE);
                btn_ok.setVisibility(View.VISIBLE);
                activity.needUpdate = true;

                updateDeviceInfo();
            });
        }).start();
    }

    /**
     * Fetches device info for Constant.BL_SN and hands the response to MyTextUtils.setDeviceInfo;
     * on a network error only a toast is shown.
     */
    private void updateDeviceInfo() {
        ApiQ.getInstance().getDeviceInfo(Constant.BL_SN, new Callback() {
            @Override
            public void onResponse(String response) {
                MyTextUtils.setDeviceInfo(response, false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                MyToast.show("服务器发生错误，请稍后再试！");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Ends every listener registered by this fragment. The counters and ipObserver are reset so a
        // new view starts fresh.
        for (Disposable d : disposableList) {
            d.dispose();
        }
        disposableList.clear();
        handler.removeCallbacks(getIP);
        // Pairs with the registerReceiver call in onCreateView.
        activity.unregisterReceiver(wifiScanReceiver);
        needLoadTypeCount = 0;
        loadTypeCount = 0;
        haveLoadType = false;
        isVisible = false;
        ipObserver = null;
        super.onDestroyView();
    }
}
