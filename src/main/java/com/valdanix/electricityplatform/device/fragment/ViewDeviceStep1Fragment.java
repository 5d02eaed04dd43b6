/*
 * Shows a connected device's configuration and clock on the first step of the device view, and
 * lets the user reboot it. When the view is built, it registers observers with the shared
 * BluetoothService for reply command codes and starts the service. A single parser decodes each
 * reply by the code in its last byte and writes the fields into the activity's Device object and
 * the labels. Five seconds later, any still-empty required field makes it queue every read again.
 * Subscriptions gathered in onSubscribe are disposed five seconds after the view is destroyed,
 * unless a new onCreate cancels that first.
 */
package com.valdanix.electricityplatform.device.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.databinding.FragmentViewDeviceStep1Binding;
import com.valdanix.electricityplatform.device.ViewDeviceActivity;
import com.valdanix.electricityplatform.device.data.Device;
import com.valdanix.electricityplatform.dialog.YesOrNoDialog;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.service.BluetoothService;
import com.valdanix.electricityplatform.utils.ByteUtils;
import com.valdanix.electricityplatform.utils.MyDate;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ViewDeviceStep1Fragment extends Fragment {
    /**
     * Cached instance returned by newInstance, so later calls reuse one fragment and its handler,
     * list and Runnables.
     */
    static ViewDeviceStep1Fragment fragment = null;
    private FragmentViewDeviceStep1Binding binding;
    BluetoothService myService = BluetoothService.getInstance();
    Device device;
    ViewDeviceActivity activity;
    List<Disposable> disposableList = new ArrayList<>();
    /**
     * Created on the thread that builds the fragment, normally the main thread, so every Runnable
     * posted here may touch the binding.
     */
    Handler handler = new Handler();
    /**
     * Device clock in epoch milliseconds, seeded by the "08" reply and then advanced locally; -1
     * until that reply arrives.
     */
    long nowTime = -1;
    /**
     * Ticks once a second: adds 1000 ms to nowTime, shows it and posts itself again, so the label
     * keeps counting without polling the device.
     */
    Runnable showTime = new Runnable() {
        @Override
        public void run() {
            nowTime += 1000;
            binding.lbTime.setText(MyDate.longSdf.format(nowTime));
            handler.postDelayed(this,1000);
        }
    };
    /**
     * Posted once, five seconds after the view is built; an empty string in any checked field
     * means a reply never came or carried an unknown value.
     */
    Runnable checkData = () -> {
        //检测数据是否完整
        if (device.protect.length() <= 0
                || device.networkType.length() <= 0
                || device.platformLogin.length() <= 0
                || device.mac.length() <= 0
                || device.version.length() <= 0
                || device.ipType.length() <= 0
        ) {
            // "13" and "05" are queued ahead of "0F" because the "0F" handler reads the protect
            // and networkType fields these two fill in.
            myService.addTask("13");    //协议关联方式
            myService.addTask("05");    //获取网络制式
            myService.addTask("14");    //WiFi配置
            myService.addTask("0F");    //读IP
            myService.addTask("19");    //APN配置
            myService.addTask("0A");    //固件版本
            myService.addTask("08");    //读RTC
            myService.addTask("11");    //平台登录信息
            myService.addTask("1B");    //MAC地址
            // Starts processing the queued reads; their replies arrive through readObserver.
            myService.run();
        }
    };

    /**
     * Creates the instance on the first call only; later calls return that same object.
     */
    public static ViewDeviceStep1Fragment newInstance() {
        if (fragment == null){
            fragment = new ViewDeviceStep1Fragment();
        }
        return fragment;
    }

    /**
     * Public no-argument constructor, which the platform needs to recreate the fragment.
     */
    public ViewDeviceStep1Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancels a dispose still pending from an earlier onDestroyView, so a fragment recreated
        // within five seconds keeps the subscriptions it re-registers.
        handler.removeCallbacks(dispose);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assumes the host is a ViewDeviceActivity; its device object is shared, so values written
        // here stay on the activity.
        activity = ((ViewDeviceActivity) getActivity());
        device = activity.device;
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_view_device_step1, container, false);
        binding.lbName.setText(Constant.DEVICE_NAME);
        binding.lbType.setText(Constant.DEVICE_CODE);
        binding.lbModel.setText(Constant.DEVICE_MODEL);
        binding.lbManufacturer.setText(Constant.MANUFACTURER);
        binding.lbTemplate.setText(Constant.TEMPLATE_NAME);
        binding.lbSN.setText(Constant.BL_SN);

        // Reboot asks for confirmation first; confirming clears any queued reads so "07" is sent
        // without waiting behind them.
        binding.btnReStart.setOnClickListener(v -> {
            YesOrNoDialog dlg = new YesOrNoDialog(activity, "重启设备后将断开连接，是否继续？", () -> {
                myService.clearTask();
                myService.addTask("07"); //重启设备
                myService.run();
            });
            dlg.show();
        });

        // Handles the reboot reply: first payload byte 0 means success, so the link is closed and
        // the activity finished; any other value only shows a failure toast.
        Observer readRebootObserver = new Observer<byte[]>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so that dispose can unsubscribe later.
                disposableList.add(d);
            }

            @Override
            public void onNext(byte[] mData) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int result = mData[0];
                        if (result == 0) {
                            myService.disconnectGattServer(true);
                            activity.finish();
                            MyToast.show("设备重启中，请稍后…");
                        } else {
                            MyToast.show("设备重启失败");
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
        myService.register("07", readRebootObserver, false); //重启设备

        Observer readObserver = new Observer<byte[]>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposableList.add(d);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onNext(byte[] data) {
                // The last byte of each frame is the command code, formatted as two uppercase hex
                // digits to match the case labels. Example: a final byte of 0x0A gives "0A". The
                // rest is copied into mData as the payload.
                String cmd = String.format("%02X", data[data.length - 1]);
                byte[] mData = new byte[data.length - 1];
                System.arraycopy(data, 0, mData, 0, mData.length);
                // Parsing and label updates run on the UI thread because the binding views may
                // only be changed there.
                activity.runOnUiThread(new Runnable() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void run() {
                        switch (cmd) {
                            case "14": //WiFi配置
                                // Payload layout: SSID length, SSID bytes, password length,
                                // password bytes. Example: ssidLen 4 needs at least 6 bytes; the
                                // password length sits at index 5 and the password starts at index
                                // 6.
                                int ssidLen = mData[0];
                                if (mData.length < ssidLen + 2) {
                                    return;
                                }
                                byte[] ssidBytes = new byte[ssidLen];
                                System.arraycopy(mData, 1, ssidBytes, 0, ssidLen);
                                String wifi = new String(ssidBytes);
                                int wifiPWLen = mData[ssidLen + 1];
                                byte[] wifiPWBytes = new byte[wifiPWLen];
                                // Each length is checked before its copy; a short payload returns
                                // without changing the device.
                                if (mData.length < ssidLen + wifiPWLen + 2) {
                                    return;
                                }
                                System.arraycopy(mData, ssidLen + 2, wifiPWBytes, 0, wifiPWLen);
                                String wifiPW = new String(wifiPWBytes);
                                device.wifi = wifi;
                                device.wifiPW = wifiPW;
                                break;
                            case "08": //读RTC
                                // Seven bytes: two-byte big-endian year, then month, day, hour,
                                // minute, second. Example: year bytes 0x01, 0x02 give 1*256 + 2 =
                                // 258.
                                if (mData.length < 7) {
                                    return;
                                }
                                int year = (mData[1] & 0xFF);
                                year += (mData[0] & 0xFF) * 256;
                                String timeStr = String.format("%04d-%02d-%02d %02d:%02d:%02d",
                                        year, mData[2], mData[3], mData[4], mData[5], mData[6]);
                                binding.lbTime.setText(timeStr);
                                Calendar ca = Calendar.getInstance();
                                // Calendar months are zero-based, hence month minus 1; nowTime
                                // becomes the device time and the ticking restarts.
                                ca.set(year, mData[2] - 1, mData[3], mData[4], mData[5], mData[6]);
                                nowTime = ca.getTimeInMillis();
                                // Removing any pending tick first keeps a repeated "08" reply from
                                // starting a second one-second loop.
                                handler.removeCallbacks(showTime);
                                handler.postDelayed(showTime,1000);
                                break;
                            case "0A": //固件版本
                                if (mData.length < 2) {
                                    return;
                                }
                                // Major and minor as signed byte values joined by a dot. Example:
                                // bytes 1 and 5 give "1.5".
                                String dev_version = mData[0] + "." + mData[1];
                                binding.lbVersion.setText(dev_version);
                                device.version = dev_version;
                                break;
                            case "11": //平台登录信息
                                // A status other than 0, 1 or 2 leaves the empty string, so
                                // checkData will see the field as missing and query again.
                                String platformLogin = "";
                                switch (mData[0]) {
                                    case 0:
                                        platformLogin = "未登录";
                                        break;
                                    case 1:
                                        platformLogin = "登录成功";
                                        break;
                                    case 2:
                                        platformLogin = "登录失败";
                                        break;
                                }
                                device.platformLogin = platformLogin;
                                binding.lbPlatformLogin.setText(device.platformLogin);
                                break;
                            case "0F": //读IP
                                // The payload holds three address blocks (wired, WiFi, 4G), each
                                // IP, mask and gateway of 4 bytes; the last gateway starts at 48,
                                // so 52 bytes are needed.
                                if (mData.length < 52) {
                                    return;
                                }
                                // Byte 1 equal to 1 means manual IP; any other value means
                                // automatic IP.
                                device.ipType = mData[1] == 1 ? "手动IP" : "自动IP";
                                //*有线*
                                byte[] ipBytes = new byte[4];
                                String IP1, mask1, gateway1;
                                // Offsets index the full frame, whose leading bytes are the same
                                // as mData's, so the 52-byte check covers them.
                                System.arraycopy(data, 2, ipBytes, 0, 4);
                                IP1 = ByteUtils.bytesToIP4(ipBytes);
                                System.arraycopy(data, 6, ipBytes, 0, 4);
                                mask1 = ByteUtils.bytesToIP4(ipBytes);
                                System.arraycopy(data, 10, ipBytes, 0, 4);
                                gateway1 = ByteUtils.bytesToIP4(ipBytes);

                                //*WiFi*
                                String IP2, mask2, gateway2;
                                System.arraycopy(data, 21, ipBytes, 0, 4);
                                IP2 = ByteUtils.bytesToIP4(ipBytes);
                                System.arraycopy(data, 25, ipBytes, 0, 4);
                                mask2 = ByteUtils.bytesToIP4(ipBytes);
                                System.arraycopy(data, 29, ipBytes, 0, 4);
                                gateway2 = ByteUtils.bytesToIP4(ipBytes);

                                //*4G*
                                String IP3, mask3, gateway3;
                                System.arraycopy(data, 40, ipBytes, 0, 4);
                                IP3 = ByteUtils.bytesToIP4(ipBytes);
                                System.arraycopy(data, 44, ipBytes, 0, 4);
                                mask3 = ByteUtils.bytesToIP4(ipBytes);
                                System.arraycopy(data, 48, ipBytes, 0, 4);
                                gateway3 = ByteUtils.bytesToIP4(ipBytes);
                                // With TCP MODBUS the block is picked by the network type; for the
                                // automatic type or an unknown one no case matches and ip, mask
                                // and gateway keep their previous values.
                                if ("TCP MODBUS".equals(device.protect)) {
                                    switch (device.networkType) {
                                        case "有线网络":
                                            device.ip = IP1;
                                            device.mask = mask1;
                                            device.gateway = gateway1;
                                            break;
                                        case "WIFI":
                                            device.ip = IP2;
                                            device.mask = mask2;
                                            device.gateway = gateway2;
                                            break;
                                        case "4G":
                                            device.ip = IP3;
                                            device.mask = mask3;
                                            device.gateway = gateway3;
                                            break;
                                    }
                                } else {
                                    // Otherwise the first non-empty IP is taken in the order
                                    // wired, WiFi, 4G; if all three are empty the fields stay
                                    // unchanged.
                                    if (!NetUtils.isIPEmpty(IP1)) {
                                        device.ip = IP1;
                                        device.mask = mask1;
                                        device.gateway = gateway1;
                                    } else {
                                        if (!NetUtils.isIPEmpty(IP2)) {
                                            device.ip = IP2;
                                            device.mask = mask2;
                                            device.gateway = gateway2;
                                        } else {
                                            if (!NetUtils.isIPEmpty(IP3)) {
                                                device.ip = IP3;
                                                device.mask = mask3;
                                                device.gateway = gateway3;
                                            }
                                        }
                                    }
                                }
                                binding.lbIP.setText(device.ip);
                                binding.lbMask.setText(device.mask);
                                break;
                            case "13": //关联模式
                                // 0 maps to MQTT and 1 to TCP MODBUS; any other value leaves the
                                // previous protect value.
                                switch (mData[0]) {
                                    case 0:
                                        device.protect = "MQTT";
                                        break;
                                    case 1:
                                        device.protect = "TCP MODBUS";
                                        break;
                                }
                                binding.lbProtect.setText(device.protect);
                                break;
                            case "05": //网络制式
                                // Values 0 to 3 map to automatic, wired, WiFi and 4G; other values
                                // keep the previous networkType.
                                switch (mData[0]) {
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
                                binding.lbNetworkType.setText(device.networkType);
                                break;
                            case "1B": //MAC地址
                                device.mac = ByteUtils.bytesToMac(mData);
                                binding.lbMac.setText(device.mac);
                                break;
                            case "19": //APN配置
                                // Zero means automatic dialing and nothing more is read; otherwise
                                // the payload continues with length-prefixed APN, user name and
                                // password fields.
                                if (mData[0] == 0) {
                                    device.apnType = "自动拨号";
                                } else {
                                    device.apnType = "手动拨号";
                                    if (mData.length < 2) {
                                        return;
                                    }
                                    // Example: apnLen 3, nameLen 2, pwLen 4. The APN is at 2 to 4,
                                    // nameLen at 5, the name at 6 and 7, pwLen at 8 and the
                                    // password at 9 to 12, so 13 bytes are needed.
                                    int apnLen = mData[1];
                                    if (mData.length < 3 + apnLen) {
                                        return;
                                    }
                                    String apn;
                                    byte[] apnBytes = new byte[apnLen];
                                    System.arraycopy(mData, 2, apnBytes, 0, apnLen);
                                    apn = new String(apnBytes);

                                    byte[] nameBytes;
                                    String apnName;
                                    int nameLen = mData[apnLen + 2];
                                    // This check also makes sure the password length byte read
                                    // next is inside the payload.
                                    if (mData.length < 4 + apnLen + nameLen) {
                                        return;
                                    }
                                    nameBytes = new byte[nameLen];
                                    System.arraycopy(mData, 3 + apnLen, nameBytes, 0, nameLen);
                                    apnName = new String(nameBytes);

                                    byte[] pwBytes;
                                    String apnPW;
                                    int pwLen = mData[apnLen + nameLen + 3];
                                    pwBytes = new byte[pwLen];
                                    if (mData.length < 4 + apnLen + nameLen + pwLen) {
                                        return;
                                    }
                                    System.arraycopy(mData, 4 + apnLen + nameLen, pwBytes, 0, pwLen);
                                    apnPW = new String(pwBytes);

                                    // The three APN fields are set together, and only after every
                                    // part has been parsed.
                                    device.apn = apn;
                                    device.apnName = apnName;
                                    device.apnPW = apnPW;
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
        // An empty MAC means this device has not been read yet, so every read code gets an
        // observer. Otherwise only the clock and login status are refreshed, and the other labels
        // are filled from values already stored on the device.
        if (device.mac.length() <= 0) {
            myService.register("05", readObserver);    //获取网络制式
            myService.register("14", readObserver);    //WiFi配置
            myService.register("0F", readObserver);    //读IP
            myService.register("19", readObserver);    //APN配置
            myService.register("0A", readObserver);    //固件版本
            myService.register("08", readObserver);    //读RTC
            myService.register("11", readObserver);    //平台登录信息
            myService.register("1B", readObserver);    //MAC地址
            myService.register("13", readObserver);    //协议关联方式
        } else {
            myService.register("08", readObserver);    //读RTC
            myService.register("11", readObserver);    //平台登录信息
            binding.lbVersion.setText(device.version);
            binding.lbNetworkType.setText(device.networkType);
            binding.lbProtect.setText(device.protect);
            binding.lbMac.setText(device.mac);
            binding.lbIP.setText(device.ip);
            binding.lbMask.setText(device.mask);
        }
        myService.run();
        // Gives the first round of replies five seconds to arrive before checkData checks for
        // missing fields.
        handler.postDelayed(checkData, 5000);
        return binding.getRoot();
    }


    @Override
    public void onDestroyView() {
        // Disposal is delayed five seconds, and onCreate can cancel it if the fragment is rebuilt
        // in that time.
        handler.postDelayed(dispose, 5000);
        super.onDestroyView();
    }

    /**
     * Disposes every subscription gathered in onSubscribe and empties the list, so later
     * registrations start with an empty list.
     */
    Runnable dispose = () -> {
        for (Disposable disposable : disposableList) {
            disposable.dispose();
        }
        disposableList.clear();
    };
}
