// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting), a library no registry serves:
// the entries of one line and how it is drawn. The line is always a horizontal bezier filled below
// with the fill drawable, without circles on its entries, as every caller asks; so the mode, fill
// and circle switches are not kept.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    public enum Mode {
        HORIZONTAL_BEZIER
    }

    // Sizes in dp.
    private float mLineWidth = 1f;
    private float mHighlightLineWidth = 0.5f;
    private Drawable mFillDrawable;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setMode(Mode mode) {
    }

    /** Width in dp. */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    /**
     * The default here is 1 dp, while MPAndroidChart starts lines at 2.5 dp.
     */
    @Override
    public float getLineWidth() {
        return Utils.convertDpToPixel(mLineWidth);
    }

    /**
     * Circles are never drawn, while MPAndroidChart draws them unless this is set to false.
     */
    public void setDrawCircles(boolean enabled) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setCircleColor(int color) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setCircleHoleColor(int color) {
    }

    public void setDrawFilled(boolean filled) {
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    @Override
    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    /** Width in dp. */
    public void setHighlightLineWidth(float width) {
        mHighlightLineWidth = width;
    }

    @Override
    public float getHighlightLineWidth() {
        return Utils.convertDpToPixel(mHighlightLineWidth);
    }
}
