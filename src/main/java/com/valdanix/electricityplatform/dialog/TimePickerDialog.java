/*
 * Shows a dialog pinned near the bottom of the screen that lets the user pick an hour and minute,
 * and hands the result back as a string. The constructor only stores the title, the starting time
 * and the listener. onCreate then builds the view, places the window and seeds the picker. The
 * time field is the shared state: it starts as the caller's value or the current time, and every
 * picker change rewrites it. The OK button passes whatever the field holds at that moment to the
 * listener.
 */
package com.valdanix.electricityplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.utils.DensityUtil;
import com.valdanix.electricityplatform.utils.DisplayUtils;
import com.valdanix.electricityplatform.utils.MyDate;
import com.valdanix.electricityplatform.utils.NumberUtils;
import com.valdanix.electricityplatform.widget.MyTimePicker;

public class TimePickerDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvOk;
    private String title,time;
    private Context context;
    private MyTimePicker timePicker;
    private TimePickerResultListener listener;


    public TimePickerDialog(Context context, String title, String time, TimePickerResultListener listener) {
        super(context);
        this.context=context;
        this.title=title;
        this.time=time;
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_picker);
        initView();
        setDialog();
        initTimeChoose();
    }

    /**
     * The callback receives the dialog itself as well as the time, so the callback decides whether
     * to close it.
     */
    public interface TimePickerResultListener{
        void timePickerResult(TimePickerDialog dialog, String time);//返回一个选择的时间
    }

    private void initView() {
        timePicker=findViewById(R.id.timePicker);
        tvTitle=(TextView)findViewById(R.id.tv_title);
        tvCancel=(TextView)findViewById(R.id.tv_cancel);
        tvOk=(TextView)findViewById(R.id.tv_ok);
        tvTitle.setText(title);
        tvCancel.setOnClickListener((view)-> dismiss());
        // OK does not dismiss the dialog. The time is read at click time, so it includes every
        // picker change made before the click.
        tvOk.setOnClickListener((view)-> listener.timePickerResult(this,time));
    }

    private void initTimeChoose() {
        // An empty value, a value without a colon, or the placeholder "--:--" falls back to the
        // current time. Otherwise the text is split on the colon and both parts are fed to the
        // picker. If parsing fails, the error is only logged and time keeps the caller's text.
        if(!TextUtils.isEmpty(time)&&time.contains(":")&&!time.equals("--:--")) {
            try {
                String[] hourAndMinute=time.split(":");
                timePicker.setHour(NumberUtils.IntegerValueOf(hourAndMinute[0]));
                timePicker.setMinute(NumberUtils.IntegerValueOf(hourAndMinute[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            time=MyDate.shortHourSdf.format(MyDate.getNow());
        }

        timePicker.setIs24HourView(true);
        // This listener is registered after the initial setHour and setMinute calls, so seeding
        // the picker does not rewrite time. From then on, each change stores a zero-padded value:
        // hour 9 and minute 5 give "09:05".
        timePicker.setOnTimeChangedListener((view, hourOfDay, minute) ->
                time = String.format("%02d:%02d", hourOfDay, minute)
        );
    }

    private void setDialog() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.drawable.shape_radius_white15);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Lifts the window 20dp plus the current navigation-bar height above the bottom edge, so
        // it sits clear of that bar.
        lp.y= DensityUtil.dp2px(20)+ DisplayUtils.INSTANCE.getNavigationBarCurrentHeight(context);
        dialogWindow.setAttributes(lp);
        this.setCanceledOnTouchOutside(false);
    }

}
