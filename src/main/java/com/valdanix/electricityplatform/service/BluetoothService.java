/*
 * Runs as a single shared Bluetooth LE client that scans for one device by its name, connects over
 * GATT, passes an encrypted date challenge, and then exchanges hex-text commands on one
 * characteristic. Callers subscribe to a per-command PublishSubject through register and add
 * commands to a queue. Once authenticated, run sends the head of the queue. Each reply with status
 * zero is reassembled, checked, emitted on the subject for its command byte, dequeued, and
 * followed by the next command. Status text for scan, connection, authentication and checksum
 * outcomes goes to the subject under "00". Scan, GATT and timer callbacks share the connection
 * fields and the Handler, so disconnect resets that state in one place.
 */
package com.valdanix.electricityplatform.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.AESCBCUtils;
import com.valdanix.electricityplatform.utils.ByteUtils;
import com.valdanix.electricityplatform.utils.MyDate;

import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothService extends Service {
    private static final String TAG = "ble_client";
    /**
     * Filled lazily by getInstance; every caller then shares one queue, one connection and one set
     * of subjects.
     */
    private static BluetoothService myService;
    private static final int SCAN_PERIOD = 5000;//5秒后停止查找搜索.
    public static final UUID SERVICE_UUID = UUID.fromString("0000fe55-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb");

    /**
     * mConnected is set once services are being discovered, and mLogined only after the date
     * challenge succeeds; disconnect clears both together.
     */
    private Boolean mScanning = false;
    private Boolean mConnected = false;
    private Boolean mLogined = false;
    private Boolean mInitialized = false;
    private Handler mHandler = new Handler();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBluetoothLeScanner;
    private BluetoothGatt mGatt;
    /**
     * Time of the last notification, read against MyDate.getNow(). Zero means none has arrived
     * yet, which makes MyGatt enable notifications on its first run.
     */
    private long characteristicChangedTime;
    private BluetoothDevice device;
    private BtleScanCallback mScanCallback;
    /**
     * snkey is the password passed to startScan, iv is derived from the matched device name, and
     * dateStr holds the challenge text from the first notification; the second reply is checked
     * against it.
     */
    private String snkey,iv,dateStr;
    private int step = 0;//0第一次onCharacteristicChanged，获取日期 1第二次onCharacteristicChanged 密文或日期
    private String sn;
    private PublishSubject<Object> statusObj;//用于发射状态信息
    /**
     * Keys are two-digit uppercase hex command codes matching the reply's command byte formatted
     * with %02X, so lookups must use the same form, for example "0A" and not "0a".
     */
    private Map<String, PublishSubject<Object>> subjectMap = new HashMap<String, PublishSubject<Object>>();//Map<命令，返回内容>

    /**
     * Creates subjects for "00" and "01" through "34" (53 in all), and fills the two command
     * template maps that addTask and sendCmd look up.
     */
    private BluetoothService() {
        subjectMap.put("00", PublishSubject.create());
        statusObj = subjectMap.get("00");
        // The loop runs up to 0x34, so any reply command byte above that finds no subject.
        for (int i = 1; i <= 0x34; i++) {
            subjectMap.put(String.format("%02X", i), PublishSubject.create());
        }
        // Templates for commands sent without extra data; "LL LL" is a placeholder that
        // ByteUtils.getCmdBytes handles when the frame is built.
        cmdsMap.put("02", "10 00 70 02 LL LL 00 00 00 00");//通信控制参数指令
        cmdsMap.put("05", "10 00 70 05 LL LL 00 00 00 00");//查询周波数的最大电流、电压、有功、无功、视在电力指令
        cmdsMap.put("07", "10 00 70 07 LL LL 00 00 00 00");//查询指定时段和周波数的电流最大最小值电压、有功、无功、视在电力最大值
        cmdsMap.put("08", "10 00 70 08 LL LL 00 00 00 00");//查询指定时段的电流电压有功无功视在电能的每15/30/60分钟数据(周波数一直是00)
        cmdsMap.put("0A", "10 00 70 0A LL LL 00 00 00 00");//查询指定时段的遥信变位SOE事件
        cmdsMap.put("0B", "10 00 70 0B LL LL 00 00 00 00");//查询指定时段参数设置记录事件
        cmdsMap.put("0F", "10 00 70 0F LL LL 00 00 00 00");//查询指定时段的各种故障记录
        cmdsMap.put("11", "10 00 70 11 LL LL 00 00 00 00");//查询指定时段的小周期电流最大最小值,电压,有功,无功,视在,有功电能， 无功电能，视在电能的最大值
        cmdsMap.put("13", "10 00 70 13 LL LL 00 00 00 00");//读6采样通道
        cmdsMap.put("14", "10 00 70 14 LL LL 00 00 00 00");//读最近一次实时数据总加组
        cmdsMap.put("19", "10 00 70 19 LL LL 00 00 00 00");//读电表日历时钟数据
        cmdsMap.put("1B", "10 00 70 1B LL LL 00 00 00 00");//读消息认证码和RTU运行状态
        cmdsMap.put("1E", "10 00 70 1E LL LL 00 00 00 00");//读取RTU开关量实时数据
        cmdsMap.put("2F", "10 00 70 2F LL LL 00 00 00 00");//读RTU近24小时具体时刻负荷数据
        cmdsMap.put("30", "10 00 70 30 LL LL 00 00 00 00");//读RTU近N天的总电能、尖峰平谷电能
        // Templates for commands that take a hex data suffix; sendCmd appends the data to the
        // template before building bytes.
        cmdsPlusMap.put("01", "10 00 70 01 LL LL 00 00 00 00");//启动和停止终端实时数据上送指令
        cmdsPlusMap.put("06", "10 00 70 06 LL LL 00 00 00 00");//查询指定时段的电流、电压、有功、无功、视在、功率因数、频率
        cmdsPlusMap.put("10", "10 00 70 10 LL LL 00 00 00 00");//查询指定时段的小周期实时电能、电流、电压、有功、无功、视在、功率因数、频率
        cmdsPlusMap.put("12", "10 00 70 12 LL LL 00 00 00 00");//查询最近时间指定时间范围内6通道小周期数据
        cmdsPlusMap.put("15", "10 00 70 15 LL LL 00 00 00 00");//查询指定时段的电能数据查询指定时段的电流、电压、有功、无功、视在有功电能表码、无功电能表码、视在电能表码
        cmdsPlusMap.put("1A", "10 00 70 1A LL LL 00 00 00 00");//查询断路器寿命
        cmdsPlusMap.put("1F", "10 00 70 1F LL LL 00 00 00 00");//开/关量复位
        cmdsPlusMap.put("2C", "10 00 70 2C LL LL 00 00 00 00");//根据文件范围查询VC配置文件名，首尾字节为Ascii码，中间为ByteToHexByte
        cmdsPlusMap.put("2D", "10 00 70 2D LL LL 00 00 00 00");//查询指定文件
        cmdsPlusMap.put("2E", "10 00 70 2E LL LL 00 00 00 00");//查询VC配置文件校验码
        cmdsPlusMap.put("20", "10 00 70 20 LL LL 00 00 00 00");//模拟远传
        cmdsPlusMap.put("33", "10 00 70 33 LL LL 00 00 00 00");//保存电池电压读到的数据
    }

    /**
     * Creates the instance directly rather than through the Android service lifecycle. The check
     * is not synchronized, so it is meant to be called from one thread.
     */
    public static BluetoothService getInstance() {
        if (myService == null) myService = new BluetoothService();
        return myService;
    }

    public void setBluetoothAdapter(BluetoothAdapter mBluetoothAdapter) {
        this.mBluetoothAdapter = mBluetoothAdapter;
    }

    public void register(String cmd, Observer<Object> observer) {
        register(cmd, observer, true);
    }

    /**
     * An unknown cmd subscribes nothing and enqueues nothing. With addTask true, the command is
     * only queued if it is in cmdsMap, so plus-map commands must be queued through addTask(cmd,
     * data).
     */
    public void register(String cmd, Observer<Object> observer, boolean addTask) {
        PublishSubject<Object> subject = subjectMap.get(cmd);
        if (subject == null) return;
        subject.subscribe(observer);
        if (addTask) {//添加任务
            addTask(cmd);
        }
    }

    private Map<String, String> cmdsMap = new HashMap<String, String>();//获取固定命令内容的映射
    private Map<String, String> cmdsPlusMap = new HashMap<String, String>();//获取附加参数命令内容的映射

    private List<String> taskList = new ArrayList<>();//待执行的任务

    /**
     * "00" is the status stream, not a device command, so it never enters the queue.
     */
    public void addTask(String cmd) {
        if ("00".equals(cmd)) return;
        if (!cmdsMap.containsKey(cmd)) return;
        taskList.add(cmd);
    }

    /**
     * Stored as "cmd|data", for example "06|0102"; sendCmd later splits at the '|'.
     */
    public void addTask(String cmd, String data) {
        if (!cmdsPlusMap.containsKey(cmd)) return;
        taskList.add(cmd + "|" + data);
    }

    /**
     * Commands only go out after authentication; before that the whole queue is dropped rather
     * than kept for later.
     */
    public void run() {
        if (!mLogined) {
            clearTask();
            return;
        }
        if (taskList.size() > 0) sendCmd();
    }

    public void clearTask() {
        taskList.clear();
    }

    /**
     * Remember the last sent queue entry and when it was sent. Command "20" replies also read the
     * data byte back from lastKey.
     */
    String lastKey;
    long lastKeyTime;
    /**
     * Sends only the head of the queue and leaves it there. The entry is removed only when a reply
     * with status zero arrives, so exactly one command is in flight at a time.
     */
    private void sendCmd() {
        String key = taskList.get(0);
        Log.d(TAG, key);
        long now = MyDate.getNow();
        // A repeat of the same entry within 500 ms is skipped without removing it, so it waits for
        // the next reply or run call.
        if (key.equals(lastKey) && now - lastKeyTime < 500){
            Log.d(TAG, "500毫秒内重复执行同一命令，此次取消，" + key);
            return;
        }
        lastKey = key;
        lastKeyTime = now;
        byte[] cmd;
        int pos = key.indexOf('|');
        // pos is greater than 0 only for entries made by addTask(cmd, data); plain commands
        // contain no '|'.
        if (pos > 0) {
            String data = key.substring(pos + 1);
            key = key.substring(0, pos);
            if (!cmdsPlusMap.containsKey(key)) {
                statusObj.onNext("找不到命令" + key);
                return;
            }
            String cmdStr = cmdsPlusMap.get(key) + data;
            // The length argument counts data bytes plus 4. For example, data "0102" is 4 hex
            // characters, which gives 4 / 2 + 4 = 6; a plain command passes 4.
            cmd = ByteUtils.getCmdBytes(cmdStr, data.length() / 2 + 4, 4);
        } else {
            if (!cmdsMap.containsKey(key)) {
                statusObj.onNext("找不到命令" + key);
                return;
            }
            cmd = ByteUtils.getCmdBytes(cmdsMap.get(key), 4, 4);
        }
        sendMessage(cmd);
    }
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Does nothing until a device has been matched, or while the session is both connected and
     * authenticated.
     */
    public void reConnect() {
        if (device == null) return;
        if (mLogined && mConnected) return;
        connectDevice(device);
    }

    /**
     * Counts startScan calls. scanComplete reports that no device was found only after three or
     * more attempts and then resets the count.
     */
    private int tryTime = 0;
    /**
     * 开始扫描
     */
    public void startScan(String sn, String key) {
        // The attempt is counted even when the call returns early below.
        tryTime++;
        if (TextUtils.isEmpty(key)) {
            statusObj.onNext("密码为空");
            return;
        }
        this.sn = sn;
        this.snkey = key;
        // A device already matched by name is reconnected directly without a new scan, or success
        // is re-announced if the session is already up.
        if (device != null && sn != null && sn.equals(device.getName())) {
            if (mLogined && mConnected) {
                statusObj.onNext("认证成功");
                return;
            }
            connectDevice(device);
            return;
        }
        // A scan in progress keeps running with its own callback, but sn and snkey have already
        // been replaced above.
        if (mScanning) return;
        device = null;
        Log.d(TAG, "startScan");
        List<ScanFilter> filters = new ArrayList<>();
        // Only advertisers of SERVICE_UUID are reported; addScanResult then also requires the name
        // to equal sn.
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID)).build();
        filters.add(filter);
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
        mScanCallback = new BtleScanCallback();
        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        mBluetoothLeScanner.startScan(filters, settings, mScanCallback);
        mScanning = true;
        // Schedules the same stopScan Runnable that stopScan later removes, so both calls must use
        // this one field instance.
        mHandler.postDelayed(stopScan, SCAN_PERIOD);
    }

    /**
     * Kept as one instance so that postDelayed and removeCallbacks refer to the same Runnable.
     */
    Runnable stopScan = ()-> stopScan();
    
    private void stopScan() {
        Log.d(TAG, "stopScan");
        // scanComplete runs only when a scan was actually stopped here. The fields are reset
        // either way, so stopScan can be called twice safely.
        if (mScanning && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()
                && mBluetoothLeScanner != null) {
            mBluetoothLeScanner.stopScan(mScanCallback);
            scanComplete();
        }

        mScanCallback = null;
        mScanning = false;
        mHandler.removeCallbacks(stopScan);
    }

    /**
     * disconnect closes any connection made during the scan. Unless no device was found after
     * three or more attempts, startScan runs again after 1 s with the Constant values; with a
     * device already matched, that call takes the reconnect branch.
     */
    private void scanComplete() {
        Log.d(TAG, "scanComplete");
        disconnect();
        if (device == null && tryTime >= 3){
            statusObj.onNext("找不到蓝牙设备");
            tryTime = 0;
        }else mHandler.postDelayed(()->startScan(Constant.BL_SN, Constant.BL_SN_KEY),1000);
    }
    /**
     * 连接到设备
     */
    private void connectDevice(BluetoothDevice device) {
        // Closing first means at most one BluetoothGatt is open, and a MyGatt bound to the old
        // gatt stops when it sees mGatt changed.
        disconnect();//先关闭尚未认证的旧连接
        GattClientCallback gattClientCb = new GattClientCallback();
        // autoConnect is false, so a direct connection is attempted once. From API 23 the LE
        // transport is requested explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            mGatt = device.connectGatt(this, false, gattClientCb, BluetoothDevice.TRANSPORT_LE);
        else mGatt = device.connectGatt(this, false, gattClientCb);
    }

    /**
     * 断开连接。
     *
     * @param isManuallyClosed 是否主动断开
     */
    public void disconnectGattServer(boolean isManuallyClosed) {
        if (isManuallyClosed) statusObj.onNext("主动断开蓝牙设备");
        else statusObj.onNext("蓝牙设备断开");
        disconnect();
    }

    /**
     * Resets authentication so the next connection starts with step 0 of the date challenge.
     * Zeroing characteristicChangedTime makes the next MyGatt enable notifications at once.
     */
    private void disconnect(){
        Log.d(TAG, "disconnectGattServer");
        mLogined = mConnected = false;
        step = 0;
        characteristicChangedTime = 0;
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
    }

    @Override
    public void onDestroy() {
        disconnectGattServer(true);
        super.onDestroy();
    }

    /**
     * Silently does nothing when not connected or when the service is not yet discovered.
     */
    private void sendMessage(byte[] bytes) {
        if (bytes == null || bytes.length == 0 || mGatt == null) return;
        BluetoothGattService service = mGatt.getService(SERVICE_UUID);
        if (service == null) return;
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(CHARACTERISTIC_UUID);
        characteristic.setValue(bytes);
        if (mGatt == null) return;
        // A write can be refused while another GATT operation is pending, so it is retried once
        // after 20 ms, provided the connection still exists.
        if (!mGatt.writeCharacteristic(characteristic)) {
            mHandler.postDelayed(() -> {
                if (mGatt == null)
                    return;
                mGatt.writeCharacteristic(characteristic);
            }, 20);
        }
    }

    /**
     * Batch and single results both go through addScanResult, so the name check applies to each
     * result.
     */
    private class BtleScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result)  {
            addScanResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result: results) {
                addScanResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // 处理扫描失败
            Log.e(TAG, "BLE Scan Failed with code " + errorCode);
            statusObj.onNext("BLE Scan Failed with code " + errorCode);
        }

        private void addScanResult(ScanResult result) {
            Log.d(TAG, "addScanResult:" + result);
            BluetoothDevice tempDevice = result.getDevice();
            String name = tempDevice.getName();
            // Matches by exact advertised name; results without a name or with another name are
            // ignored.
            if (!sn.equals(name)) return;
            if (device == null || !device.getName().equals(name)) {
                // An 18-character name gives its last 12 characters as the IV; any other length
                // uses the whole name.
                iv = name.length()==18 ? name.substring(6) : name;
                device = tempDevice;
                connectDevice(tempDevice);
            }
            // The first matching result ends the scan, which leads to scanComplete and its
            // reconnect path.
            stopScan();
        }
    }

    /**
     * A new instance is made for each connection attempt, so datas and lastMsgTime start fresh for
     * every connection.
     */
    private class GattClientCallback extends BluetoothGattCallback {
        /**
         * Holds the frame being reassembled from several notifications, and then its decoded
         * bytes.
         */
        private byte[] datas;
        /**
         * Time of the last accepted data packet; zero before the first one.
         */
        private long lastMsgTime;
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.d(TAG, "onConnectionStateChange status:" + status + " newState=" + newState);
            // Both failure branches have the same effect: any status other than success tears the
            // connection down and reports it.
            if (status == BluetoothGatt.GATT_FAILURE/* GATT_FAILURE=257 */ ) {
                disconnectGattServer(false);
            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                disconnectGattServer(false);
            } else {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // On these versions the MTU is raised first. mConnected and service discovery
                    // wait for onMtuChanged; a rejected MTU request keeps the default MTU.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        gatt.requestMtu(100);//请求改变MTU
                    } else {
                        mConnected = true;
                        gatt.discoverServices();//获取GATT服务
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    disconnectGattServer(false);
                }
            }
        }

        /**
         * Success and failure both continue to service discovery; only the negotiated MTU differs.
         */
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mConnected = true;
                gatt.discoverServices();//获取GATT服务
                Log.d(TAG, "onMtuChanged success MTU = " + mtu);
            } else {
                Log.d(TAG, "onMtuChanged fail ");
                mConnected = true;
                gatt.discoverServices();//MTU不变，仍获取GATT服务
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.d(TAG, "onServicesDiscovered status:" + status);
            // Clearing device makes the next startScan do a fresh scan instead of reconnecting to
            // this device.
            if(status != BluetoothGatt.GATT_SUCCESS) {
                disconnectGattServer(false);
                device = null;
                statusObj.onNext("获取GATT失败");
                return;
            }
            myGatt = new MyGatt(gatt);
            mHandler.post(myGatt);
        }

        MyGatt myGatt;
        /**
         * Runs on mHandler every 2 s for as long as this gatt is still the current one.
         */
        class MyGatt implements Runnable{
            public BluetoothGatt gatt;
            public MyGatt(BluetoothGatt gatt) {
                this.gatt = gatt;
            }
            @Override
            public void run() {//10秒内未收到数据时开启通知，之后每2秒检查一次
                // A newer connection or a disconnect replaces or clears mGatt, which ends this
                // chain of reposts.
                if (mGatt != gatt) return;
                // Notifications within the last 10 s show the subscription works, so it is only
                // checked again later.
                if (MyDate.getNow() - characteristicChangedTime < 10000) {
                    mHandler.postDelayed(myGatt, 2000);
                    return;
                }
                // Service discovery has succeeded for this gatt, so the service is expected to be
                // present here.
                BluetoothGattCharacteristic characteristic = gatt.getService(SERVICE_UUID).getCharacteristic(CHARACTERISTIC_UUID);
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                //此句不加，则收不到远方设备onCharacteristicChanged推过来的数据
                mInitialized = gatt.setCharacteristicNotification(characteristic, true);

                Log.d(TAG, "setCharacteristicNotification  mInitialized="+ mInitialized);
                if (mInitialized) {
                    // Each descriptor is written with the notify value if the characteristic
                    // supports notify, otherwise the indicate value, and is written unchanged if
                    // it supports neither.
                    for(BluetoothGattDescriptor descriptor : characteristic.getDescriptors())
                    {
                        if(descriptor==null)
                            continue;
                        int prop = characteristic.getProperties();//拿到该本地特征的属性flags(属性掩码）
                        if((prop&BluetoothGattCharacteristic.PROPERTY_NOTIFY)!=0){//判断命令是否支持通知
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        }else if((prop&BluetoothGattCharacteristic.PROPERTY_INDICATE)!=0){//判断命令是否支持指示
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        }
                        gatt.writeDescriptor(descriptor);
                    }
                }
                // The check repeats every 2 s until disconnect() clears or replaces mGatt.
                mHandler.postDelayed(myGatt, 2000);
            }
        }

        /**
         * Handles two phases: before login it runs the two-step date challenge, and after login it
         * reassembles '~'…'\r' frames and sends the decoded replies to subscribers.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Updated on every notification, including challenge messages, so MyGatt stops
            // re-enabling notifications once data flows.
            characteristicChangedTime = MyDate.getNow();
            byte[] bytes = characteristic.getValue();
            String s = new String(bytes, StandardCharsets.UTF_8);
            if (!mLogined) { //认证阶段
                if (step == 0){//第一次，收到随机日期，加密后返回
                    dateStr = s.trim();
                    // Step 0: the trimmed date text is encrypted with snkey and the name-derived
                    // iv, and sent back as the response.
                    byte[] encrypted = AESCBCUtils.encrypt_AES(snkey, dateStr, iv);
                    sendMessage(encrypted);
                } else if (step == 1) {//第二次，收到密文或日期
                    // Either prefix makes the code drop this connection and reconnect to the same
                    // device after 1 s, which restarts the challenge at step 0.
                    if(s.startsWith("~10007005") || s.startsWith("~00000005")){
                        disconnectGattServer(false);
                        mHandler.postDelayed(()-> connectDevice(device),1000);
                        return;}
                    s = s.trim();
                    // A reply of 14 characters that shares the first 8 characters of dateStr is
                    // taken as plain text; anything else is decrypted first.
                    boolean isPlaintext = s.length()==14 && s.startsWith(dateStr.substring(0,8));
                    if(!isPlaintext)
                    {
                        s = AESCBCUtils.decrypt(snkey, bytes, iv);
                        s = s.trim();
                    }
                    if (s.length()==14 && dateStr.length()==14)
                    /*返回时间往后延时一秒：yyyyMMddHHmmss*/
                        try {
                            // Success needs the reply to equal dateStr plus one second in the same
                            // yyyyMMddHHmmss format. For example, a time ending in 59 seconds
                            // expects the next minute with 00 seconds. A parse error counts as
                            // failure.
                            long expected = MyDate.numSdf.parse(dateStr).getTime() + 1000;
                            if (s.equals(MyDate.numSdf.format(expected))) { //认证成功
                                mLogined = true;
                                Log.d(TAG, "认证成功，s="+ s);
                                statusObj.onNext("认证成功");
                            }
                        } catch (Exception ignored) { }
                    // On failure the connection is closed, which resets step to 0 for the next
                    // attempt.
                    if (!mLogined){
                        Log.d(TAG, "认证失败，s="+ s);
                        statusObj.onNext("认证失败");
                        disconnectGattServer(true);
                    }
                }
                // Counted after both steps. Any further messages before login fall through both
                // branches and only increase step.
                step++;
                return;
            }

            // Packets are collected only while less than 100 s have passed since the last accepted
            // one, or when none has been accepted yet.
            long now = SystemClock.currentThreadTimeMillis();
            //100秒内累积
            if (lastMsgTime <= 0 || now - lastMsgTime <= 1000 * 100/*毫秒*/
                    ) {
                lastMsgTime = now;
                int size = bytes.length;
                // A leading '~' starts a new frame and discards any partial one; other packets are
                // appended to it.
                if (bytes[0] == 126 /*b'~'*/) datas = bytes;//第一包数据
                else { //非第一包数据
                    datas = ByteUtils.addBytes(datas, bytes);
                }
                // Frames end at '\r'. The body drops that byte and the leading '~', so a frame
                // "~ABCD\r" gives the body "ABCD".
                if (bytes[size-1] != 13/*\r*/) return; //未收到结束符，继续等待
                byte[] body = new byte[datas.length - 2];
                System.arraycopy(datas, 1, body, 0, body.length);
                ByteUtils.printBytes(body);
                // Checked on the ASCII hex text before it is decoded into bytes.
                if(!ByteUtils.checkCmdBytes(body)){
                    statusObj.onNext("数据校验失败");
                    return;}
                // Each pair of ASCII hex characters becomes one byte, so a body of 2n characters
                // gives n bytes.
                datas = new byte[body.length /2];
                for (int i = 0; i < datas.length; i++) {
                    datas[i] = ByteUtils.AsciiBytesToHexByte(body[i * 2], body[i * 2 + 1]);
                }
                // At least 7 bytes are needed because the status is read at index 3 and the
                // command at index 6.
                if (datas.length < 7) {
                    statusObj.onNext("数据校验失败");
                    return;}
                // Byte 3 is the status and byte 6 the command code; the code is formatted back to
                // a hex key to find its subject.
                byte status = datas[3];
                byte cmdNo = datas[6];
                s = String.format("%02X", cmdNo);//命令十六进制
                PublishSubject<Object> subject = subjectMap.get(s);//Map<命令，返回内容>
                // With a nonzero status only {status, cmdNo} is emitted, and the task stays at the
                // head of the queue.
                if(status!=0) {
                    subject.onNext(new byte[]{status, cmdNo});
                    return;}
                // The first group only reports the status and command code. The second group
                // copies the payload. Any other code emits nothing, but the head task is still
                // dequeued below.
                switch (s) {
                    case "01"://启动和停止终端实时数据上送指令
                    case "06"://查询指定时段的电流、电压、有功、无功、视在、功率因数、频率
                    case "07"://查询指定时段和周波数的电流最大最小值电压、有功、无功、视在电力最大值
                    case "10"://查询指定时段的小周期实时电能、电流、电压、有功、无功、视在、功率因数、频率
                    case "12"://查询最近时间指定时间范围内6通道小周期数据
                    case "15"://查询指定时段的电能数据查询指定时段的电流、电压、有功、无功、视在有功电能表码、无功电能表码、视在电能表码
                    case "1A"://查询断路器寿命
                    case "1F"://开/关量复位
                    case "2C"://根据文件范围查询VC配置文件名，首尾字节为Ascii码，中间为ByteToHexByte
                    case "2D"://查询指定文件
                    case "33"://保存电池电压读到的数据
                        //单独拎出来
                        subject.onNext(new byte[]{status, cmdNo});
                        break;
                    case "20"://模拟远传
                    case "02"://通信控制参数指令
                    case "05"://查询周波数的最大电流、电压、有功、无功、视在电力指令
                    case "08"://查询指定时段的电流电压有功无功视在电能的每15/30/60分钟数据(周波数一直是00)
                    case "0A"://查询指定时段的遥信变位SOE事件
                    case "0B"://查询指定时段参数设置记录事件
                    case "0F"://查询指定时段的各种故障记录
                    case "11"://查询指定时段的小周期电流最大最小值,电压,有功,无功,视在,有功电能，无功电能，视在电能的最大值
                    case "13"://读6采样通道
                    case "14"://读最近一次实时数据总加组
                    case "19"://读电表日历时钟数据
                    case "1B"://读消息认证码和RTU运行状态
                    case "1E"://读取RTU开关量实时数据
                    case "2E"://查询VC配置文件校验码
                    case "2F"://读RTU近24小时具体时刻负荷数据
                    case "30"://读RTU近N天的总电能、尖峰平谷电能
                        // The length is taken from the low nibble of byte 4 and all of byte 5,
                        // counted in hex characters. For example, 0x00 and 0x1A give 26, then 26 /
                        // 2 - 5 = 8 data bytes, then 9 array slots.
                        int length = (datas[4] & 0x0f) * 0x10 + (datas[5] & 0xff);
                        length = length / 2 - 5;//转成数据字节长度
                        length++;// 字节数组实例化长度+1 ，用于保存命令类型
                        // The payload starts at byte 11, so 8 data bytes need at least 19 decoded
                        // bytes; a shorter frame is rejected and the task stays queued.
                        if (length < 1 || datas.length < 11 + length - 1) {
                            statusObj.onNext("数据校验失败");
                            return;}
                        // Payload bytes come first and the command code sits in the last slot.
                        byte[] dataReturn = new byte[length];
                        dataReturn[length - 1] = cmdNo;
                        System.arraycopy(datas, 11, dataReturn, 0, length - 1);
                        // For "20", the first data byte of the sent entry is read from lastKey
                        // characters 3 to 5; for example, "20|03…" gives 3. If the reply's first
                        // byte differs, it is set to that value and the next byte to 0. An entry
                        // without data throws inside the try.
                        if (TextUtils.equals("20", s)/*发来数据的命令*/) try{
                            int flag = Integer.parseInt(lastKey.substring(3,5),16);
                            if (length > 1 && dataReturn[0] != flag){
                                dataReturn[0] = (byte) flag;//方便跟原任务里的第二个参数做比较
                                dataReturn[1] = 0;
                            }
                        }catch (Exception e){ e.printStackTrace(); }
                        subject.onNext(dataReturn);
                        break;
                    default:
                        break;
                }
                // Only now is the answered command dequeued and the next one sent, which keeps one
                // command outstanding at a time.
                if(taskList.size() > 0) taskList.remove(0);
                if (taskList.size() > 0) sendCmd();
            }
        }
    }
}
