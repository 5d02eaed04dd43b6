/*
 * Shows a device's sub-devices (breakers) in address slots 1–32 and lets the user name, delete and
 * pair them over the Bluetooth service, then push them to the server. onCreateView calls
 * fetchData, which queues name (2E) and type (20) reads, builds the card list and the 32-button
 * grid, and registers observers for the reply codes. It then starts the service queue. Replies
 * reach resultObserver (2C, 2D, 33) or dataObserver (02, 0F, 2E, 20), which update the shared
 * subDevices array, the UI arrays indexed by address minus 1, and the loading and pairing flags.
 * Saving checks names and type loads, then for TCP MODBUS polls 0F for an IP before updateServer
 * pushes each typed sub-device on a worker thread.
 */
package com.valdanix.electricityplatform.device.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.databinding.FragmentViewDeviceStep3Binding;
import com.valdanix.electricityplatform.device.ViewDeviceActivity;
import com.valdanix.electricityplatform.device.data.Device;
import com.valdanix.electricityplatform.device.data.SubDevice;
import com.valdanix.electricityplatform.dialog.ConfirmWithTitleDialog;
import com.valdanix.electricityplatform.dialog.YesOrNoDialog;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.service.BluetoothService;
import com.valdanix.electricityplatform.utils.ByteUtils;
import com.valdanix.electricityplatform.utils.DensityUtil;
import com.valdanix.electricityplatform.utils.MyTextUtils;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ViewDeviceStep3Fragment extends Fragment implements View.OnClickListener {
    ViewDeviceActivity activity;

    /**
     * Commands are queued with addTask(code[, hex payload]) and processed after run(); every
     * command in this fragment follows that two-step pattern.
     */
    BluetoothService myService = BluetoothService.getInstance();
    private FragmentViewDeviceStep3Binding binding;
    Device device;

    // 保存所有观察者对象，方便在destroyView中调用dispose函数取消订阅
    List<Disposable> disposableList = new ArrayList<>();

    // 当前手机上显示的子设备列表
    SubDevice[] subDevices;

    // 是否已装载了子设备列表的数据
    boolean isLoadData;

    /**
     * 需要加载类型的总个数
     */
    int needLoadTypeCount = 0;

    /**
     * 已经加载了类型的子设备列表的数量
     */
    int loadTypeCount = 0;

    /**
     * 所有的子设备按钮
     */
    TextView[] btns = new TextView[32];

    // 子设备名字
    TextView[] txtNames;
    // 子设备状态
    TextView[] txtIsOns;
    // 子设备开关图标
    ImageView[] imgDevices;

    /**
     * 正在配对中
     */
    boolean _2CStart = false;

    /**
     * Single shared instance returned by newInstance, so field state outlives a destroyed view;
     * onDestroyView resets the load counters and flags so the next onCreateView reloads.
     */
    static ViewDeviceStep3Fragment fragment;

    Dialog guideDialog;

    TextView tipTextView;

    boolean isVisible;

    // 发现新的子设备，需要刷新页面
    boolean haveNewSub;
    /**
     * Created with no looper argument, so it is bound to the thread that constructs the fragment;
     * it carries UI updates from observer callbacks and the save thread, and the one-second retry
     * timers.
     */
    Handler handler = new Handler();

    int colorOn = Constant.colorOnline;

    // 白色
    final int selectColor = Color.WHITE;
    /**
     * Text color for an empty, assignable slot button; occupied slots use usedColor whether new or
     * already saved.
     */
    final int usableColor = Constant.colorGrey;
    // 白色
    final int usedColor = Color.WHITE;
    /**
     * Scaled pixel sizes: 80 is the square side of each slot button, 35 its text size, 30 both the
     * top margin of each button row and the gap between buttons.
     */
    final int px80 = DensityUtil.pxAuto(80);
    final int px35 = DensityUtil.pxAuto(35);
    final int px30 = DensityUtil.pxAuto(30);

    /**
     * Reposted one second after each 2C or 02 reply while _2CStart is true, giving a polling loop
     * for the sub-device list during pairing; the 02 handler removes it once pairing ends.
     */
    Runnable addTask02 = () -> {
        // 添加读取子设备列表的任务，并启动任务
        myService.addTask("02");
        myService.run();
    };

    // 确认保存时，是否已经完成获得类型的操作
    boolean isLoadType;

    // 待删除的子设备
    SubDevice 待删除Sub;
    Dialog saveLoadding;
    TextView tipTextViewBl;
    TextView btn_exit;
    TextView btn_ok;
    ProgressBar progressBar1;
    boolean cancelGetIP;

    /**
     * 获取IP的Runnable对象
     */
    Runnable getIP = () -> {
        // Reposted one second after each short reply or empty IP, so 0F is polled until a usable
        // IP arrives or the save is cancelled.
        myService.addTask("0F");
        myService.run();
    };

    /**
     * Returns the cached instance if one exists, creating it on the first call only.
     */
    public static ViewDeviceStep3Fragment newInstance() {
        if (fragment == null)
            fragment = new ViewDeviceStep3Fragment();
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before fetchData, which returns at once while isVisible is false.
        isVisible = true;
        activity = (ViewDeviceActivity) getActivity();
        // The device whose protocol, network type, SN and MQTT settings drive the IP choice and
        // the server push.
        device = activity.device;

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_view_device_step3, container, false);

        // 删除子设备列表中已有的图标
        binding.contentAirswitch.removeAllViews();
        binding.contentAddSubDevice.setVisibility(View.GONE);
        // Resets the "new breakers found" label to the zero-count text; the 02 handler updates it
        // as addresses arrive.
        binding.lbNew.setText(Constant.html识别到空开0);
        // Fills the view only on the first call per view, because fetchData returns early once
        // isLoadData is set.
        fetchData();
        return binding.getRoot();

    }

    /**
     * 根据 subDevices 的数据重新创建子设备的列表
     */
    private void createSubList() {
        LinearLayout.LayoutParams par;

        // 先删除所有图标，里面是保留了进入本视图的那些老数据，需要删除
        binding.contentAirswitch.removeAllViews();

        // 子设备显示的行间距
        int rowSpacing = DensityUtil.dp2px(10.0F);

        // 然后创建新的子设备图标，为了后面对子设备图标的操作，在这里创建对应大小的数组
        imgDevices = new ImageView[subDevices.length];
        // These arrays are indexed by address minus 1, not by card position, so slots with no
        // sub-device stay null; later handlers check for null before touching a view.
        txtIsOns = new TextView[subDevices.length];
        txtNames = new TextView[subDevices.length];
        LinearLayout airswitchLinearLayout = null;
        par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        par.bottomMargin = rowSpacing;
        // Counts placed sub-devices; an even count starts a new two-card row. With 3 sub-devices,
        // cards 1 and 3 each start a row, rows ends at 3, and the odd check below adds a filler.
        int rows = 0;
        LinearLayout contentAirswitch = binding.contentAirswitch;
        for (SubDevice subDevice : subDevices) {
            // Empty slots are skipped, so cards appear in address order with gaps closed up.
            if (subDevice == null)
                continue;

            if (rows % 2 == 0) {
                // 创建新的线性布局，每行2个子设备
                airswitchLinearLayout = new LinearLayout(activity);
                airswitchLinearLayout.setLayoutParams(par);
                contentAirswitch.addView(airswitchLinearLayout);
            }
            // 子设备个数加1
            rows++;

            // 实例化子设备图标
            // 正常情况下，subDevice.addr 不会越界
            int index = subDevice.addr - 1;

            // Inflated with attachToRoot false and added to the current row by hand, so each card
            // lands in its own two-card row instead of the container.
            RelativeLayout item = (RelativeLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.item_airswitch, contentAirswitch, false);

            item.setBackgroundResource(R.drawable.shape_radius_white12);
            airswitchLinearLayout.addView(item);
            TextView tv = item.findViewById(R.id.tv_status);
            // Address 5 goes to index 4; this mapping must match the btns grid and the reply
            // handlers, which use the same addr - 1 rule.
            txtIsOns[index] = tv;
            imgDevices[index] = item.findViewById(R.id.iv_device);
            // The icon depends on both type and online state; the 20 reply handler later swaps it
            // to the online icon for the same type.
            imgDevices[index].setImageResource(ByteUtils.getResourceFromType(subDevice.type, subDevice.isOn));

            // Only the online case sets status text; offline cards keep whatever the layout
            // defines.
            if (subDevice.isOn) {
                tv.setTextColor(colorOn);
                tv.setText("在线");
            }

            txtNames[index] = item.findViewById(R.id.tv_name);
            txtNames[index].setText(subDevice.name);
            ((TextView) item.findViewById(R.id.tv_addr)).setText(String.format("地址码%02d", subDevice.addr));
            // Every card shows its delete icon; deletion is driven by the 33 command and its
            // reply.
            ImageView ivDel = item.findViewById(R.id.iv_delete);
            ivDel.setVisibility(View.VISIBLE);

            ivDel.setOnClickListener(view1 -> {
                // is删除中 allows one delete at a time; it is cleared by the 33 reply (success or
                // failure) or by onDestroyView.
                if (is删除中) {
                    MyToast.show("上一个删除任务还没有执行完，请稍后…");
                    return;
                }

                // On confirm, the sub-device is kept in 待删除Sub so the 33 reply knows which slot to
                // clear; the address goes as two hex digits, so address 10 is sent as "0A".
                YesOrNoDialog dlg = new YesOrNoDialog(activity, "是否确定删除“" + subDevice.name + "”？", () -> {
                    is删除中 = true;
                    待删除Sub = subDevice;
                    // 发出删除子设备的命令
                    myService.addTask("33", String.format("%02X", subDevice.addr));
                    myService.run();
                });
                dlg.show();
            });
        }

        // 如果最后一行的子设备总数为1，需要补上一个FrameLayout，因为每行固定有两个元素
        if (rows % 2 == 1) {
            // A weighted empty FrameLayout fills the second half of the last row when the count is
            // odd.
            FrameLayout fl = new FrameLayout(activity);
            par.weight = 1;
            fl.setLayoutParams(par);
            airswitchLinearLayout.addView(fl);
        }
    }

    /**
     * 在UI线程中显示消息
     *
     * @param msg
     */
    private void showMsg(String msg) {
        // Posting through handler lets network callbacks and the save thread show toasts.
        handler.post(() -> {
            MyToast.show(msg);
        });
    }

    private void fetchData() {
        // Still shows the toolbar button on every call; only the part after isLoadData runs once
        // per view.
        if (!isVisible) {
            // 立即退出，一般发生在该页面已经destroyView了，但又收到了上一条命令的返回值
            return;
        }

        activity.showMore(View.VISIBLE);
        activity.showMoreResId(R.drawable.vector_toolbar_add);

        // isLoadData stays true until onDestroyView, so returning to an existing view does not
        // rebuild the grid or register observers twice.
        if (isLoadData)
            return;

        isLoadData = true;

        // 没有名称但有地址码的子设备，发命令读取名称
        subDevices = activity.subDevices;
        // Queues a name read (2E) for each unnamed sub-device and a type read (20) for each
        // untyped one; they are sent by the run at the end of this method, and needLoadTypeCount
        // counts the type reads so the 20 handler can tell when all have replied.
        for (SubDevice subDevice : subDevices) {
            if (subDevice == null)
                continue;

            if (TextUtils.isEmpty(subDevice.name))
                myService.addTask("2E", String.format("%02X", subDevice.addr));

            if (TextUtils.isEmpty(subDevice.type)) {
                // 去发送命令取得型号
                myService.addTask("20", ByteUtils.getAirSwitchCmdPlus(subDevice.addr - 1));
                // With no type reads queued, isLoadType becomes true at once and save or add mode
                // is not blocked.
                needLoadTypeCount++;
            }
        }

        // 没有需要获取类型的子设备，无需等待类型信息
        isLoadType = needLoadTypeCount <= 0;

        // 展示子设备列表
        createSubList();
        // 添加子设备新图标的数据
        // 最多32个子设备，显示四行，每行最多8个图标
        LinearLayout.LayoutParams parLinearLayout, parForBtns;
        // Four rows of slot buttons, each with px30 top margin, hold the 32 addresses.
        parLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parLinearLayout.topMargin = px30;

        // Button i goes to row i / 8, so address 17 (i = 16) lands in the third row.
        LinearLayout[] linearLayouts = new LinearLayout[4];
        // A divider drawable with width px30 and SHOW_DIVIDER_MIDDLE puts that gap between buttons
        // but not at the row ends.
        GradientDrawable dividerDrawable = new GradientDrawable();
        // 这里宽度即为列间距
        dividerDrawable.setSize(px30, -1);

        for (int i = 0; i < 4; i++) {
            linearLayouts[i] = new LinearLayout(activity);
            linearLayouts[i].setLayoutParams(parLinearLayout);
            linearLayouts[i].setGravity(Gravity.CENTER);
            linearLayouts[i].setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);// 显示中间的间隔
            linearLayouts[i].setDividerDrawable(dividerDrawable);
            binding.content.addView(linearLayouts[i]);
        }

        parForBtns = new LinearLayout.LayoutParams(px80, px80);

        // Reads subDevices[0] to subDevices[31], so the array taken from the activity must hold at
        // least 32 slots. Empty slots get the usable style, saved ones the used style, and isNew
        // ones the selected style.
        for (int i = 0; i < 32; i++) {

            TextView btn = new TextView(activity);
            btns[i] = btn;
            btn.setGravity(Gravity.CENTER);
            // Label is the address, so i = 0 shows "01".
            btn.setText(String.format("%02d", i + 1));
            btn.setLayoutParams(parForBtns);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, px35);
            if (subDevices[i] == null) {
                btn.setBackgroundResource(R.drawable.vector_airswitch_usable);
                btn.setTextColor(usableColor);
            } else {
                boolean isNew = subDevices[i].isNew;
                if (!isNew) {
                    btn.setBackgroundResource(R.drawable.vector_airswitch_used);
                    btn.setTextColor(usedColor);
                } else {
                    btn.setBackgroundResource(R.drawable.vector_airswitch_selected);
                    btn.setTextColor(usedColor);
                }
            }
            linearLayouts[i / 8].addView(btn);
            // Captured per button; openInputNameDialog returns without a dialog when the slot is
            // empty.
            final int index = i;
            btn.setOnClickListener(view -> {
                // 打开对话框，让客户输入空开名称
                openInputNameDialog(index);
            });
        }

        // btnBack, btnContinueSetup and btnSave all go to onClick.
        binding.btnBack.setOnClickListener(this);
        binding.btnContinueSetup.setOnClickListener(this);
        binding.btnSave.setOnClickListener(this);

        // 监听后台返回的事件
        Observer resultObserver = new Observer() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Every subscription is kept so onDestroyView can dispose them and stop replies
                // touching the old view.
                disposableList.add(d);
            }

            @Override
            public void onNext(@NonNull Object o) {
                // Result replies carry the status code in datas[0] (0 is success) and the command
                // code in datas[1]; byte 0x33 formats as "33".
                byte[] datas = (byte[]) o;
                String rtn, msg;
                String cmd = String.format("%02X", datas[1]);
                if (datas[0] == 0) {
                    rtn = "成功";
                    switch (cmd) {
                        case "33":
                            // 删除子设备
                            is删除中 = false;
                            // Clears the slot addressed by the pending delete; createSubList then
                            // rebuilds the cards without it and needUpdate tells the activity to
                            // refresh its list.
                            subDevices[待删除Sub.addr - 1] = null;
                            TextView btn = btns[待删除Sub.addr - 1];
                            // Button and list changes are posted through handler rather than made
                            // in the callback.
                            handler.post(() -> {
                                btn.setBackgroundResource(R.drawable.vector_airswitch_usable);
                                btn.setTextColor(usableColor);
                            });

                            // 更新主Activity的子设备列表
                            activity.needUpdate = true;
                            handler.post(() -> createSubList());

                            // 删除服务器端的子设备
                            if (!TextUtils.isEmpty(待删除Sub.device_id)) {
                                // The server record is removed only when the sub-device has a
                                // device_id; success is silent, and a failure flag, parse error or
                                // network error becomes a toast.
                                ApiQ.getInstance().deviceDelete(待删除Sub.device_id, new Callback() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject json = new JSONObject(response);
                                            if (json.getBoolean("success"))
                                                return;

                                            showMsg("删除失败，" + json.optString("message"));
                                        } catch (Exception e) {
                                            showMsg("发生错误，" + e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        showMsg("删除失败，" + error);
                                    }
                                });
                            }
                            break;
                        // A successful 2C while pairing starts the one-second 02 poll; a 2C after
                        // pairing ends does nothing here.
                        case "2C":
                            // 正在配对中
                            if (_2CStart)
                                handler.postDelayed(addTask02, 1000);
                            break;
                        // A successful name write needs no further work; the name was already
                        // stored when the dialog closed.
                        case "2D":

                            break;
                    }
                } else {
                    // Any nonzero status is turned into text by getRTNString and shown; for a
                    // failed 33 the delete guard is cleared so the user can retry.
                    rtn = "失败，" + ByteUtils.getRTNString(datas[0]);
                    msg = String.format("协议%02X：%s", datas[0], rtn);
                    showMsg(msg);
                    if ("33".equals(cmd)) {
                        is删除中 = false;
                    }
                }
                // Every result reply is logged with its command code and outcome.
                msg = String.format("%02X, %s", datas[1], rtn);
                Log.d("ble_client", msg);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        // One observer serves all three result codes and dispatches on the code in datas[1].
        myService.register("2C", resultObserver, false);
        myService.register("2D", resultObserver, false);
        myService.register("33", resultObserver, false);

        Observer dataObserver = new Observer() {
            // Last sub-device count seen in a 02 reply, kept across replies for this observer so a
            // drop to zero can be detected.
            int oldLen = 0;

            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                disposableList.add(d);
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull Object o) {

                // 回到主线程处理数据
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Data replies carry the command code as the last byte; data is everything
                        // before it. For [03, 01, 02, 05, 02] the code is "02" and data is [03,
                        // 01, 02, 05].
                        byte[] datas = (byte[]) o;
                        if (datas.length == 0)
                            return;
                        String cmd = String.format("%02X", datas[datas.length - 1]);
                        byte[] data = new byte[datas.length - 1];
                        System.arraycopy(datas, 0, data, 0, data.length);
                        switch (cmd) {
                            // The poll is rescheduled or cancelled before any length check, so
                            // pairing keeps polling even when a reply is discarded.
                            case "02":
                                //订阅子设备列表
                                if (_2CStart)
                                    // 正处于添加子设备过程中
                                    handler.postDelayed(addTask02, 1000);
                                else
                                    handler.removeCallbacks(addTask02);

                                if (data.length == 0)
                                    return;
                                // data[0] is the count, followed by that many addresses, so data
                                // must be longer than the count: a count of 3 needs at least 4
                                // bytes.
                                byte len = data[0];
                                if (data.length <= len) {
                                    // 长度错误，直接丢弃
                                    return;
                                }

                                // When the count falls to zero from a nonzero value (known to the
                                // activity or seen in the last reply), every occupied slot is
                                // emptied and its button reset.
                                if ((activity.subDeviceLen > len || oldLen > len) && len == 0) {
                                    // 子设备个数变为0，则初始化所有子设备按钮的状态
                                    for (int i = 0; i < 32; i++) {
                                        if (subDevices[i] == null)
                                            continue;

                                        btns[i].setBackgroundResource(R.drawable.vector_airswitch_usable);
                                        btns[i].setTextColor(usableColor);
                                        subDevices[i] = null;
                                    }
                                    activity.subDeviceLen = 0;

                                    Spanned spd = Constant.html识别到空开0;
                                    binding.lbNew.setText(spd);
                                    if (tipTextView != null)
                                        tipTextView.setText(spd);
                                }
                                // Stored before the early return below, so a zero count is
                                // remembered for the next comparison.
                                oldLen = len;

                                if (len <= 0)
                                    // 没发现新子设备
                                    return;

                                int addr;
                                // Each address byte minus 1 gives a slot; out-of-range addresses
                                // and slots already holding a sub-device are skipped, and the rest
                                // get a new SubDevice with only addr set and a selected-style
                                // button.
                                for (int i = 0; i < len; i++) {
                                    addr = data[i + 1] - 1;
                                    if (addr < 0 || addr >= subDevices.length || addr >= btns.length)
                                        continue;
                                    SubDevice subDevice = subDevices[addr];
                                    if (subDevice != null)
                                        // 本来就存在子设备，无需处理
                                        continue;

                                    // 子设备列表中填充子设备信息
                                    subDevice = new SubDevice();
                                    subDevice.addr = addr + 1;
                                    subDevices[addr] = subDevice;
                                    // 设备列表中填充按钮信息
                                    btns[addr].setBackgroundResource(R.drawable.vector_airswitch_selected);
                                    btns[addr].setTextColor(usedColor);
                                }

                                // The shown count is the reported total minus the activity's known
                                // count; with 5 reported and 3 known it shows 2. During pairing
                                // subDeviceLen is not updated, so the number stays relative to the
                                // count before pairing.
                                Spanned spd = Html.fromHtml(String.format("识别到新配空开 %s 台", MyTextUtils.addHtmlColor(len - activity.subDeviceLen)));
                                binding.lbNew.setText(spd);
                                if (tipTextView != null)
                                    tipTextView.setText(spd);

                                // Once pairing has ended, each isNew sub-device with no type gets
                                // a 20 read; needLoadTypeCount grows and isLoadType goes false,
                                // which blocks save and add mode until the replies arrive.
                                if (!_2CStart) {
                                    // 不是正在配对中，就把新的子设备的型号也问询出来

                                    for (SubDevice sub : subDevices) {
                                        if (sub == null)
                                            continue;

                                        if (sub.isNew && TextUtils.isEmpty(sub.type)) {
                                            // 本次添加的子设备，且还没获得它的类型信息
                                            // 去发送命令取得型号
                                            haveNewSub = true;
                                            needLoadTypeCount++;
                                            isLoadType = false;
                                            myService.addTask("20", ByteUtils.getAirSwitchCmdPlus(sub.addr - 1));
                                        }
                                    }
                                    // The reported total becomes the activity's known count; run
                                    // is called only if type reads were queued.
                                    activity.subDeviceLen = len;
                                    // 子设备有新增的，就把后台任务启动起来，主要是为了得到这些新增的子设备型号
                                    if (!isLoadType)
                                        myService.run();
                                }
                                break;

                            // Name replies are read from datas, not data: datas[0] is the address,
                            // datas[1] the name length and the name starts at datas[2]. For
                            // address 3 with a 4-byte name, datas is 7 bytes and data 6, which
                            // meets nameLen + 2.
                            case "2E":
                                // 读取子设备名称
                                byte nameLen = datas.length > 1 ? datas[1] : -1;
                                if (nameLen < 0 || data.length < nameLen + 2) {
                                    // 长度错误，直接丢弃
                                    Log.d("ble_client", "2E长度有误，丢弃，len=" + (int) nameLen + " datas.length=" + data.length);
                                    return;
                                }
                                byte[] nameBytes = new byte[nameLen];
                                System.arraycopy(datas, 2, nameBytes, 0, nameLen);
                                // Decoded with the platform default charset.
                                String name = new String(nameBytes);
                                // Both array checks are needed because the name may arrive for a
                                // slot that has no card or no model entry.
                                int nameIndex = datas[0] - 1;
                                if (nameIndex < 0 || nameIndex >= subDevices.length || nameIndex >= txtNames.length) {
                                    Log.d("ble_client", "数据有误，index=" + nameIndex);
                                    return;
                                }
                                if (txtNames[nameIndex] != null)
                                    txtNames[nameIndex].setText(name);
                                if (subDevices[nameIndex] != null)
                                    subDevices[nameIndex].name = name;
                                break;

                            case "20":
                                // 读取子设备类型
                                loadTypeCount++;
                                if (loadTypeCount >= needLoadTypeCount) {
                                    loadTypeCount = needLoadTypeCount;
                                    isLoadType = true;
                                }

                                if (data.length <= 0)
                                    break;

                                // The payload's first byte is the address of the sub-device being
                                // reported.
                                int index = data[0] - 1;
                                if (index >= subDevices.length || index >= imgDevices.length || index < 0) {
                                    Log.d("ble_client", "数据有误，index=" + index);
                                    ByteUtils.printBytes(data, true);
                                    break;
                                }

                                // Only a 7-byte payload whose second byte is 4 is taken as a type
                                // record; the type comes from data[4] through
                                // ByteUtils.getDeviceType, and the sub-device is marked online.
                                // Any other shape raises a warning dialog while the view is
                                // visible.
                                if (data.length == 7 && data[1] == 4) {
                                    SubDevice typeSub = subDevices[index];
                                    if (typeSub == null) {
                                        Log.d("ble_client", "数据异常，sub为空，index=" + index);
                                        ByteUtils.printBytes(data, true);
                                    } else {
                                        typeSub.isOn = true;
                                        typeSub.type = ByteUtils.getDeviceType(data[4]);
                                        // A slot can have a model entry but no card, as with
                                        // sub-devices found by a 02 reply after the last
                                        // createSubList, so the view update is skipped for it.
                                        if (imgDevices[index] != null) {
                                            imgDevices[index].setImageResource(ByteUtils.getResourceFromType(typeSub.type, true));
                                            txtIsOns[index].setText("在线");
                                            txtIsOns[index].setTextColor(colorOn);
                                        }
                                    }
                                } else if (isVisible) {
                                    new ConfirmWithTitleDialog(activity, "请注意",
                                            String.format("地址码%02d 状态异常，请注意。", index + 1)).show();
                                }
                                break;

                            case "0F":
                                // 读取IP
                                if (!isVisible) {
                                    // 立即退出，一般发生在该页面已经destroyView了，但又收到了上一条命令的返回值
                                    break;
                                }

                                // The last field read is datas[48..51], so anything shorter than
                                // 52 bytes is dropped and 0F is asked again a second later.
                                if (data.length < 44 || datas.length < 52) {
                                    // 长度错误，直接丢弃，重新获取
                                    handler.postDelayed(getIP, 1000);
                                    return;
                                }
                                // One 4-byte buffer is reused for each address; each bytesToIP4
                                // call turns its current contents into a string before the next
                                // copy.
                                byte[] bs = new byte[4];
                                System.arraycopy(datas, 2, bs, 0, 4);
                                String iPWired = ByteUtils.bytesToIP4(bs);// 有线
                                System.arraycopy(datas, 6, bs, 0, 4);
                                String maskWired = ByteUtils.bytesToIP4(bs);
                                System.arraycopy(datas, 10, bs, 0, 4);
                                String gatewayWired = ByteUtils.bytesToIP4(bs);
                                System.arraycopy(datas, 21, bs, 0, 4);
                                String iPWLAN = ByteUtils.bytesToIP4(bs);// WiFi
                                System.arraycopy(datas, 25, bs, 0, 4);
                                String maskWLAN = ByteUtils.bytesToIP4(bs);// WiFi
                                System.arraycopy(datas, 29, bs, 0, 4);
                                String gatewayWLAN = ByteUtils.bytesToIP4(bs);
                                System.arraycopy(datas, 40, bs, 0, 4);
                                String iPCell = ByteUtils.bytesToIP4(bs);// 4G
                                System.arraycopy(datas, 44, bs, 0, 4);
                                String maskCell = ByteUtils.bytesToIP4(bs);// 4G
                                System.arraycopy(datas, 48, bs, 0, 4);
                                String gatewayCell = ByteUtils.bytesToIP4(bs);// 4G

                                // 根据TCP或MQTT的协议，选择所需要的网络IP地址
                                // TCP协议根据网络类型，选择对应类型的IP地址
                                String ip;
                                // For TCP MODBUS the IP matching the device's network type is used
                                // and its mask stored; an empty IP becomes "", and an unknown
                                // network type gives "" without touching the mask.
                                if ("TCP MODBUS".equals(device.protect)) {
                                    switch (device.networkType) {
                                        case "有线网络":
                                            if (NetUtils.isIPEmpty(iPWired))
                                                iPWired = "";
                                            device.mask = maskWired;
                                            ip = iPWired;
                                            break;
                                        case "WIFI":
                                            if (NetUtils.isIPEmpty(iPWLAN))
                                                iPWLAN = "";

                                            device.mask = maskWLAN;
                                            ip = iPWLAN;
                                            break;
                                        case "4G":
                                            if (NetUtils.isIPEmpty(iPCell))
                                                iPCell = "";

                                            device.mask = maskCell;
                                            ip = iPCell;
                                            break;
                                        default:
                                            ip = "";
                                            break;
                                    }
                                } else {
                                    // For other protocols the wired IP wins, then WiFi, then 4G;
                                    // the mask is set only when one of them is chosen.
                                    if (!NetUtils.isIPEmpty(iPWired)) {
                                        device.mask = maskWired;
                                        ip = iPWired;
                                    } else if (NetUtils.isIPEmpty(iPWLAN)) {
                                        if (!NetUtils.isIPEmpty(iPCell)) {
                                            device.mask = maskCell;
                                            ip = iPCell;
                                        } else
                                            ip = "";
                                    } else {
                                        device.mask = maskWLAN;
                                        ip = iPWLAN;
                                    }
                                }
                                // device.ip is written even when the save was cancelled; only the
                                // server push below is skipped.
                                device.ip = ip;

                                if (cancelGetIP)
                                    // 已取消保存，直接退出，忽略当前已获得的ip地址
                                    return;

                                // Any pending retry is removed first; an empty IP schedules
                                // exactly one new retry, otherwise the push starts.
                                handler.removeCallbacks(getIP);
                                if (NetUtils.isIPEmpty(ip)) {
                                    // IP为空，应该是读取得太早，重新读取一次
                                    handler.postDelayed(getIP, 1000);
                                    break;
                                }

                                // 已取得IP地址，在后台任务中向Server修改子设备信息
                                updateServer(ip);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };

        // One observer serves all four data codes and dispatches on the trailing code byte.
        myService.register("02", dataObserver, false);
        myService.register("0F", dataObserver, false);
        myService.register("2E", dataObserver, false);
        myService.register("20", dataObserver, false);

        // 启动后台任务，一定要放在最后
        myService.run();
    }

    /**
     * Also handles btnStartSetup and btnCancel from the guide dialog, which registers this
     * fragment as their listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Leaves add mode: the card list returns and the toolbar button goes back to the add
            // icon, so showMoreAction enters add mode on the next tap.
            case R.id.btnBack:
                binding.contentAddSubDevice.setVisibility(View.GONE);
                binding.contentAirswitch.setVisibility(View.VISIBLE);
                activity.showMoreResId(R.drawable.vector_toolbar_add);
                isInAddMode = false;
                break;
            case R.id.btnSave:
                // Saving needs every present sub-device to have a name (otherwise the first
                // unnamed one's dialog opens) and all pending type reads to have replied.
                if (!checkSubDeviceName(true)) {
                    return;
                }

                if (!isLoadType) {
                    MyToast.show("设备配置信息获取中，请稍后…");
                    return;
                }

                // Modal progress dialog for the whole save; btn_exit cancels IP polling and sets
                // cancelGetIP so a late 0F reply cannot start the push, and updateServer shows
                // btn_ok when it finishes.
                saveLoadding = new Dialog(activity);
                saveLoadding.setCancelable(false);
                saveLoadding.setCanceledOnTouchOutside(false);
                saveLoadding.setContentView(R.layout.dialog_loadding_with_ok_cancel);
                saveLoadding.show();
                saveLoadding.getWindow().setBackgroundDrawableResource(R.drawable.shape_radius_white15);

                tipTextViewBl = saveLoadding.findViewById(R.id.tipTextView);
                btn_exit = saveLoadding.findViewById(R.id.btn_exit);
                btn_ok = saveLoadding.findViewById(R.id.btn_ok);
                progressBar1 = saveLoadding.findViewById(R.id.progressBar1);

                tipTextViewBl.setText("设备获取IP中，请稍后…");
                btn_exit.setText("取消");
                // Reset on each save so a cancel from an earlier attempt does not block this one.
                cancelGetIP = false;
                btn_exit.setOnClickListener(v -> {
                    handler.removeCallbacks(getIP);
                    saveLoadding.dismiss();
                    cancelGetIP = true;
                });
                btn_ok.setOnClickListener(v -> saveLoadding.dismiss());

                // TCP MODBUS needs the device's own IP as gateway, so 0F is polled first and
                // updateServer runs from the 0F handler; other protocols push at once.
                if ("TCP MODBUS".equals(device.protect)) {
                    // 读取IP
                    handler.removeCallbacks(getIP);
                    handler.post(getIP);
                } else {
                    // 开启后台任务，往服务器更新子设备的信息
                    updateServer(Constant.MQTT_IP);
                }

                // New sub-devices found since the last rebuild get their cards here, so later 20
                // and 2E replies have views to update.
                if (haveNewSub) {
                    createSubList();
                    haveNewSub = false;
                }
                break;
            case R.id.btnCancel:
                if (guideDialog != null)
                    guideDialog.dismiss();
                break;
            // Falls through to btnContinueSetup, so closing the guide this way starts pairing.
            case R.id.btnStartSetup:
                if (guideDialog != null)
                    guideDialog.dismiss();
                // 关闭指引后继续执行配对
            case R.id.btnContinueSetup:
                // Pairing dialog: 2C "01" starts pairing and _2CStart keeps the 02 poll running,
                // with tipTextView showing the running count. Finish sends 2C "02" and clears the
                // flag, so the next 02 reply stops polling and queues type reads for the new
                // sub-devices.
                Dialog dialog = new Dialog(activity);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(R.layout.dialog_operator_finish);
                dialog.show();
                Window w = dialog.getWindow();
                w.setBackgroundDrawableResource(R.drawable.shape_radius_white15);

                // 华为系统自带的进度条，不显示徽标
                if (DensityUtil.isHuawei()) {
                    // On these devices the system progress bar is shown in place of the loading
                    // image.
                    dialog.findViewById(R.id.imigLoading).setVisibility(View.GONE);
                    dialog.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
                }

                // 开启配对模式
                myService.addTask("2C", "01");
                _2CStart = true;
                myService.run();

                TextView btn_finish = dialog.findViewById(R.id.btn_finish);
                tipTextView = dialog.findViewById(R.id.tipTextView);
                tipTextView.setText(Constant.html识别到空开0);
                btn_finish.setOnClickListener(view1 -> {
                    // 关闭配对模式
                    dialog.dismiss();
                    _2CStart = false;
                    myService.addTask("2C", "02");
                    myService.run();
                });
                break;

        }
    }

    /**
     * Appends a line to the save dialog text.
     */
    private void addHint(String msg) {
        addHint(msg, false);
    }

    /**
     * Posted through handler so the save thread can call it; tipTextViewBl must already exist,
     * which btnSave ensures before updateServer runs.
     */
    private void addHint(String msg, boolean replace) {
        handler.post(() -> {
            if (replace)
                tipTextViewBl.setText(msg);
            else
                tipTextViewBl.setText(tipTextViewBl.getText() + "\n" + msg);
        });
    }

    /**
     * Stops a second push while one is running; set before the thread starts and cleared at its
     * end.
     */
    boolean isServerUpdating;

    /**
     * 往服务器上保存子设备信息，最后会把已配置的子设备，图标字体改为“已使用”的颜色
     *
     * @param ip
     */
    private void updateServer(String ip) {
        if (isServerUpdating)
            return;

        // btn_exit only exists once btnSave has built the save dialog, so without it there is
        // nowhere to report progress.
        if (btn_exit == null) {
            return;
        }

        isServerUpdating = true;

        handler.post(() -> {
            btn_exit.setVisibility(View.GONE);
            tipTextViewBl.setText("提交到服务器中，请稍后…");
        });
        // electricPush returns its reply directly, so the whole loop of server calls runs on a
        // worker thread.
        new Thread(() -> {
            String result;
            String msg;
            JSONObject object;

            String port;
            String gateway;// 对于TCP，网关是自身IP，MQTT网关为MQTT服务器地址
            String account = "";
            String serviceMode;

            // MQTT uses the device's MQTT port, the MQTT server as gateway and "[name][password]"
            // as account; other protocols use port 502 and the passed IP as gateway.
            if (device.protect.equals("MQTT")) {
                serviceMode = "MQTT_CLIENT网络";
                port = device.mqttPort;
                gateway = Constant.MQTT_IP;
                account = String.format("[%s][%s]", device.mqttName, device.mqttPW);
            } else {
                serviceMode = "Modbus_TCP_1ToN网络";
                port = "502";
                gateway = ip;
            }
            int failCount = 0;
            int succCount = 0;
            String subSN;
            // Empty slots and sub-devices whose type is still unknown are not sent.
            for (SubDevice subDevice : subDevices) {
                if (subDevice == null) {
                    continue;
                }

                if (TextUtils.isEmpty(subDevice.type)) {
                    continue;
                }

                // Address 7 gives "700007"; the same string is passed in two argument positions.
                subSN = String.valueOf(subDevice.addr * 100001);
                Object reply = ApiQ.getInstance().electricPush(subDevice.device_id, Constant.LOCATION_ID_q, subDevice.name,
                        subDevice.type, "", device.SN, subSN, serviceMode, gateway, port, subSN, account);

                // A null reply is skipped without counting as a success or a failure.
                if (reply == null) {
                    continue;
                }

                msg = reply.toString();
                // A reply that is not a JSON object gets a hint but is not counted in failCount.
                if (!msg.startsWith("{")) {
                    Log.d("updateServer", msg);
                    addHint("子设备" + subDevice.addr + "：保存失败，请注意！");
                    continue;
                }

                try {
                    // Any id returned in "obj" is stored as the sub-device's device_id, whether or
                    // not the push succeeded, unless it is empty or the text "null".
                    object = new JSONObject(msg);
                    result = object.optBoolean("success") ? "保存成功" : "保存失败";
                    String id = object.optString("obj");
                    if (!TextUtils.isEmpty(id) && !"null".equals(id)) {
                        subDevice.device_id = id;
                    }

                    // On success a new sub-device is marked saved and its button turns to the used
                    // style; on failure the server's "msg" is shown and failCount grows.
                    if (result.equals("保存成功")) {
                        succCount++;

                        // 把子设备图标改为“已使用”的颜色
                        if (subDevice.isNew) {
                            subDevice.isNew = false;
                            TextView btn = btns[subDevice.addr - 1];
                            if (btn != null) {
                                handler.post(() -> {
                                    btn.setBackgroundResource(R.drawable.vector_airswitch_used);
                                    btn.setTextColor(usedColor);
                                });
                            }
                        }
                    } else {
                        addHint("子设备" + subDevice.addr + "：" + object.optString("msg"));
                        failCount++;
                    }
                } catch (Exception e) {
                }
            }

            // Summary line, for example "成功保存 3 项子设备，失败 1。" when three pushes succeed and one
            // fails.
            result = "成功保存 " + succCount + " 项子设备";
            if (failCount > 0) {
                result += "，失败 " + failCount;
            }
            result += "。";
            addHint(result);

            // Only a save with no counted failures publishes the array to Constant.subDevices and
            // flags the activity to refresh.
            if (failCount == 0) {
                addHint("\n可到电箱查看设备");
                // 更新主Activity的子设备列表
                Constant.subDevices = this.subDevices;
                activity.needUpdate = true;
            }

            // Clears the guard, then hides the progress bar and shows the OK button on the UI
            // thread.
            isServerUpdating = false;
            handler.post(() -> {
                progressBar1.setVisibility(View.GONE);
                btn_ok.setVisibility(View.VISIBLE);
            });
        }).start();
    }

    /**
     * 检验是否录入了所有子设备的名称，没有录入的话，直接打开录入名称的对话框
     *
     * @param toast 是否使用Toast来进行提示
     * @return true 所有设备已录入名称，否则false
     */
    protected boolean checkSubDeviceName(boolean toast) {
        // i follows the array position plus 1, which is the address under the addr - 1 rule; if
        // the first unnamed sub-device sits at position 4, the toast reads "地址码 05" and the dialog
        // opens for index 4.
        int i = 1;
        for (SubDevice subDevice : subDevices) {
            if (subDevice == null) {
                i++;
                continue;
            }

            if (TextUtils.isEmpty(subDevice.name)) {
                if (toast)
                    MyToast.show(String.format("地址码 %02d 的设备还没有输入名称", i));

                openInputNameDialog(i - 1);
                return false;
            }
            i++;
        }

        // Also true when no sub-devices exist.
        return true;
    }

    boolean isInAddMode;

    /**
     * Toolbar action: in add mode it reopens the pairing guide, otherwise it enters add mode.
     */
    public void showMoreAction() {
        if (isInAddMode)
            showOperatorGuideDialog();
        else
            showAddSubDevice();
    }

    /**
     * 显示添加子设备的界面
     */
    private void showAddSubDevice() {
        // Add mode waits for pending type reads, as save does.
        if (!isLoadType) {
            MyToast.show("设备配置信息获取中，请稍后…");
            return;
        }

        isInAddMode = true;
        binding.contentAddSubDevice.setVisibility(View.VISIBLE);
        binding.contentAirswitch.setVisibility(View.GONE);
        // The toolbar button becomes the guide icon, which showMoreAction uses to reopen the
        // guide.
        activity.showMoreResId(R.drawable.vector_toolbar_guide);

        // 子设备未满32个时，弹出指引
        if (activity.subDeviceLen < 32)
            showOperatorGuideDialog();
    }

    /**
     * 显示Operator空开自动识别的指南
     */
    private void showOperatorGuideDialog() {
        // A new dialog is built on each call and kept in guideDialog so onClick can dismiss it.
        guideDialog = new Dialog(activity);
        guideDialog.setContentView(R.layout.dialog_operator_guide);

        TextView content1 = guideDialog.findViewById(R.id.content1);
        TextView content2 = guideDialog.findViewById(R.id.content2);
        content1.setText(Constant.htmlContent1);
        content2.setText(Constant.htmlContent2);

        guideDialog.setCanceledOnTouchOutside(false);
        guideDialog.show();

        // 宽度自定义，高度自适应
        Window w = guideDialog.getWindow();
        // Width is fixed at 320dp; the height comes from the content.
        w.getAttributes().width = DensityUtil.dp2px(320);
        w.setAttributes(w.getAttributes());
        w.setBackgroundDrawableResource(R.drawable.shape_radius_white15);

        // 下方的两个按钮由onClick处理
        TextView btn = guideDialog.findViewById(R.id.btnStartSetup);
        btn.setOnClickListener(this);
        btn = guideDialog.findViewById(R.id.btnCancel);
        btn.setOnClickListener(this);
    }

    /**
     * Set when a delete is confirmed and cleared by the 33 reply or onDestroyView.
     */
    boolean is删除中;

    /**
     * 打开录入空开名称的Dialog
     *
     * @param index 0-based slot, the breaker's address code minus 1
     */
    private void openInputNameDialog(int index) {
        // subDevices里面没有设备的地址码，无需处理
        if (subDevices[index] == null)
            return;

        // Not modal for back presses; only outside touches are blocked.
        Dialog dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_operator_name);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_radius_white15);

        TextView btn_cancel, btn_ok;
        final EditText txt_name = dialog.findViewById(R.id.txt_name);
        TextView txt_title = dialog.findViewById(R.id.txt_title);
        String msg = String.format("你选择的地址码是 %02d", index + 1);
        txt_title.setText(msg);
        btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(view1 -> dialog.dismiss());

        btn_ok = dialog.findViewById(R.id.btn_ok);
        // Prefilled with the current name, which may be empty.
        txt_name.setText(subDevices[index].name);
        btn_ok.setOnClickListener(view1 -> {
            String name = txt_name.getText().toString().trim();
            if (name.length() <= 0) {
                MyToast.show("请输入空开设备名称");
                return;
            }

            // The name is turned into a hex string, two characters per byte, and is limited to 48
            // bytes. For index 2 and a 6-byte name the 2D payload is "0306" followed by 12 hex
            // characters.
            String nameHex = ByteUtils.getHexBytesString(name);
            int nameByteLen = nameHex.length() / 2;
            if (nameByteLen > 48) {
                MyToast.show("空开设备名称太长，请检查");
                return;
            }

            myService.addTask("2D", String.format("%02X%02X%s", index + 1, nameByteLen, nameHex));
            myService.run();

            // 子设备列表中填充名称信息
            subDevices[index].name = name;
            // 空开列表中填充以后的设备名称信息
            TextView tv = txtNames[index];
            // The card may not exist for this slot yet, as with newly found sub-devices before the
            // list is rebuilt.
            if (tv != null)
                tv.setText(name);
            dialog.dismiss();

            // Opens the dialog for the next unnamed sub-device, without a toast, so naming runs
            // through all of them in turn.
            checkSubDeviceName(false);
        });
    }

    @Override
    public void onDestroyView() {
        // 取消观察者的订阅，不然收到通知时，
        // 会操作未创建的控件，或老view定义的控件
        for (Disposable disposable : disposableList) {
            // Disposing stops replies reaching handlers that would update views from this
            // destroyed view.
            disposable.dispose();
        }
        disposableList.clear();
        // Resetting the load flag and type counters lets the next onCreateView call fetchData to
        // rebuild everything and queue fresh reads.
        isLoadData = false;

        needLoadTypeCount = 0;
        loadTypeCount = 0;

        isVisible = false;
        isInAddMode = false;
        is删除中 = false;
        super.onDestroyView();
    }
}
