/*
 * Runs a four-step add-device flow over a Bluetooth link, swapping one step fragment at a time
 * into the container while holding the Device and sub-device table those steps share. onCreate
 * registers two observers with the BluetoothService singleton. One parses command replies ("02"
 * sub-device list, "2E" sub-device name) into subDevices. The other watches connection status,
 * reconnecting and showing a cancelable wait dialog until the authentication-success status
 * arrives. Steps move through nextFragment and prevFragment, and onDestroy disposes every
 * subscription, clears queued tasks, disconnects and stops the service.
 */
package com.valdanix.electricityplatform.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.databinding.ActivityAddDeviceBinding;
import com.valdanix.electricityplatform.device.data.Device;
import com.valdanix.electricityplatform.device.data.SubDevice;
import com.valdanix.electricityplatform.device.fragment.AddDeviceStep1Fragment;
import com.valdanix.electricityplatform.device.fragment.AddDeviceStep2Fragment;
import com.valdanix.electricityplatform.device.fragment.AddDeviceStep3Fragment;
import com.valdanix.electricityplatform.device.fragment.AddDeviceStep4Fragment;
import com.valdanix.electricityplatform.dialog.LoaddingWithCancelDialog;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.service.BluetoothService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceActivity extends BaseActivity {
    /**
     * Filled in onCreate from the static connection values in Constant and set to null in
     * onDestroy, so it must not be read after the activity is destroyed.
     */
    public Device device = new Device();
    BluetoothService myService = BluetoothService.getInstance();
    /**
     * Slot addr - 1 holds the sub-device at address addr, so addresses 1 to 32 fit; slots stay
     * null for addresses never reported.
     */
    public SubDevice[] subDevices = new SubDevice[0x20];
    /**
     * -1 means no list has been parsed yet; once it holds 0 or more, later "02" replies are
     * ignored.
     */
    public int subDeviceLen = -1;
    /**
     * Collects the Disposable of each observer registered in onCreate so onDestroy can dispose
     * them all.
     */
    List<Disposable> disposableList = new ArrayList<>();
    Handler handler = new Handler();
    ActivityAddDeviceBinding binding;
    FragmentManager fm;
    Fragment fragment;
    int current;
    LoaddingWithCancelDialog loadding;
    /**
     * A single shared instance, so removeCallbacks can cancel an attempt already posted by the
     * state observer.
     */
    Runnable reConnect = () -> myService.reConnect();
    ImageView ivGuide;
    public boolean needUpdate = false;

    public void myFinish() {
        if (needUpdate) {
            // Activity.RESULT_OK is sent back only when needUpdate was set.
            setResult(Activity.RESULT_OK, getIntent());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        myFinish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_device);
        Constant.DEVICE_ID = "";//代表是添加设备

        Observer<Object> responseObserver = new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposableList.add(disposable);
            }

            @Override
            public void onNext(Object o) {
                // the last byte of a packet is the command code
                byte[] datas = (byte[]) o;
                if (datas.length == 0) return;
                // "%02X" turns the signed byte into two upper-case hex digits, e.g. 0x2E gives
                // "2E" and -1 gives "FF", matching the case labels.
                String cmd = String.format("%02X", datas[datas.length - 1]);

                // buffer drops the trailing command byte and keeps only the payload; the "2E"
                // branch reads datas directly instead.
                int len = datas.length - 1;
                byte[] buffer = new byte[len];
                System.arraycopy(datas, 0, buffer, 0, len);
                switch (cmd) {
                    case "02":
                        // Example: datas = {03, 05, 07, 09, 02} gives buffer {03, 05, 07, 09} and
                        // count 3. Entries are then created for addresses 5, 7 and 9 at slots 4, 6
                        // and 8, and a "2E" name query is queued for each.
                        if (subDeviceLen < 0 && buffer.length > 0) {
                            len = buffer[0];
                            subDeviceLen = len;
                            if (len > 0) {//设备列表
                                byte addr;
                                // The count byte is followed only as far as the payload reaches; i
                                // stops at buffer.length even if buffer[0] claims more addresses.
                                for (int i = 1; i <= len && i < buffer.length; i++) {
                                    addr = buffer[i];
                                    // Bytes are signed, so addresses of 0x80 and above read as
                                    // negative and are skipped along with 0 and anything above 32.
                                    if (addr < 1 || addr > subDevices.length) {
                                        continue;
                                    }
                                    SubDevice subDevice = new SubDevice();
                                    subDevices[addr - 1] = subDevice;
                                    subDevice.addr = addr;
                                    subDevice.isNew = false;
                                    // The queued task carries the address as two hex digits; its
                                    // reply is parsed by the "2E" case below.
                                    myService.addTask("2E", String.format("%02X", addr));//问设备名称
                                }
                            }
                        }
                        break;
                    // Name reply layout as read here: byte 0 is the address, byte 1 the name
                    // length, then the name bytes.
                    case "2E":
                        if (datas.length < 2) {
                            break;
                        }
                        len = datas[1];
                        // Rejects a negative length or one longer than the bytes after the
                        // two-byte header, so arraycopy cannot overrun. Example: datas = {05, 03,
                        // 'A', 'B', 'C', 2E} passes (3 ≤ 4) and names slot 4 "ABC".
                        if (len < 0 || len > datas.length - 2) {
                            break;
                        }
                        byte[] name = new byte[len];
                        System.arraycopy(datas, 2, name, 0, len);

                        int id = datas[0] - 1;
                        // A name is stored only for an address that an "02" list already created;
                        // replies for other addresses are dropped.
                        if (id >= 0 && id < subDevices.length && subDevices[id] != null) {
                            // new String decodes the bytes with the platform default charset.
                            subDevices[id].name = new String(name);
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        myService.register("02", responseObserver);
        myService.register("2E", responseObserver, false);

        Observer<Object> stateObserver = new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposableList.add(disposable);
            }

            @Override
            public void onNext(Object o) {
                Log.d("ble_client2", o.toString());
                String v = o.toString();
                if ("认证成功".equals(v)) {
                    hideLoaddingDialog();
                    myService.run();
                } else if (!"找不到任务".equals(v) && !v.startsWith("找不到命令") && !"主动断开蓝牙设备".equals(v)) {
                    // Any status other than authentication success and the three ignored texts
                    // counts as a connection problem. Removing the pending attempt before posting
                    // means a burst of statuses yields one reconnect, 100 ms after the last.
                    handler.removeCallbacks(reConnect);
                    handler.postDelayed(reConnect, 100);
                    // Checked again inside showLoaddingDialog, which runs later on the UI thread,
                    // so a dialog that appeared in between is not opened twice.
                    if (loadding == null || !loadding.isShowing()) {
                        runOnUiThread(() -> {
                            showLoaddingDialog();
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        myService.register("00", stateObserver, false);

        // Copies the shared values as they stand at creation; later changes to Constant do not
        // reach this Device.
        device.SN = Constant.BL_SN;
        device.mqttIP = Constant.MQTT_IP;
        device.mqttPW = Constant.MQTT_PASSWORD;
        device.mqttPort = Constant.MQTT_PORT;
        device.mqttName = Constant.MQTT_USER;

        binding.bar.tvTitle.setText("添加设备");
        binding.bar.ivBack.setOnClickListener(v -> {
            myFinish();
        });
        ivGuide = binding.bar.ivMore;

        ivGuide.setImageResource(R.drawable.vector_toolbar_guide);
        ivGuide.setOnClickListener((v) -> {
            // The guide button acts only while step 3 is showing, and showFragment keeps it
            // visible only then.
            if (fragment instanceof AddDeviceStep3Fragment) {
                AddDeviceStep3Fragment page = (AddDeviceStep3Fragment) fragment;
                page.showOperatorGuideDialog();
            }
        });

        fm = getSupportFragmentManager();
        showFragment(0);
    }

    /**
     * Indexes 1 to 3 map to steps 2 to 4, and any other value, including 0, maps to step 1. Each
     * call builds a new fragment and replaces the container without adding to the back stack, so
     * stepping back goes through prevFragment.
     */
    private void showFragment(int index) {
        current = index;
        switch (index) {
            case 1:
                fragment = AddDeviceStep2Fragment.newInstance();
                break;
            case 2:
                fragment = AddDeviceStep3Fragment.newInstance();
                break;
            case 3:
                fragment = AddDeviceStep4Fragment.newInstance();
                break;
            default:
                fragment = AddDeviceStep1Fragment.newInstance();
                break;
        }
        fm.beginTransaction().replace(R.id.fragment_container, fragment).commit();
        // The guide icon appears only with step 3 (index 2).
        if (index == 2) {
            showGuide(View.VISIBLE);
        } else {
            showGuide(View.GONE);
        }
    }

    /**
     * At the last step (index 3) nothing changes and false is returned, leaving the caller to
     * decide how to finish.
     */
    public boolean nextFragment() {
        if (current < 3) {
            showFragment(current + 1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * At the first step (index 0) nothing changes and false is returned.
     */
    public boolean prevFragment() {
        if (current > 0) {
            showFragment(current - 1);
            return true;
        } else {
            return false;
        }
    }

    public void showGuide(int visibility) {
        ivGuide.setVisibility(visibility);
    }

    private void showLoaddingDialog() {
        if (loadding != null && loadding.isShowing()) return;

        // Cancelling removes the pending reconnect, disconnects the GATT server and closes the
        // activity.
        loadding = new LoaddingWithCancelDialog(getActivity(), "蓝牙重新连接中，请稍后…", () -> {
            handler.removeCallbacks(reConnect);
            myService.disconnectGattServer(true);
            finish();
        });
        loadding.show();
    }

    private void hideLoaddingDialog() {
        if (loadding != null) {
            loadding.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops both observers before the disconnect, so statuses raised during
        // teardown can no longer schedule a reconnect or open the dialog.
        for (Disposable disposable : disposableList) {
            disposable.dispose();
        }
        disposableList.clear();
        myService.clearTask();
        myService.disconnectGattServer(true);
        stopService(new Intent(this, BluetoothService.class));
        hideLoaddingDialog();
        // Clears the shared serial number so a later session does not pick up this one.
        Constant.BL_SN = "";
        device = null;
        super.onDestroy();
    }
}
