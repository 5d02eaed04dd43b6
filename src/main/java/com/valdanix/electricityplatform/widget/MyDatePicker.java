/*
 * Customizes the platform DatePicker by looking up its internal day, month and year NumberPickers
 * through the framework's "android" id names. It gives each column display labels with a Chinese
 * suffix and clears their selection dividers by reflection. It also widens the margins around the
 * month column and overlays two thin horizontal lines. Month labels are built in the constructor
 * but only applied when setMonthNames is called.
 */
package com.valdanix.electricityplatform.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.DensityUtil;

import java.lang.reflect.Field;

public class MyDatePicker extends DatePicker {

    public MyDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] days = new String[31];
        Resources r = getResources();
        NumberPicker day = (NumberPicker) findViewById(r.getIdentifier("day", "id", "android"));
        // The month field is declared below the constructor, but Java runs field initializers
        // before the constructor body, so monthNames is already a 12-slot array when the loop
        // below fills it.
        this.month = (NumberPicker) findViewById(r.getIdentifier("month", "id", "android"));
        NumberPicker year = (NumberPicker) findViewById(r.getIdentifier("year", "id", "android"));
        int i;
        for (i = 0; i < 31; ++i) {
            // Example: i = 0 gives "01日" and i = 30 gives "31日", one label for each possible day
            // of the month.
            days[i] = String.format("%02d", i + 1) + "日";
        }

        for (i = 0; i < this.monthNames.length; ++i) {
            this.monthNames[i] = String.format("%02d", i + 1) + "月";
        }
        // Index i maps to year 1900 + i, so the 201 labels run from 1900 to 2100.
        String[] years = new String[201];
        for (i = 0; i < 201; i++) {
            years[i] = (i + 1900) + "年";
        }

        day.setDisplayedValues(days);
        year.setDisplayedValues(years);

        setNumberPickerDividerColor(month);
        setNumberPickerDividerColor(year);
        setNumberPickerDividerColor(day);

        int margin = DensityUtil.dp2px(20);
        // The cast requires the month picker's parent to be a LinearLayout; any other parent type
        // throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) month.getLayoutParams();
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;

        //这是一个大招，将很麻烦的控制输入的方法直接给省略了
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        //在Picker上添加两条线
        addLine(context, DensityUtil.dp2px(80));
        addLine(context, DensityUtil.dp2px(130));
    }

    //月份选择器及其显示值
    private NumberPicker month;
    private String[] monthNames = new String[12];

    /**
     * This needs the constructor to have filled monthNames; the labels replace the month column's
     * text in order, "01月" through "12月".
     */
    public void setMonthNames() {
        month.setDisplayedValues(monthNames);
    }

    /**
     * DatePicker is a FrameLayout, so the added view takes FrameLayout params: full width, 0.33dp
     * tall, placed margin pixels from the top.
     */
    private void addLine(Context context, int margin) {
        View line = new View(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(0.33f));
        layoutParams.topMargin = margin;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        line.setLayoutParams(layoutParams);
        line.setBackgroundColor(Constant.colorD7D8DF);
        addView(line);
    }

    /**
     * 利用反射技术将分割线设置成透明色
     */
    void setNumberPickerDividerColor(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        // The loop stops at the first field named mSelectionDivider; if no field has that name,
        // the picker is left unchanged, and a failed set is only printed.
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
