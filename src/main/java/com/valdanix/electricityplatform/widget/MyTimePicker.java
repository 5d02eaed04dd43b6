/*
 * Adapts the platform TimePicker by finding its hour and minute NumberPickers through framework id
 * names. It clears their selection dividers by reflection and overlays two thin horizontal lines
 * at 80dp and 130dp from the top, the same as the date picker.
 */
package com.valdanix.electricityplatform.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.DensityUtil;

import java.lang.reflect.Field;

public class MyTimePicker extends TimePicker {
    public MyTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ids are looked up in the system resources under the "android" package, because the
        // spinners come from the framework's own layout.
        final Resources systemResources = Resources.getSystem();
        int hourNumberPickerId = systemResources.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = systemResources.getIdentifier("minute", "id", "android");
        NumberPicker hourSpinner = (NumberPicker) findViewById(hourNumberPickerId);
        NumberPicker minuteSpinner = (NumberPicker) findViewById(minuteNumberPickerId);
        //去掉高亮线
        setNumberPickerDivider(hourSpinner);
        setNumberPickerDivider(minuteSpinner);
        //在Picker上添加两条线
        addLine(context, DensityUtil.dp2px(80));
        addLine(context, DensityUtil.dp2px(130));
    }

    /**
     * Each pass of the loop does the same thing, so the child count only sets how many times the
     * divider is cleared; with no children nothing is cleared. getDeclaredField only searches the
     * runtime class itself, so a subclass of NumberPicker throws NoSuchFieldException, which is
     * caught and printed.
     */
    private void setNumberPickerDivider(NumberPicker numberPicker) {
        int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Field dividerField = numberPicker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                dividerField.set(numberPicker, null);
                numberPicker.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * TimePicker is a FrameLayout, so the line takes FrameLayout params: full width, 0.33dp tall,
     * placed margin pixels from the top.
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
}
