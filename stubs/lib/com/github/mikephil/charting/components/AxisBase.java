// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting), a library no registry serves:
// what the x and y axes share: range, label spacing, formatter, line and grid settings.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {
    protected ValueFormatter mAxisValueFormatter;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected int mGridColor = Color.GRAY;
    protected int mAxisLineColor = Color.GRAY;
    /** In dp. */
    protected float mAxisLineWidth = 1f;
    protected float mGridLineWidth = 1f;
    /** Dash lengths in dp, or null for solid grid lines. */
    protected float[] mGridDash;
    protected float mGridDashPhase;
    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled;
    protected int mLabelCount = 6;
    protected boolean mForceLabels;
    protected boolean mCustomAxisMin;
    protected boolean mCustomAxisMax;
    protected float mAxisMinimum;
    protected float mAxisMaximum;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    /** Labels are never closer together than this value step. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** Width in dp. */
    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    /** Width in pixels. */
    public float getAxisLineWidth() {
        return Utils.convertDpToPixel(mAxisLineWidth);
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    /** Width in pixels. */
    public float getGridLineWidth() {
        return Utils.convertDpToPixel(mGridLineWidth);
    }

    /** Dashed grid lines: dash and gap lengths and phase in dp. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDash = new float[]{lineLength, spaceLength};
        mGridDashPhase = phase;
    }

    public void disableGridDashedLine() {
        mGridDash = null;
    }

    /** The dash effect for grid lines in pixels, or null for solid lines. */
    public DashPathEffect getGridDashPathEffect() {
        if (mGridDash == null) {
            return null;
        }
        return new DashPathEffect(new float[]{Utils.convertDpToPixel(mGridDash[0]),
                Utils.convertDpToPixel(mGridDash[1])}, Utils.convertDpToPixel(mGridDashPhase));
    }

    /** With force the labels split the range evenly into count - 1 steps; else count is a guide for a round step. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public void setValueFormatter(ValueFormatter f) {
        mAxisValueFormatter = f;
    }

    /** The formatter given, or a plain number formatter when none was. */
    public ValueFormatter getValueFormatter() {
        // The fallback shows at most two decimals and drops trailing zeros, while MPAndroidChart's
        // default formatter takes its decimal count from the label interval.
        if (mAxisValueFormatter == null) {
            mAxisValueFormatter = new ValueFormatter() {
                private final DecimalFormat format = new DecimalFormat("#.##");

                @Override
                public String getFormattedValue(float value) {
                    return format.format(value);
                }
            };
        }
        return mAxisValueFormatter;
    }

    /** Sets the axis range from the data's range where no minimum or maximum was given. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        // An empty range here moves only one end by 1, so data from 5 to 5 gives an axis from 5 to
        // 6. MPAndroidChart moves both ends by 1, which gives 4 to 6, and it also pads unset ends
        // by the axis space settings.
        if (max - min <= 0f) {
            if (!mCustomAxisMax) {
                max = min + 1f;
            } else {
                min = max - 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    /** The values within the axis range where labels (and grid lines) go. */
    public float[] getLabelValues() {
        float min = mAxisMinimum;
        float max = mAxisMaximum;
        float range = max - min;
        if (mLabelCount <= 0 || range <= 0f) {
            return new float[0];
        }
        if (mForceLabels) {
            int count = mLabelCount;
            float[] values = new float[count];
            float step = count > 1 ? range / (count - 1) : 0f;
            for (int i = 0; i < count; i++) {
                values[i] = min + i * step;
            }
            return values;
        }
        // Round the raw step to one significant digit; a digit above 5 becomes the next power of ten.
        double raw = range / mLabelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double interval = Math.round(raw / magnitude) * magnitude;
        if (mGranularityEnabled && interval < mGranularity) {
            interval = mGranularity;
        }
        magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        if (interval / magnitude > 5) {
            interval = 10 * magnitude;
        }
        double first = Math.ceil(min / interval) * interval;
        double last = Math.floor(max / interval) * interval;
        int n = (int) Math.round((last - first) / interval) + 1;
        if (n <= 0) {
            return new float[0];
        }
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = (float) (first + i * interval);
        }
        return values;
    }
}
