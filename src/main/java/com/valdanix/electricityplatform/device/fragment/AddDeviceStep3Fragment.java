/*
 * Third step of the add-device flow: shows 32 numbered slot buttons, runs a discovery session over
 * the BluetoothService and collects a name for each discovered slot. The fragment shares the
 * subDevices array and the subDeviceLen counter with the host activity, so marks and names survive
 * moving between steps. Continue sends command 2C with 01 and sets _2CStart. While that flag is
 * set, each 2C success reply or 02 list reply reschedules command 02 one second later, so the slot
 * list is polled until the finish button sends 2C with 02. Names go out as command 2D, and Next is
 * allowed only when every marked slot has a name.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.databinding.FragmentAddDeviceStep3Binding;
import com.valdanix.electricityplatform.device.AddDeviceActivity;
import com.valdanix.electricityplatform.device.data.SubDevice;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.service.BluetoothService;
import com.valdanix.electricityplatform.utils.ByteUtils;
import com.valdanix.electricityplatform.utils.DensityUtil;
import com.valdanix.electricityplatform.utils.MyTextUtils;
import com.valdanix.electricityplatform.utils.MyToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceStep3Fragment extends Fragment implements View.OnClickListener {
    AddDeviceActivity activity;
    private FragmentAddDeviceStep3Binding binding;
    BluetoothService myService = BluetoothService.getInstance();
    /**
     * Collects the subscriptions handed to the observers, so the dispose runnable can cancel them
     * all at once.
     */
    List<Disposable> disposableList = new ArrayList<>();
    /**
     * Created with the fragment, so posted polls, toasts and the delayed dispose run on the thread
     * that built it.
     */
    Handler handler = new Handler();
    Dialog guideDialog;

    /**
     * Same array object as activity.subDevices once fetchData runs; index i holds address i+1, and
     * null means an empty slot.
     */
    SubDevice[] subDevices;
    final int selectColor = Color.WHITE;
    final int usableColor = Constant.colorGrey;
    final int usedColor = Color.WHITE;
    /**
     * Progress label inside the discovery dialog; null until the first session opens and then
     * reassigned for each new dialog.
     */
    TextView tipTextView;
    /**
     * Queues command 02 and starts the service; it is posted with a one-second delay to poll the
     * slot list.
     */
    Runnable addTask02 = () -> {
        myService.addTask("02");
        myService.run();
    };
    /**
     * True from Continue until Finish; it gates re-polling and stops subDeviceLen from changing
     * mid-session.
     */
    boolean _2CStart = false;
    /**
     * Makes fetchData build the rows and buttons only once per view; onDestroyView clears it.
     */
    boolean isLoadData = false;
    /**
     * Indexed the same way as subDevices, so btns[i] is the button for address i+1.
     */
    TextView[] btns = new TextView[32];
    final int px80 = DensityUtil.pxAuto(80);
    final int px30 = DensityUtil.pxAuto(30);
    final int px35 = DensityUtil.pxAuto(35);

    public AddDeviceStep3Fragment() {}

    public static AddDeviceStep3Fragment newInstance() {
        return new AddDeviceStep3Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (AddDeviceActivity) getActivity();
        // Runs before any register call: it drops a pending delayed dispose and cancels the
        // subscriptions left by an earlier view, so old observers stop firing. Disposing after
        // registering would cancel the new subscriptions too.
        handler.removeCallbacks(dispose);
        dispose.run();
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_add_device_step3,container,false);
        binding.btnNext.setOnClickListener(this);
        binding.btnPrev.setOnClickListener(this);
        binding.btnContinueSetup.setOnClickListener(this);
        binding.lbNew.setText(Constant.html识别到空开0);

        Observer<Object> resultObserver = new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposableList.add(d);
            }

            @Override
            public void onNext(Object o) {
                // data[0] is the result code and data[1] the command; 0x2C formats to "2C". The
                // code expects at least two bytes.
                byte[] data = (byte[]) o;
                String cmd = String.format("%02X", data[1]);
                String text = "";
                if (data[0] == 0) {
                    text = "成功";
                    switch (cmd) {
                        case "2C":
                            // A 2C success during a session is the start ack, so it schedules the
                            // first 02 poll. The stop ack arrives with the flag already off and
                            // schedules nothing.
                            if (_2CStart)
                                handler.postDelayed(addTask02, 1000);
                            break;
                        case "2D":
                            // 更改名称
                            break;
                    }
                } else {
                    text = "失败，" + ByteUtils.getRTNString(data[0]);
                    // Copied into a final local so the posted lambda can capture it; the toast
                    // shows the result code with its text.
                    final String rText = text;
                    handler.post(() -> MyToast.show(String.format("协议%02X：%s", data[0], rText)));
                }

                Log.d("ble_client", String.format("%02X, %s", data[1], text ));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        myService.register("2C", resultObserver, false);
        myService.register("2D", resultObserver, false);

        Observer<Object> listObserver = new Observer<Object>() {
            // Count from the previous 02 reply; it belongs to this observer, so every new view
            // starts it again at 0.
            int oldLen = 0;
            @Override
            public void onSubscribe(Disposable d) {
                disposableList.add(d);
            }

            @Override
            public void onNext(Object o) {
                // Replies touch views and the shared array, so all handling moves to the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        byte[] data_all = (byte[]) o;
                        if (data_all.length == 0)
                            return;
                        // The last byte is the command and the rest is payload. For example
                        // {03,01,05,07,02} gives cmd "02" and data {03,01,05,07}: count 3,
                        // addresses 1, 5 and 7.
                        String cmd = String.format("%02X", data_all[data_all.length - 1]);
                        byte[] data = new byte[data_all.length - 1];
                        System.arraycopy(data_all, 0, data, 0, data.length);

                        switch (cmd) {
                            case "02":
                                // Keeps polling while the session runs; otherwise it removes any
                                // queued poll, which ends the loop after Finish.
                                if (_2CStart)
                                    handler.postDelayed(addTask02, 1000);
                                else handler.removeCallbacks(addTask02);
                                if (data.length == 0)
                                    return;
                                // The payload must hold count address bytes after the count byte;
                                // shorter replies are ignored. The byte is signed, so a value
                                // above 127 is negative and then matches no branch.
                                byte count = data[0];
                                if (data.length < count + 1)
                                    return;
                                // 数量归零时, 清空已识别的空开
                                if ((activity.subDeviceLen > count || oldLen > count)
                                        && count == 0) {
                                    for (int i = 0; i < 32; i++) {
                                        if (subDevices[i] != null) {
                                            btns[i].setBackgroundResource(R.drawable.vector_airswitch_usable);
                                            btns[i].setTextColor(usableColor);
                                            subDevices[i] = null;
                                        }
                                    }
                                    activity.subDeviceLen = 0;
                                    Spanned noneFound = Constant.html识别到空开0;
                                    binding.lbNew.setText(noneFound);

                                    if (tipTextView != null)
                                        tipTextView.setText(noneFound);
                                }

                                // Recorded before the marking loop, so the next reply compares
                                // against this count.
                                oldLen = count;
                                if (count > 0) {
                                    for (byte i = 0; i < count; i++) {
                                        // Addresses are 1-based, so address 5 maps to index 4; 0
                                        // and anything above 32 fail the bounds check.
                                        int index = data[i + 1] - 1;
                                        if (index < 0 || index >= subDevices.length || index >= btns.length)
                                            continue;
                                        // Slots already present keep their object and any name
                                        // typed earlier.
                                        if (subDevices[index] != null)
                                            continue;
                                        SubDevice subDevice = new SubDevice();
                                        subDevice.addr = index+1;
                                        subDevices[index] = subDevice;

                                        btns[index].setBackgroundResource(R.drawable.vector_airswitch_selected);
                                        btns[index].setTextColor(selectColor);
                                    }
                                    // Counts new slots against subDeviceLen, which stays frozen
                                    // during a session. With 2 stored and a reply count of 5, it
                                    // shows 3.
                                    String tip = String.format("识别到新配空开 %s 台", MyTextUtils.addHtmlColor(count - activity.subDeviceLen));
                                    Spanned spanned = Html.fromHtml(tip);
                                    binding.lbNew.setText(spanned);
                                    if (tipTextView != null)
                                        tipTextView.setText(spanned);
                                    // Outside a session, such as the one poll already queued
                                    // before Finish, this stores the final count on the activity.
                                    if (!_2CStart)
                                        activity.subDeviceLen = count;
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
        myService.register("02", listObserver, false);

        // Runs after registration, so replies from the first poll reach the observers.
        fetchData();

        return binding.getRoot();
    }

    /**
     * Scans in address order and stops at the first marked slot with an empty name. It optionally
     * toasts, opens that slot's name dialog and returns false. It returns true when every marked
     * slot is named or none are marked.
     */
    protected boolean checkSubDeviceName(boolean showToast) {
        int index = 1;
        for (SubDevice item : subDevices) {
            if (item != null && TextUtils.isEmpty(item.name)) {
                if (showToast)
                    MyToast.show(String.format("地址码 %02d 的设备还没有输入名称", index));
                openInputNameDialog(index - 1);
               return false;
            }
            index++;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrev:
                activity.prevFragment();
                break;
            case R.id.btnNext:
                if (!checkSubDeviceName(true)) return;
                activity.nextFragment();
                break;
            // Falls through into btnContinueSetup, so starting from the guide dialog also begins a
            // session after closing the guide.
            case R.id.btnStartSetup:
                if (guideDialog != null) guideDialog.dismiss();
            case R.id.btnContinueSetup:
                // Back presses and outside touches cannot close this dialog, so it can close only
                // through Finish, which always sends the stop command.
                Dialog dialog = new Dialog(activity);

                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(R.layout.dialog_operator_finish);
                dialog.show();
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_radius_white15);

                // On devices where this check is true, the loading image is swapped for the
                // progress bar.
                if (DensityUtil.isHuawei()) {
                    dialog.findViewById(R.id.imigLoading).setVisibility(View.GONE);
                    dialog.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
                }

                // The flag is set before run(), so the 2C ack reaching the observer already sees
                // the session as active and schedules polling.
                myService.addTask("2C", "01");
                _2CStart = true;
                myService.run();

                TextView btn_finish = dialog.findViewById(R.id.btn_finish);
                tipTextView = dialog.findViewById(R.id.tipTextView);
                tipTextView.setText(Constant.html识别到空开0);
                btn_finish.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    // The stop command goes out with the flag cleared. A poll already posted still
                    // runs once, and its reply, seen with the flag off, removes further polls and
                    // stores the final count.
                    myService.addTask("2C", "02");
                    _2CStart = false;
                    myService.run();
                });
                break;

            case R.id.btnCancel:
                if (guideDialog != null) guideDialog.dismiss();
                break;
        }
    }

    /**
     * Routes both guide buttons back to onClick through this. The 320dp width is applied after
     * show(), once the dialog window exists.
     */
    public void showOperatorGuideDialog() {
        guideDialog = new Dialog(activity);
        guideDialog.setContentView(R.layout.dialog_operator_guide);
        TextView content1 = guideDialog.findViewById(R.id.content1);
        TextView content2 = guideDialog.findViewById(R.id.content2);
        content1.setText(Constant.htmlContent1);
        content2.setText(Constant.htmlContent2);

        guideDialog.setCanceledOnTouchOutside(false);
        guideDialog.show();
        Window window = guideDialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.dp2px(320F);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.shape_radius_white15);

        guideDialog.findViewById(R.id.btnStartSetup).setOnClickListener(this);
        guideDialog.findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    private void fetchData() {
        if (isLoadData) return;
        isLoadData = true;
        // Shares the activity's array, so marks and names made here stay with the activity across
        // steps.
        subDevices = activity.subDevices;

        // The guide appears only while fewer than 32 slots are recorded.
        if (activity.subDeviceLen < 32)
            showOperatorGuideDialog();


        // 32个按钮-分4行展示
        LinearLayout.LayoutParams llP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int margin = px30;
        int btnWidth = px80;
        int len = 8;

        llP.topMargin = margin;

        int line = 0;
        // 32 slots at 8 per row give 4 rows.
        LinearLayout[] lines = new LinearLayout[32 / len];
        GradientDrawable verticalShape = new GradientDrawable();
        // Used as a middle divider, this drawable puts a px30 horizontal gap between buttons; the
        // shared topMargin spaces the rows.
        verticalShape.setSize(margin, -1);
        for (; line < lines.length; line++) {
            lines[line] = new LinearLayout(activity);
            lines[line].setLayoutParams(llP);
            lines[line].setGravity(Gravity.CENTER);
            lines[line].setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            lines[line].setDividerDrawable(verticalShape);

            binding.content.addView(lines[line]);
        }



        int sum = 0; // 新配空开的数量
        LinearLayout.LayoutParams btnLayoutParams =  new LinearLayout.LayoutParams(btnWidth, btnWidth);
        // Colours each slot from the shared array: empty is grey, new is selected and counted, and
        // existing is used.
        for (int i = 0; i < 32; i++) {
            TextView btn = new TextView(activity);
            btns[i] = btn;
            btn.setGravity(Gravity.CENTER);
            btn.setText(String.format("%02d", i+1));
            btn.setLayoutParams(btnLayoutParams);

            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, px35);

            if (subDevices[i] == null) {
                btn.setBackgroundResource(R.drawable.vector_airswitch_usable);
                btn.setTextColor(usableColor);
            }
            else if (subDevices[i].isNew) {
                btn.setBackgroundResource(R.drawable.vector_airswitch_selected);
                btn.setTextColor(selectColor);
                sum++;
            }
            else {
                btn.setBackgroundResource(R.drawable.vector_airswitch_used);
                btn.setTextColor(usedColor);
            }

            // i / 8 picks the row, so address 10 (i = 9) lands in row 1.
            lines[i / len].addView(btn);
            final int finalI = i;
            // Every button has a listener, but openInputNameDialog returns early for empty slots.
            btn.setOnClickListener(v -> openInputNameDialog(finalI));
        }

        // The label is replaced only when new slots exist; otherwise it keeps the zero text set in
        // onCreateView.
        if (sum > 0) {
            Spanned spanned = Html.fromHtml(String.format("识别到新配空开 %s 台", MyTextUtils.addHtmlColor(sum)));
            binding.lbNew.setText(spanned);
        }
    }


    private void openInputNameDialog(int i) {
        if (subDevices[i] == null)
            return;
        Dialog dialog = new Dialog(activity);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_operator_name);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_radius_white15);

        TextView tip = dialog.findViewById(R.id.txt_title);
        tip.setText(String.format("你选择的地址码是 %02d", i+1));

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        TextView btnOK = dialog.findViewById(R.id.btn_ok);
        EditText input = dialog.findViewById(R.id.txt_name);
        // Prefilled with the current name so an edit starts from it.
        input.setText(subDevices[i].name);
        btnOK.setOnClickListener(v -> {
            String name = input.getText().toString().trim();
            if (name.length() <= 0) {
                MyToast.show("请输入空开设备名称");
                return;
            }

            String nameHex = ByteUtils.getHexBytesString(name);
            // Counted as hex-digit pairs: a 10-digit hex string gives 5, and more than 48 pairs is
            // rejected.
            int len = nameHex.length() / 2;
            if (len > 48) {
                MyToast.show("空开设备名称太长，请检查");
                return;
            }
            // The payload is the address byte, then the length byte, then the name. Index 4 with
            // "AABBCC" gives "0503AABBCC".
            myService.addTask("2D", String.format("%02X%02X%s", i+1, len, nameHex));
            myService.run();

            // 更新name
            subDevices[i].name = name;
            // The name is kept locally as soon as the command is queued, without waiting for the
            // 2D reply.
            dialog.dismiss();

            // Rechecking without a toast opens the next unnamed slot's dialog, so naming chains
            // through all marked slots.
            checkSubDeviceName(false);
        });
    }

    /**
     * Cancels every collected subscription and empties the list, so a second run does nothing.
     */
    Runnable dispose = () -> {
        for (Disposable item : disposableList)
            item.dispose();
        disposableList.clear();
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancels a dispose still pending on this instance's handler.
        handler.removeCallbacks(dispose);
    }

    /**
     * Clearing isLoadData lets the next view rebuild the rows and buttons into its new binding,
     * replacing the entries in btns.
     */
    @Override
    public void onDestroyView() {
        // Subscriptions stay live for 5 s after the view goes, or until a new view of this
        // instance disposes them before it registers new ones.
        handler.postDelayed(dispose, 5000);
        // reset
        isLoadData = false;
        super.onDestroyView();
    }
}
