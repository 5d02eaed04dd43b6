/*
 * Shows and edits the device's network settings (protocol, network type, IP, Wi-Fi and dial-up
 * APN), first filling them from device replies and then sending the edited values back as
 * commands. onCreateView subscribes two observers to the shared BluetoothService: one decodes
 * setting replies into the shared Device object, and one reports the result of each command. The
 * initData runnable polls until a protocol value has arrived, then copies Device fields into the
 * views and reveals the form. The handle* methods keep section visibility and Device fields in
 * step with each choice. The Next button validates input, queues the commands in a fixed order,
 * runs them and moves to the next page.
 */
package com.valdanix.electricityplatform.device.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.databinding.FragmentAddDeviceStep2Binding;
import com.valdanix.electricityplatform.device.AddDeviceActivity;
import com.valdanix.electricityplatform.device.data.Device;
import com.valdanix.electricityplatform.dialog.LoaddingDialog;
import com.valdanix.electricityplatform.dialog.SingleChoiceDialog;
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

public class AddDeviceStep2Fragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast in onCreateView; it owns the Device being edited and the prev/next page
     * navigation.
     */
    AddDeviceActivity activity;

    BluetoothService myService = BluetoothService.getInstance();
    /**
     * Subscriptions handed over by both observers in onSubscribe, kept so the dispose runnable can
     * end them all together.
     */
    List<Disposable> disposableList = new ArrayList<>();

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment; it runs initData, toasts and the delayed dispose.
     */
    Handler handler = new Handler();
    WifiManager wifiManager;
    /**
     * Non-null only while a scan started from the Wi-Fi list button is waiting for results; the
     * scan receiver uses this as its signal to act.
     */
    LoaddingDialog loadding;

    /**
     * These exact strings are stored in Device fields and compared as literals in the handle*
     * methods, the reply decoder and onClick, so a change to one must be repeated everywhere it is
     * compared.
     */
    String[] protects = {"MQTT", "TCP MODBUS"};
    String[] ipTypes = {"自动IP", "手动IP"};
    String[] networkTypes = {"有线网络", "WIFI"};
    String[] apnTypes = {"自动拨号", "手动拨号"};

    Device device;
    /**
     * Current Wi-Fi password visibility, flipped on each tap of the eye checkbox.
     */
    boolean PWVisible = false;

    /**
     * Fills the form from Device once the device's settings have been received.
     */
    Runnable initData = new Runnable() {
        @Override
        public void run() {
            // An empty protocol means the protocol reply has not arrived yet, so this retries
            // every second. Any earlier pending copy is removed first so only one poll is ever
            // queued.
            if (device.protect.length() <= 0) {
                handler.removeCallbacks(initData);
                handler.postDelayed(initData, 1000L);
                return;
            }

            // Only the protocol field gates this step; the other fields are shown with whatever
            // values Device holds at this moment.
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

            // Rebuilds section visibility and cascades into the network, IP and dial-up handlers.
            handleProtect(device.protect);

            // The waiting hint is swapped for the form and action buttons only after the data has
            // been copied in.
            binding.txtHint.setVisibility(View.GONE);
            binding.lineMain.setVisibility(View.VISIBLE);
            binding.lineAction.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Receives scan-complete broadcasts, including scans this fragment did not start.
     */
    BroadcastReceiver wifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Without a pending loading dialog, the scan was not requested here, so the broadcast
            // is ignored. Setting the field to null makes later broadcasts ignored as well.
            if (loadding != null) {
                loadding.dismiss();
                loadding = null;
            } else {
                return;
            }

            intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
            scanSuccess();
        }
    };


    public static AddDeviceStep2Fragment newInstance() {
        return new AddDeviceStep2Fragment();
    }

    private FragmentAddDeviceStep2Binding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be an AddDeviceActivity or this cast throws. Device is the activity's
        // object, so edits here are visible to the other pages.
        activity = (AddDeviceActivity) getActivity();
        device = activity.device;

        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_add_device_step2, container, false);

        // The form stays hidden until initData has received a protocol value.
        binding.lineMain.setVisibility(View.GONE);
        binding.lineWiFi.setVisibility(View.GONE);
        binding.btnNext.setOnClickListener(this);
        binding.btnPrev.setOnClickListener(this);

        // Removing the key listeners makes the MQTT fields display-only; their values come from
        // Device and are sent from Device in onClick.
        binding.txtMqttIP.setKeyListener(null);
        binding.txtMqttName.setKeyListener(null);
        binding.txtMqttPort.setKeyListener(null);
        binding.txtMqttPW.setKeyListener(null);

        // Each selector opens a single-choice dialog preselected at the stored value's index and
        // calls its handler only when a different item is picked, so re-picking the current item
        // changes nothing.
        binding.txtIpType.setOnClickListener(v -> {
            int index = MyTextUtils.getIndex(ipTypes, device.ipType);
            SingleChoiceDialog dialog = new SingleChoiceDialog(activity, "选择IP类型",
                    ipTypes, index, (dialog1, which) -> {
                if (index != which) {
                    handleIpType(ipTypes[which]);
                }
            });
            dialog.show();
        });

        binding.txtApnType.setOnClickListener(v -> {
            int index = MyTextUtils.getIndex(apnTypes, device.apnType);
            SingleChoiceDialog dialog = new SingleChoiceDialog(activity, "选择拨号模式",
                    apnTypes, index, (dialog1, which) -> {
                if (index != which) {
                    handleApnType(apnTypes[which]);
                }
            });
            dialog.show();
        });

        binding.txtNetworkType.setOnClickListener(v -> {
            int index = MyTextUtils.getIndex(networkTypes, device.networkType);
            SingleChoiceDialog dialog = new SingleChoiceDialog(activity, "选择组网模式",
                    networkTypes, index, (dialog1, which) -> {
                if (index != which) {
                    handleNetworkType(networkTypes[which]);
                }
            });
            dialog.show();
        });

        binding.txtProtect.setOnClickListener(v -> {
            int index = MyTextUtils.getIndex(protects, device.protect);
            SingleChoiceDialog dialog = new SingleChoiceDialog(activity, "选择网络协议",
                    protects, index, (dialog1, which) -> {
                if (index != which) {
                    handleProtect(protects[which]);
                }
            });
            dialog.show();
        });

        // Switches the Wi-Fi password between plain and masked text.
        binding.cbWiFiPWVisible.setOnClickListener(v -> {
            PWVisible = !PWVisible;
            if (PWVisible) {
                binding.txtWifiPW.setTransformationMethod(null);   //密码可见
            } else {   //密码不可见
                binding.txtWifiPW.setTransformationMethod(
                        PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor to the end of the text after the display mode changes.
            binding.txtWifiPW.setSelection(binding.txtWifiPW.length());
            binding.cbWiFiPWVisible.setSelected(PWVisible);
        });

        // The application context is used to obtain the WifiManager, so the manager is not tied to
        // the activity's context.
        wifiManager = (WifiManager) activity.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered on the activity here and unregistered in onDestroyView; the two calls must
        // stay paired.
        activity.registerReceiver(wifiScanReceiver, intentFilter);

        binding.btnShowWifiList.setOnClickListener(v -> {
            // The dialog must exist before startScan, because the receiver only acts while it is
            // set.
            loadding = new LoaddingDialog(activity);
            loadding.show();
            wifiManager.startScan();
        });

        // Reports the outcome of each write command: the first byte is a status code, where zero
        // means success.
        Observer<Object> resultObserver = new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposableList.add(d);
            }

            @Override
            public void onNext(Object o) {
                byte[] bytes = (byte[]) o;
                String text = "成功";
                // A nonzero status builds a failure text from ByteUtils.getRTNString and shows it
                // together with the status in two hex digits; for status 0x03 the toast begins
                // with 协议03.
                if (bytes[0] != 0) {
                    text = "失败，" + ByteUtils.getRTNString(bytes[0]);
                    String error = text;
                    // The toast is posted to the handler so it runs on that handler's thread
                    // rather than the thread calling onNext.
                    handler.post(() -> {
                        MyToast.show(String.format("协议%02X：%s", bytes[0], error));
                    });
                }

                // Every result is logged with the second byte in two hex digits, followed by the
                // success or failure text.
                Log.d("ble_client", String.format("%02X, %s", bytes[1], text));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        // These are exactly the commands queued by the Next button, so every write reports back
        // here.
        myService.register("12", resultObserver, false);
        myService.register("06", resultObserver, false);
        myService.register("1F", resultObserver, false);
        myService.register("10", resultObserver, false);
        myService.register("15", resultObserver, false);
        myService.register("1A", resultObserver, false);

        // Decodes setting replies into Device; the layout of each payload depends on the command
        // code taken from the last byte.
        Observer<Object> dataObserver = new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposableList.add(d);
            }

            @Override
            public void onNext(Object o) {
                byte[] bytes = (byte[]) o;
                // last byte is the command code, the rest is payload
                if (bytes == null || bytes.length < 1) {
                    return;
                }
                // For a reply 01 02 05, the command is "05" and the payload is 01 02.
                String cmd = String.format("%02X", bytes[bytes.length - 1]);
                byte[] datas = new byte[bytes.length - 1];
                System.arraycopy(bytes, 0, datas, 0, bytes.length - 1);
                // Device is changed on the UI thread, the thread the view handlers also use.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (cmd) {
                            case "05":
                                if (datas.length < 1) {
                                    return;
                                }
                                // Values 0 to 3 map to automatic, wired, Wi-Fi and 4G; any other
                                // value leaves networkType unchanged.
                                switch (datas[0]) {
                                    case 0:
                                        device.networkType = "自动";
                                        break;
                                    case 1:
                                        device.networkType = "有线网络";
                                        break;
                                    case 2:
                                        device.networkType = "WIFI";
                                        break;
                                    case 3:
                                        device.networkType = "4G";
                                        break;
                                }
                                break;
                            // Two length-prefixed strings, SSID then password; for example 02 61
                            // 62 01 63 yields the SSID "ab" and the password "c". A truncated
                            // payload leaves both fields unchanged.
                            case "14":
                                int pos = 0;
                                if (datas.length < pos + 1) {
                                    return;
                                }
                                int len = datas[pos] & 0xFF;
                                if (datas.length < pos + 1 + len) {
                                    return;
                                }

                                byte[] bs = new byte[len];
                                // Offset 1 equals pos + 1 while pos is still zero.
                                System.arraycopy(datas, 1, bs, 0, len);
                                // The bytes are decoded with the platform default charset.
                                String wifi = new String(bs);

                                pos += 1 + len;
                                if (datas.length < pos + 1) {
                                    return;
                                }
                                len = datas[pos] & 0xFF;
                                if (datas.length < pos + 1 + len) {
                                    return;
                                }
                                bs = new byte[len];
                                System.arraycopy(datas, pos + 1, bs, 0, len);
                                String wifiPW = new String(bs);

                                device.wifi = wifi;
                                device.wifiPW = wifiPW;
                                break;
                            // At least 14 bytes: byte 1 is the IP mode (1 means manual), then
                            // three 4-byte groups at offsets 2, 6 and 10 for IP, mask and gateway.
                            // Byte 0 is not read.
                            case "0F": {
                                if (datas.length < 14) {
                                    return;
                                }
                                byte ipType = datas[1];
                                byte[] ipBytes = new byte[4];
                                System.arraycopy(datas, 2, ipBytes, 0, 4);
                                String ip = ByteUtils.bytesToIP4(ipBytes);
                                // The 4-byte buffer is reused; each conversion runs before the
                                // next copy overwrites it.
                                System.arraycopy(datas, 6, ipBytes, 0, 4);
                                String mask = ByteUtils.bytesToIP4(ipBytes);
                                System.arraycopy(datas, 10, ipBytes, 0, 4);
                                String gateway = ByteUtils.bytesToIP4(ipBytes);

                                // Any mode value other than 1 is stored as automatic.
                                device.ipType = "自动IP";
                                if (ipType == 1) {
                                    device.ipType = "手动IP";
                                }

                                // Addresses that NetUtils.isIPEmpty reports as empty keep the
                                // previously stored values.
                                if (!NetUtils.isIPEmpty(ip)) {
                                    device.ip = ip;
                                }
                                if (!NetUtils.isIPEmpty(mask)) {
                                    device.mask = mask;
                                }
                                if (!NetUtils.isIPEmpty(gateway)) {
                                    device.gateway = gateway;
                                }
                            }
                            break;
                            case "19":
                                if (datas.length < 1) {
                                    return;
                                }
                                // Mode byte 0 means automatic dial-up. Any other value means
                                // manual, followed by three length-prefixed strings: APN, user
                                // name and password.
                                if (datas[0] == 0) {
                                    device.apnType = "自动拨号";
                                } else {
                                    device.apnType = "手动拨号";
                                    if (datas.length < 2) {
                                        return;
                                    }
                                    int apnLen = datas[1] & 0xFF;
                                    // apnLen + 3 covers the mode byte, the first length byte, the
                                    // APN bytes and the next length byte at 2 + apnLen. For example,
                                    // apnLen = 3 needs at least 6 bytes.
                                    if (datas.length < apnLen + 3) {
                                        return;
                                    }
                                    byte[] textBytes = new byte[apnLen];
                                    System.arraycopy(datas, 2, textBytes, 0, apnLen);
                                    String apn = new String(textBytes);

                                    // This read is in range because of the apnLen + 3 check above.
                                    int nameLen = datas[2 + apnLen] & 0xFF;
                                    int pos1 = 3 + apnLen;
                                    // The extra 1 keeps the third length byte at pos1 + nameLen
                                    // inside the array before it is read.
                                    if (datas.length < pos1 + nameLen + 1) {
                                        return;
                                    }
                                    textBytes = new byte[nameLen];
                                    System.arraycopy(datas, pos1, textBytes, 0, nameLen);
                                    String apnName = new String(textBytes);

                                    // With apnLen 3 and nameLen 2, pos1 is 6, so pwLen is read at
                                    // index 8 and the password starts at 9; the array must hold 9
                                    // + pwLen bytes.
                                    int pwLen = datas[pos1 + nameLen] & 0xFF;
                                    pos1 += nameLen + 1;
                                    if (datas.length < pos1 + pwLen) {
                                        return;
                                    }
                                    textBytes = new byte[pwLen];
                                    System.arraycopy(datas, pos1, textBytes, 0, pwLen);
                                    String apnPW = new String(textBytes);

                                    // Device is updated only after all three strings have decoded,
                                    // so a truncated payload changes none of them.
                                    device.apn = apn;
                                    device.apnName = apnName;
                                    device.apnPW = apnPW;
                                }
                                break;
                            // 0 is MQTT and 1 is TCP MODBUS; other values leave protect unchanged.
                            // Setting it ends the initData polling.
                            case "13": {
                                if (datas.length < 1) {
                                    return;
                                }
                                byte protect = datas[0];
                                switch (protect) {
                                    case 0:
                                        device.protect = "MQTT";
                                        break;
                                    case 1:
                                        device.protect = "TCP MODBUS";
                                        break;
                                }
                            }
                            break;
                            default:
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
        // Setting replies are registered with the two-argument overload, unlike the result
        // commands above.
        myService.register("05", dataObserver);
        myService.register("14", dataObserver);
        myService.register("0F", dataObserver);
        myService.register("19", dataObserver);
        myService.register("13", dataObserver);

        // Called after all registrations so that replies reach the observers.
        myService.run();

        return binding.getRoot();
    }

    /**
     * Stores the IP mode and shows the manual address fields only for the manual mode.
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
     * Stores the dial-up mode and shows the APN fields only for manual dial-up.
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
     * Used only when the protocol is not MQTT. It hides all three network sections, then reveals
     * the one matching the chosen type.
     */
    private void handleNetworkType(String networkType) {
        binding.txtNetworkType.setText(networkType);
        binding.lineIP.setVisibility(View.GONE);
        binding.lineWiFi.setVisibility(View.GONE);
        binding.lineAPN.setVisibility(View.GONE);

        // For TCP MODBUS, the dial mode and IP type are reset to automatic before the chosen network section is
        // shown.
        if (device.protect.equals("TCP MODBUS")) {
            handleApnType("自动拨号");
            handleIpType("自动IP");
        }

        // "自动" matches no case below, so all sections stay hidden.
        device.networkType = networkType;
        switch (device.networkType) {
            case "有线网络": {
                binding.lineIP.setVisibility(View.VISIBLE);
                // Calling the IP handler again re-applies the manual-field visibility for the
                // stored mode.
                if ("手动IP".equals(device.ipType)) {
                    handleIpType("手动IP");
                } else {
                    handleIpType("自动IP");
                }
            }
            break;
            case "WIFI":
                binding.lineWiFi.setVisibility(View.VISIBLE);
                break;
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
     * MQTT shows the MQTT fields and all three network sections, with no network-type selector.
     * The other protocol shows the selector plus one network section.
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
            // Under MQTT the network type becomes automatic, which onClick treats as covering
            // wired, Wi-Fi and 4G settings.
            device.networkType = "自动";
            binding.lineMQTT.setVisibility(View.VISIBLE);

            binding.lineIP.setVisibility(View.VISIBLE);
            binding.lineWiFi.setVisibility(View.VISIBLE);
            binding.lineAPN.setVisibility(View.VISIBLE);

            // These calls refresh the manual-field visibility for the stored IP and dial-up modes.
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
        } else {
            binding.lineNetwork.setVisibility(View.VISIBLE);
            // A stored value outside the three selectable types, such as "自动" left over from MQTT,
            // falls back to wired network.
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

    /**
     * Index preselected in the Wi-Fi dialog, recomputed on each scan.
     */
    int wifiIndex = -1;

    /**
     * Builds the SSID list from the latest scan and lets the user pick one into the Wi-Fi field.
     */
    private void scanSuccess() {
        List<ScanResult> results = wifiManager.getScanResults();
        List<String> wifiList = new ArrayList<>();
        String text = binding.txtWifi.getText().toString().trim();
        // Hidden networks with empty SSIDs are skipped and duplicate SSIDs are kept once. Results
        // A, "", A, B with the field holding B give items [A, B] and preselect index 1.
        for (ScanResult result : results) {
            if (result.SSID.length() <= 0) {
                continue;
            }
            if (!wifiList.contains(result.SSID)) {
                wifiList.add(result.SSID);
            }
        }

        String[] items = new String[wifiList.size()];
        wifiIndex = -1;
        for (int i = 0; i < items.length; i++) {
            if (wifiList.get(i).equals(text)) {
                wifiIndex = i;
            }
            items[i] = wifiList.get(i);
        }
        // When no SSID matches the typed text, the first item is preselected; with no results the
        // dialog has no items.
        if (wifiIndex < 0) {
            wifiIndex = 0;
        }

        SingleChoiceDialog dialog = new SingleChoiceDialog(activity, "选择Wifi",
                items, wifiIndex, (dialog1, which) -> {
            // The bounds check ignores callbacks that carry no valid item index.
            if (which >= 0 && which < items.length) {
                binding.txtWifi.setText(items[which]);
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Prev only navigates back. Next validates the form, saves it to Device, queues the write
        // commands and moves on.
        switch (v.getId()) {
            case R.id.btnPrev:
                activity.prevFragment();
                break;
            case R.id.btnNext:
                String ip = "";
                String mask = "";
                String gateway = "";

                boolean mqtt = device.protect.equals("MQTT");

                // Manual addresses are checked whenever the IP mode is manual, whatever the
                // network type; the first invalid field gets focus and stops the save.
                if ("手动IP".equals(device.ipType)) {
                    ip = binding.txtIP.getText().toString().trim();
                    mask = binding.txtMask.getText().toString().trim();
                    gateway = binding.txtGateway.getText().toString().trim();
                    if (!NetUtils.isIpAddr(ip)) {
                        MyToast.show("您输入的IP有误");
                        binding.txtIP.requestFocus();
                        return;
                    }
                    if (!NetUtils.isIpAddr(mask)) {
                        MyToast.show("您输入的子网掩码有误");
                        binding.txtMask.requestFocus();
                        return;
                    }
                    if (!NetUtils.isIpAddr(gateway)) {
                        MyToast.show("您输入的网关有误");
                        binding.txtGateway.requestFocus();
                        return;
                    }

                    device.ip = ip;
                    device.mask = mask;
                    device.gateway = gateway;
                }

                // Read for every network type because the Wi-Fi command below may also be sent
                // under MQTT.
                String wifi = binding.txtWifi.getText().toString().trim();
                String wifiPW = binding.txtWifiPW.getText().toString().trim();
                // Both SSID and password are required only when Wi-Fi is the selected network
                // type.
                if ("WIFI".equals(device.networkType)) {
                    if (wifi.length() <= 0) {
                        MyToast.show("请输入或者选择Wifi");
                        binding.txtWifi.requestFocus();
                        return;
                    }
                    if (wifiPW.length() <= 0) {
                        MyToast.show("请输入Wifi密码");
                        binding.txtWifiPW.requestFocus();
                        return;
                    }
                }

                String apn = "";
                String apnName = "";
                String apnPW = "";
                if ("手动拨号".equals(device.apnType)) {
                    apn = binding.txtApn.getText().toString().trim();
                    apnName = binding.txtApnName.getText().toString().trim();
                    apnPW = binding.txtApnPW.getText().toString().trim();
                    if (apn.length() <= 0) {
                        MyToast.show("请输入APN名称");
                        binding.txtApn.requestFocus();
                        return;
                    }
                    if (apnName.length() <= 0) {
                        MyToast.show("请输入APN用户名");
                        binding.txtApnName.requestFocus();
                        return;
                    }
                    if (apnPW.length() <= 0) {
                        MyToast.show("请输入APN密码");
                        binding.txtApnPW.requestFocus();
                        return;
                    }

                    device.apn = apn;
                    device.apnName = apnName;
                    device.apnPW = apnPW;
                } else {
                    device.apn = "";
                    device.apnName = "";
                    device.apnPW = "";
                }

                if (mqtt) {
                    // MQTT sets the network mode to 00, then sends the broker settings with
                    // command 1F.
                    myService.addTask("06", "00");

                    String mqttIPHex = ByteUtils.getHexBytesString(device.mqttIP);
                    String mqttNameHex = ByteUtils.getHexBytesString(device.mqttName, 32);
                    String mqttPWHex = ByteUtils.getHexBytesString(device.mqttPW, 32);

                    // The port is written as four hex digits, so port 1883 becomes 075B; values
                    // above 65535 would produce more digits. The user name and password are
                    // converted with a length of 32, and the host is prefixed with its byte count.
                    String data = String.format("%04X%s%s%02X%s",
                            NumberUtils.IntegerValueOf(device.mqttPort),
                            mqttNameHex,
                            mqttPWHex,
                            mqttIPHex.length() / 2,
                            mqttIPHex);
                    myService.addTask("1F", data);
                } else {
                    // These codes follow the same mapping used to decode the "05" reply: 01 wired,
                    // 02 Wi-Fi, 03 4G.
                    switch (device.networkType) {
                        case "有线网络":
                            myService.addTask("06", "01");
                            break;
                        case "WIFI":
                            myService.addTask("06", "02");
                            break;
                        case "4G":
                            myService.addTask("06", "03");
                            break;
                    }
                }

                // An automatic network type, set under MQTT, sends the wired, Wi-Fi and 4G
                // settings together.
                if ("有线网络".equals(device.networkType) || "自动".equals(device.networkType)) {
                    if ("自动IP".equals(device.ipType)) {
                        myService.addTask("10", "00");
                    } else {
                        String ip_data = NetUtils.getHexIpAddr(device.ip);
                        String mask_data = NetUtils.getHexIpAddr(device.mask);
                        String gateway_data = NetUtils.getHexIpAddr(device.gateway);
                        // Manual IP is 01 followed by IP, mask and gateway from
                        // NetUtils.getHexIpAddr.
                        String data_all = "01" + ip_data + mask_data + gateway_data;
                        myService.addTask("10", data_all);
                    }
                }

                if (("WIFI".equals(device.networkType) || "自动".equals(device.networkType)) &&
                        (wifi.length() > 0 || wifiPW.length() > 0)) {
                    device.wifi = wifi;
                    device.wifiPW = wifiPW;

                    String ssidHex = ByteUtils.getHexBytesString(wifi);
                    String pwHex = ByteUtils.getHexBytesString(wifiPW);

                    // Each string is prefixed by one byte holding half its hex length, so an SSID
                    // whose hex text has 8 characters gets 04. Strings of 256 or more bytes would
                    // not fit the one-byte length.
                    String data = String.format("%02X%s%02X%s",
                            ssidHex.length() / 2,
                            ssidHex,
                            pwHex.length() / 2,
                            pwHex);

                    myService.addTask("15", data);
                }

                if ("4G".equals(device.networkType) || "自动".equals(device.networkType)) {
                    if ("自动拨号".equals(device.apnType)) {
                        // Automatic dial-up sends four zero bytes.
                        myService.addTask("1A", "00 00 00 00".replace(" ", ""));
                    } else {
                        String apnHex = ByteUtils.getHexBytesString(apn);
                        String apnNameHex = ByteUtils.getHexBytesString(apnName);
                        String apnPWHex = ByteUtils.getHexBytesString(apnPW);
                        // Manual dial-up sends 01 and then three length-prefixed strings, the same
                        // layout the "19" reply is decoded with.
                        String data = String.format("01%02X%s%02X%s%02X%s",
                                apnHex.length() / 2,
                                apnHex,
                                apnNameHex.length() / 2,
                                apnNameHex,
                                apnPWHex.length() / 2,
                                apnPWHex);
                        myService.addTask("1A", data);
                    }
                }

                // The final command carries 00 for MQTT and 01 otherwise, matching the values
                // decoded from the "13" reply.
                if (mqtt) {
                    myService.addTask("12", "00");
                } else {
                    myService.addTask("12", "01");
                }
                myService.run();

                // Navigation does not wait for the results; failures arrive later as toasts from
                // the result observer.
                activity.nextFragment();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts polling for the device data and cancels any disposal still pending on this
        // fragment's handler.
        handler.post(initData);
        handler.removeCallbacks(dispose);
    }

    /**
     * Disposes every collected subscription and empties the list so none is disposed twice.
     */
    Runnable dispose = () -> {
        for (Disposable disposable : disposableList) {
            disposable.dispose();
        }
        disposableList.clear();
    };

    @Override
    public void onDestroyView() {
        handler.postDelayed(dispose, 5000); //延迟释放订阅
        // Pairs with the registration made in onCreateView.
        activity.unregisterReceiver(wifiScanReceiver);
        super.onDestroyView();
    }
}
