// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting), a library no registry serves:
// maps chart values to pixels inside the content rectangle of a ViewPortHandler.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Sets the value ranges (x from xChartMin over deltaX, y from yChartMin over deltaY) that fill the content rectangle. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mXRange = deltaX;
        mYMin = yChartMin;
        mYRange = deltaY;
    }

    /** Turns x,y value pairs into pixel positions, in place. */
    public void pointValuesToPixel(float[] pts) {
        RectF content = mViewPortHandler.getContentRect();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            // Values map straight onto the content rectangle: unlike MPAndroidChart, no zoom or
            // pan applies, and a zero range is not turned into zero scale.
            pts[i] = content.left + (pts[i] - mXMin) / mXRange * content.width();
            pts[i + 1] = content.bottom - (pts[i + 1] - mYMin) / mYRange * content.height();
        }
    }

    /** The x value at a horizontal pixel position. */
    public float pixelToValueX(float px) {
        RectF content = mViewPortHandler.getContentRect();
        return mXMin + (px - content.left) / content.width() * mXRange;
    }
}
