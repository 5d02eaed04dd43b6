/*
 * Shows an already added device in three tabs, each tab replacing the container with its own
 * fragment. It holds the Device built from the shared Constant values and a sub-device table for
 * those fragments. onCreate wires the tab bar and the toolbar "more" button, then registers two
 * observers with the BluetoothService singleton. One fills subDevices from the "02" list, taking
 * names and ids from the gateway list in Constant; the other watches connection status,
 * reconnecting and showing a cancelable wait dialog until authentication succeeds. onDestroy
 * disposes every subscription, cancels any pending reconnect, clears queued tasks and stops the
 * service.
 */
package com.valdanix.electricityplatform.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.databinding.ActivityViewDeviceBinding;
import com.valdanix.electricityplatform.device.data.Device;
import com.valdanix.electricityplatform.device.data.SubDevice;
import com.valdanix.electricityplatform.device.fragment.ViewDeviceStep1Fragment;
import com.valdanix.electricityplatform.device.fragment.ViewDeviceStep2Fragment;
import com.valdanix.electricityplatform.device.fragment.ViewDeviceStep3Fragment;
import com.valdanix.electricityplatform.dialog.LoaddingWithCancelDialog;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.service.BluetoothService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ViewDeviceActivity extends BaseActivity {
    public Device device = new Device();
    BluetoothService myService = BluetoothService.getInstance();
    /**
     * Slot addr - 1 holds the sub-device at address addr, for addresses 1 to 32.
     */
    public SubDevice[] subDevices = new SubDevice[0x20];
    /**
     * -1 until the first "02" list is parsed; once it holds 0 or more, later lists are ignored.
     */
    public int subDeviceLen = -1;
    List<Disposable> disposableList = new ArrayList<>();
    Handler handler = new Handler();
    ActivityViewDeviceBinding binding;
    FragmentManager fm;
    Fragment fragment;
    int current;
    TabLayout tabLayout;
    LoaddingWithCancelDialog loadding;
    /**
     * One shared instance so removeCallbacks can cancel an attempt posted by the state observer.
     */
    Runnable reConnect = () -> myService.reConnect();

    /**
     * Reports RESULT_OK with the launching intent only when needUpdate is true, then closes.
     */
    private void myFinish() {
        if(needUpdate) {
            setResult(Activity.RESULT_OK, getIntent());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        myFinish();
        super.onBackPressed();
    }

    public boolean needUpdate = false;

    /**
     * Inflates a new parentless TextView on each call; it serves as the custom look of the
     * selected tab.
     */
    private TextView getTextView(CharSequence charSequence) {
        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.item_text_tab, null);
        textView.setText(charSequence);
        return textView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_device);

        binding.bar.ivBack.setOnClickListener(v -> {
            myFinish();
        });
        // Title and device.name both come from Constant.DEVICE_NAME as read at creation.
        binding.bar.tvTitle.setText(Constant.DEVICE_NAME);

        device.SN = Constant.BL_SN;
        device.mqttIP = Constant.MQTT_IP;
        device.mqttPW = Constant.MQTT_PASSWORD;
        device.mqttPort = Constant.MQTT_PORT;
        device.mqttName = Constant.MQTT_USER;
        device.name = Constant.DEVICE_NAME;

        tabLayout = binding.tabLayout;
        // The more button acts only while the third tab's fragment is showing.
        binding.bar.ivMore.setOnClickListener((v) -> {
            if (fragment instanceof ViewDeviceStep3Fragment) {
                ViewDeviceStep3Fragment page = (ViewDeviceStep3Fragment) fragment;
                page.showMoreAction();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Hidden on every tab change; a fragment that needs the button must show it again
                // through showMore.
                showMore(View.GONE);
                int index = tab.getPosition();
                showFragment(index);
                // Only the selected tab carries the custom view; onTabUnselected removes it again.
                tab.setCustomView(getTextView(tab.getText()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener was added after tab 0 was already selected, so it is not called for that
        // tab, and its custom view is set here by hand.
        TabLayout.Tab tab = binding.tabLayout.getTabAt(0);
        tab.setCustomView(getTextView(tab.getText()));

        fm = getSupportFragmentManager();
        showFragment(0);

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
                String cmd = String.format("%02X", datas[datas.length - 1]);

                int len = datas.length - 1;
                byte[] buffer = new byte[len];
                System.arraycopy(datas, 0, buffer, 0, len);
                switch (cmd) {
                    case "02":
                        // Example: datas = {02, 03, 04, 02} gives count 2 and entries for
                        // addresses 3 and 4 at slots 2 and 3. Each copies name and device_id from
                        // Constant.subDevices at the same slot when that entry is not null.
                        if (subDeviceLen < 0 && buffer.length > 0) {
                            len = buffer[0];
                            subDeviceLen = len;
                            byte addr;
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
                                // The gateway list is indexed the same way, by address minus one;
                                // addresses past its end get no name or id.
                                SubDevice gateSubDevice = addr <= Constant.subDevices.length ? Constant.subDevices[addr - 1] : null;
                                if(gateSubDevice != null) {
                                    subDevice.name = gateSubDevice.name;
                                    subDevice.device_id = gateSubDevice.device_id;
                                }
                            }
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
        // Only "02" is registered here; names come from Constant rather than from "2E" queries.
        myService.register("02", responseObserver);

        Observer<Object> stateObserver = new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposableList.add(disposable);
            }

            @Override
            public void onNext(Object o) {
                String v = o.toString();
                Log.d("ble_client2", v);
                if ("认证成功".equals(v)) {
                    hideLoaddingDialog();
                    myService.run();
                } else if (!"找不到任务".equals(v) && !v.startsWith("找不到命令") && !"主动断开蓝牙设备".equals(v)) {
                    // Any status other than authentication success and the three ignored texts
                    // counts as a connection problem. Removing the pending attempt first means a
                    // burst of statuses yields one reconnect, 100 ms after the last.
                    handler.removeCallbacks(reConnect);
                    handler.postDelayed(reConnect, 100);
                    // Checked again inside showLoaddingDialog on the UI thread, so a dialog that
                    // appeared in between is not opened twice.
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
    }

    /**
     * Indexes 1 and 2 map to the second and third fragments, and any other value maps to the
     * first. Each call creates a new fragment and adds nothing to the back stack.
     */
    private void showFragment(int index) {
        current = index;
        switch (index) {
            case 1:
                fragment = ViewDeviceStep2Fragment.newInstance();
                break;
            case 2:
                fragment = ViewDeviceStep3Fragment.newInstance();
                break;
            default:
                fragment = ViewDeviceStep1Fragment.newInstance();
                break;
        }
        fm.beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    public void showMore(int visibility) {
        binding.bar.ivMore.setVisibility(visibility);
    }

    /**
     * Ids of zero or below are ignored, leaving the current icon in place.
     */
    public void showMoreResId(int resId) {
        if (resId > 0) {
            binding.bar.ivMore.setImageResource(resId);
        }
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
        for (Disposable disposable : disposableList) {
            disposable.dispose();
        }
        disposableList.clear();
        // Removing the pending reconnect keeps it from running after the activity is gone.
        handler.removeCallbacks(reConnect);
        myService.clearTask();
        stopService(new Intent(this, BluetoothService.class));
        hideLoaddingDialog();
        super.onDestroy();
    }

}
