// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting), a library no registry serves:
// a chart with an x axis and left/right y axes. onDraw lays out the content rectangle, draws the
// y axes (grid lines, line, labels through their formatters), the x axis through its XAxisRenderer
// (which may be the app's), the data (subclasses) and the marker at the tapped entry. A tap picks
// the entry nearest in x; a second tap on it, or a tap outside the data, clears it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStyle(Paint.Style.STROKE);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer xAxisRenderer) {
        mXAxisRenderer = xAxisRenderer;
    }

    /** No grid background is drawn (every caller switches it off). */
    public void setDrawGridBackground(boolean enabled) {
    }

    /** Draws the data sets inside the content rectangle (clipped to it). */
    protected abstract void drawData(Canvas canvas);

    /** Sets the axis ranges from the data. */
    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            return;
        }
        calcMinMax();
        calculateOffsets();
        RectF content = mViewPortHandler.getContentRect();
        drawYAxis(canvas, mAxisLeft, mLeftAxisTransformer);
        drawYAxis(canvas, mAxisRight, mRightAxisTransformer);
        // No vertical x-axis grid lines are drawn here. MPAndroidChart's chart also calls the x
        // renderer's renderGridLines, which draws them when x grid lines are enabled, as they are
        // by default.
        mXAxisRenderer.renderAxisLine(canvas);
        int saveId = canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restoreToCount(saveId);
        mXAxisRenderer.renderAxisLabels(canvas);
        drawMarker(canvas);
    }

    /** Leaves room round the content for the axis labels and sets the value-to-pixel mapping. */
    private void calculateOffsets() {
        // This stub uses a fixed 10dp margin. MPAndroidChart's default minimum offset is 15dp, and
        // it also leaves room for the legend and description.
        float pad = Utils.convertDpToPixel(10f);
        float left = pad + yLabelSpace(mAxisLeft);
        float right = pad + yLabelSpace(mAxisRight);
        float bottom = pad + Utils.convertDpToPixel(mExtraBottomOffset);
        if (mXAxis.isEnabled()) {
            mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
            Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
            bottom += fm.descent - fm.ascent + mXAxis.getYOffset();
        }
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(left, pad, right, bottom);
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum(),
                mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMinimum());
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum(),
                mAxisRight.getAxisMaximum() - mAxisRight.getAxisMinimum(), mAxisRight.getAxisMinimum());
    }

    /** Width of the widest label of an enabled y axis plus its gap, else 0. */
    private float yLabelSpace(YAxis axis) {
        if (!axis.isEnabled()) {
            return 0f;
        }
        mAxisLabelPaint.setTextSize(axis.getTextSize());
        float widest = 0f;
        for (float value : axis.getLabelValues()) {
            widest = Math.max(widest, mAxisLabelPaint.measureText(axis.getValueFormatter().getAxisLabel(value, axis)));
        }
        return widest + axis.getXOffset();
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer trans) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mGridPaint.setColor(axis.getGridColor());
        mGridPaint.setStrokeWidth(axis.getGridLineWidth());
        mGridPaint.setPathEffect(axis.getGridDashPathEffect());
        mAxisLabelPaint.setTextSize(axis.getTextSize());
        mAxisLabelPaint.setColor(axis.getTextColor());
        mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float labelX = left ? content.left - axis.getXOffset() : content.right + axis.getXOffset();
        for (float value : axis.getLabelValues()) {
            float[] pt = {0f, value};
            trans.pointValuesToPixel(pt);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, pt[1], content.right, pt[1], mGridPaint);
            }
            String label = axis.getValueFormatter().getAxisLabel(value, axis);
            canvas.drawText(label, labelX, pt[1] - (fm.ascent + fm.descent) / 2f, mAxisLabelPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            mAxisLinePaint.setColor(axis.getAxisLineColor());
            mAxisLinePaint.setStrokeWidth(axis.getAxisLineWidth());
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, mAxisLinePaint);
        }
    }

    private void drawMarker(Canvas canvas) {
        if (mMarker == null || mHighlightedEntry == null) {
            return;
        }
        float[] pt = {mHighlightedEntry.getX(), mHighlightedEntry.getY()};
        // Here the marker is always placed through the left-axis transformer. MPAndroidChart
        // places it through the transformer of the highlighted set's own axis, so a right-axis set
        // would land elsewhere here.
        mLeftAxisTransformer.pointValuesToPixel(pt);
        mMarker.refreshContent(mHighlightedEntry, mHighlight);
        mMarker.draw(canvas, pt[0], pt[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEmpty()) {
            return super.onTouchEvent(event);
        }
        // Only a finger lifting is handled here, as a tap that highlights. MPAndroidChart's touch
        // listener also drags, pinch-zooms and double-tap-zooms the chart when those are enabled.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            highlightAt(event.getX(), event.getY());
        }
        return true;
    }

    private void highlightAt(float px, float py) {
        Entry nearest = null;
        int nearestSet = -1;
        if (mViewPortHandler.getContentRect().contains(px, py)) {
            float x = mLeftAxisTransformer.pixelToValueX(px);
            for (int s = 0; s < mData.getDataSetCount(); s++) {
                IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                        nearest = e;
                        nearestSet = s;
                    }
                }
            }
        }
        if (nearest == null || nearest == mHighlightedEntry) {
            mHighlight = null;
            mHighlightedEntry = null;
        } else {
            mHighlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
            mHighlightedEntry = nearest;
        }
        invalidate();
    }
}
