/*
 * Bottom-anchored date dialog with two modes chosen by type. One mode returns a single date as the
 * first result string; the other holds a start/end range in two read-only fields. onCreate
 * inflates and wires the views, positions the window and then runs the mode setup. The shared
 * MyDatePicker is re-initialized from whichever field or stored date is current, and its change
 * callback writes the new date back there. OK reports the result through DatePickerResultListener
 * without closing the dialog, while cancel only dismisses it.
 */
package com.valdanix.electricityplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.utils.DensityUtil;
import com.valdanix.electricityplatform.utils.DisplayUtils;
import com.valdanix.electricityplatform.utils.MyDate;
import com.valdanix.electricityplatform.widget.MyDatePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog extends Dialog {

    /**
     * Values for type; any other value skips both setups, leaving the picker uninitialized and
     * making OK do nothing.
     */
    public static final int TYPE_DATE_CHOOSE = 0;
    public static final int TYPE_DATE_PERIOD_CHOOSE = 1;
    private LinearLayout llDateChoose;
    private MyDatePicker datePicker;
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvOk;
    private EditText etStart;
    private EditText etEnd;
    private DatePickerResultListener listener;
    private Context context;
    private int type;//类型 日期选择或者日期范围选择
    private String title;//标题
    /**
     * Single-mode result; initDateChoose and the picker callback may overwrite the caller's value.
     */
    private String date;//日期
    private String startDate;
    private String endDate;
    /**
     * Range mode only: picks which field takes focus first, and so which date the picker opens on.
     */
    boolean isStartEditFocus;

    /**
     * 构造函数 日期选择
     **/
    public DatePickerDialog(Context context, String title, int type, String date, DatePickerResultListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.type = type;
        this.date = date;
        this.listener = listener;
    }

    /**
     * Leaves date null; range mode reads only startDate and endDate.
     */
    public DatePickerDialog(Context context, String title, int type, String startDate, String endDate,
                            boolean isStartEditFocus, DatePickerResultListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        this.isStartEditFocus = isStartEditFocus;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_picker);
        initView();//初始化view
        setDialog();//设置dialog属性
        // Must run after initView, since both setups use the views it looks up.
        if (type == TYPE_DATE_PERIOD_CHOOSE) {//日期范围选择
            initDatePeriodChoose();
        } else if (type == TYPE_DATE_CHOOSE) { //日期选择
            initDateChoose();
        }
    }

    private void initView() {
        datePicker = (MyDatePicker) findViewById(R.id.datePicker);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        etStart=findViewById(R.id.et_start);
        etEnd=findViewById(R.id.et_end);
        llDateChoose=findViewById(R.id.ll_date_choose);

        tvTitle.setText(title);
        //设置取消按钮
        tvCancel.setOnClickListener(view -> dismiss());
        //设置确定按钮
        tvOk.setOnClickListener(view -> {
            // Range results come straight from the two fields, so an untouched field returns
            // whatever startDate or endDate was passed in, or empty text if that was null.
            if (type == TYPE_DATE_PERIOD_CHOOSE) {//日期范围选择
                listener.datePickerResult(this, etStart.getText().toString(), etEnd.getText().toString());
            } else if (type == TYPE_DATE_CHOOSE) { //日期选择
                // Until the picker changes, date is the string the caller passed in, or the shown
                // date if that was empty or unreadable. After a change it is rebuilt as "yyyy/MM/dd".
                listener.datePickerResult(this, date, null);
            }
        });

    }

    /**
     * 设置dialog
     **/
    private void setDialog() {
        Window window = getWindow();
        //设置背景
        window.setBackgroundDrawableResource(R.drawable.shape_radius_white15);
        //设置dialog位置
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // With bottom gravity, y is the gap from the screen bottom: 20dp passed through
        // DensityUtil.dp2px plus the current navigation bar height, so the dialog sits above that
        // bar.
        wlp.y = DensityUtil.dp2px(20)+ DisplayUtils.INSTANCE.getNavigationBarCurrentHeight(context);
        window.setAttributes(wlp);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 初始化时间范围选择
     **/
    private void initDatePeriodChoose() {
        etStart.setText(startDate);
        etEnd.setText(endDate);
        // Listeners are attached before requestFocus below, so the first focus already loads that
        // field's date into the picker.
        etStart.setOnFocusChangeListener(onFocusChangeListener);
        etEnd.setOnFocusChangeListener(onFocusChangeListener);
        // With no key listener the keyboard cannot edit the fields; their text changes only
        // through the picker callback.
        etStart.setKeyListener(null);
        etEnd.setKeyListener(null);
        if (isStartEditFocus) {
            etStart.requestFocus();
        } else {
            etEnd.requestFocus();
        }
    }

    View.OnFocusChangeListener onFocusChangeListener=new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                // Captured per focus so the picker callback created below writes into the field
                // that gained focus; each new focus replaces that callback.
                final EditText et = (EditText) view;
                String strDate = et.getText().toString();
                // This local date shadows the field, so range mode never changes the single-date
                // result.
                Date date = new Date();
                if (!TextUtils.isEmpty(strDate)) {
                    date = MyDate.parseDate(strDate);
                }
                // 使用 Calendar 获取日期的 年 月 日
                Calendar mCalendar = Calendar.getInstance();
                //时间选择的时候获取原有的日期 如果没有就用现在的日期
                if (date.getTime() > 0) {
                    // A parsed time of zero or earlier counts as no date, and the calendar keeps
                    // today.
                    mCalendar.setTime(date);
                }
                int year = mCalendar.get(Calendar.YEAR);// 获取年份
                int month = mCalendar.get(Calendar.MONTH);// 获取月份
                int day = mCalendar.get(Calendar.DAY_OF_MONTH);// 获取日期号码
                datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                        DatePickerDialog.this.datePicker.setMonthNames();
                        // Calendar months are 0-based, hence month + 1; month index 2 with day 5
                        // gives text ending in -03-05.
                        String selectDate = String.format("%d-%02d-%02d", year, (month + 1), day);
                        et.setText(selectDate);
                    }
                });
                DatePickerDialog.this.datePicker.setMonthNames();
            }
        }
    };

    /**
     * 初始化时间选择
     **/
    private void initDateChoose() {
        // Hides the start/end row, leaving only the picker.
        llDateChoose.setVisibility(View.GONE);
        Date dateSelect = new Date();
        if (!TextUtils.isEmpty(this.date)) {
            dateSelect = MyDate.parseDate(this.date);
        }

        Calendar mCalendar = Calendar.getInstance();
        //时间选择的时候获取原有的日期 如果没有就用现在的日期
        if (dateSelect.getTime() > 0) {
            mCalendar.setTime(dateSelect);
        }
        int year = mCalendar.get(Calendar.YEAR);// 获取年份
        int month = mCalendar.get(Calendar.MONTH);// 获取月份
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);// 获取日期号码
        // Only when no usable date was passed is date replaced with the shown date; month index 0
        // and day 9 give year/01/09. A readable caller string is kept as is, even in another
        // format.
        if (TextUtils.isEmpty(this.date) || dateSelect.getTime() <= 0) {//没有原有日期时，结果取显示的日期
            date = String.format("%d/%02d/%02d", year, (month + 1), day);
        }

        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker picker, int year, int monthOfYear, int day) {
                DatePickerDialog.this.datePicker.setMonthNames();
                date = String.format("%d/%02d/%02d", year, (monthOfYear + 1), day);
            }
        });
        datePicker.setMonthNames();
    }

    public interface DatePickerResultListener {
        /**
         * date2 is null in single-date mode; in range mode date1 is the start text and date2 the
         * end text.
         */
        void datePickerResult(DatePickerDialog dialog, String date1, String date2);
    }
}
