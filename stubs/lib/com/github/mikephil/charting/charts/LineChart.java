// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting), a library no registry serves:
// a plain line chart view: each set is a horizontal-bezier line through its entries, filled below
// with its fill drawable (see LineDataSet); the tapped entry gets crossing highlight lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            int n = set.getEntryCount();
            if (n == 0) {
                continue;
            }
            float[] pts = new float[n * 2];
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                pts[2 * i] = e.getX();
                pts[2 * i + 1] = e.getY();
            }
            // Every set is mapped through the left axis transformer, while MPAndroidChart picks
            // the transformer from each set's axis dependency.
            mLeftAxisTransformer.pointValuesToPixel(pts);

            Path line = new Path();
            line.moveTo(pts[0], pts[1]);
            for (int i = 1; i < n; i++) {
                float prevX = pts[2 * i - 2];
                float prevY = pts[2 * i - 1];
                float x = pts[2 * i];
                float y = pts[2 * i + 1];
                float midX = (prevX + x) / 2f;
                line.cubicTo(midX, prevY, midX, y, x, y);
            }

            Path fill = new Path(line);
            fill.lineTo(pts[2 * n - 2], content.bottom);
            fill.lineTo(pts[0], content.bottom);
            fill.close();
            // The fill drawable is used without a null check, so a set without one fails here,
            // while MPAndroidChart falls back to the set's fill colour and alpha when no drawable
            // is set.
            Drawable drawable = set.getFillDrawable();
            int saveId = canvas.save();
            canvas.clipPath(fill);
            drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
            drawable.draw(canvas);
            canvas.restoreToCount(saveId);

            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(line, mLinePaint);

            if (mHighlight != null && mHighlight.getDataSetIndex() == s) {
                float[] pt = {mHighlight.getX(), mHighlight.getY()};
                mLeftAxisTransformer.pointValuesToPixel(pt);
                mLinePaint.setColor(set.getHighLightColor());
                mLinePaint.setStrokeWidth(set.getHighlightLineWidth());
                canvas.drawLine(pt[0], content.top, pt[0], content.bottom, mLinePaint);
                canvas.drawLine(content.left, pt[1], content.right, pt[1], mLinePaint);
            }
        }
    }
}
