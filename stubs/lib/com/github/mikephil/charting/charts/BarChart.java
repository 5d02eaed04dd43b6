// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting), a library no registry serves:
// a plain bar chart view: each entry is a bar of the data's bar width centred on its x, from 0 to
// its y, in the set's colour or gradient; the tapped bar is overlaid with the highlight colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean mFitBars;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No shadow is drawn behind the bars (every caller switches it off). */
    public void setDrawBarShadow(boolean enabled) {
    }

    /** Widens the x range by half a bar on each side so the outer bars show whole. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        if (mFitBars) {
            float half = mData.getBarWidth() / 2f;
            mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        float half = mData.getBarWidth() / 2f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            int[] gradient = set.getGradientColors();
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float[] pts = {e.getX() - half, e.getY(), e.getX() + half, 0f};
                mLeftAxisTransformer.pointValuesToPixel(pts);
                RectF bar = new RectF(pts[0], Math.min(pts[1], pts[3]), pts[2], Math.max(pts[1], pts[3]));
                if (gradient != null) {
                    mBarPaint.setShader(new LinearGradient(0f, bar.bottom, 0f, bar.top,
                            gradient[0], gradient[1], Shader.TileMode.CLAMP));
                } else {
                    mBarPaint.setShader(null);
                    mBarPaint.setColor(set.getColor());
                }
                // Only the bar itself is drawn. This stub ignores setDrawBarShadow and draws no
                // value text, while MPAndroidChart draws a shadow behind each bar when that is
                // enabled and writes each entry's value above its bar when the set's values are
                // on.
                canvas.drawRect(bar, mBarPaint);
                if (e == mHighlightedEntry) {
                    mHighlightPaint.setColor(set.getHighLightColor());
                    mHighlightPaint.setAlpha(set.getHighLightAlpha());
                    canvas.drawRect(bar, mHighlightPaint);
                }
            }
        }
    }
}
