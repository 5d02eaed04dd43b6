/*
 * Builds the text of the pop-up that a chart shows over a tapped entry, and places it centred
 * above that entry. A constructor fixes the wording type and, for trips and alarms, a statistics
 * list indexed by the entry's x. On each tap, refreshContent writes the text and only then lets
 * MarkerView lay the pop-up out, and getOffset moves it into place.
 */
package com.valdanix.electricityplatform.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.DeviceTimeStatisticsBean;
import com.valdanix.electricityplatform.bean.DeviceTripStatisticsBean;

import java.util.List;

/**
 * Pop-up over the tapped chart entry: the x label (from the chart's x-axis formatter, or the full
 * text from the list) and the value. The type picks the wording: 0 device models, 1 trips,
 * 2 alarms, 3 electricity, 4 power, 5 current.
 */
public class CustomChartMarkerView extends MarkerView {
    /**
     * Type 5 has no constant; every value outside 0 to 4 takes the current wording.
     */
    private static final int TYPE_DEVICE = 0;
    private static final int TYPE_TRIP = 1;
    private static final int TYPE_ALARM = 2;
    private static final int TYPE_ELECTRIC = 3;
    private static final int TYPE_POWER = 4;

    private final ValueFormatter formatter;
    private final int type;
    private List<DeviceTripStatisticsBean> tripList;
    private List<DeviceTimeStatisticsBean> timeList;
    private int dateType;
    private final TextView tvContent;

    public CustomChartMarkerView(Context context, ValueFormatter formatter, int type) {
        super(context, R.layout.custom_marker_view);
        this.formatter = formatter;
        this.type = type;
        tvContent = findViewById(R.id.tvContent);
    }

    /**
     * Bar labels come from this list by the entry's x, so it must hold an item for every bar the
     * chart shows.
     */
    public CustomChartMarkerView(Context context, ValueFormatter formatter, List<DeviceTripStatisticsBean> list) {
        this(context, formatter, TYPE_TRIP);
        this.tripList = list;
    }

    /**
     * @param dateType the statistics period (1 = one day, whose x labels are hours)
     */
    public CustomChartMarkerView(Context context, ValueFormatter formatter, List<DeviceTimeStatisticsBean> list, int type, int dateType) {
        this(context, formatter, type);
        this.timeList = list;
        this.dateType = dateType;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Set before the super call, which measures and lays out the view, so the pop-up is sized
        // for the new text.
        tvContent.setText(getText(e));
        super.refreshContent(e, highlight);
    }

    private String getText(Entry e) {
        // The entry's x truncated, e.g. 3.0 gives list index 3.
        int index = (int) e.getX();
        String label = formatter.getAxisLabel(e.getX(), null);
        float y = e.getY();
        switch (type) {
            case TYPE_DEVICE:
                return label + "\n设备数：" + (int) y;
            case TYPE_TRIP:
                // The bars are the list's items at x = 0..size-1.
                return tripList.get(index).getType() + "\n跳闸次数：" + (int) y;
            case TYPE_ALARM:
                // Outside the one-day period, the full time text from the list replaces the axis
                // label, but only when the index falls inside the list and the item has a time.
                // Otherwise, as always for dateType 1, the formatter's label stays.
                if (dateType != 1 && timeList != null && index >= 0 && index < timeList.size()
                        && timeList.get(index).getTime() != null) {
                    label = timeList.get(index).getTime();
                }
                return label + "\n告警次数：" + (int) y;
            case TYPE_ELECTRIC:
                // Two decimals in the default locale, e.g. y = 3.5 shows 3.50kWh.
                return label + String.format("\n用电量：%.2fkWh", y);
            case TYPE_POWER:
                return label + String.format("\n功率：%.2fkW", y);
            default: // 5, current
                return label + String.format("\n电流：%.2fA", y);
        }
    }

    /**
     * Centred above the entry.
     */
    @Override
    public MPPointF getOffset() {
        // For a 200 by 80 pixel pop-up the offset is (-100, -80): half its width to the left and
        // its full height up from the entry's point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
