// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting), a library no registry serves:
// the chart's size and the rectangle inside it where the data is drawn.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF mContentRect = new RectF();
    private float mChartWidth;
    private float mChartHeight;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        // MPAndroidChart reapplies the offsets here; this stub leaves the content rectangle as it
        // was.
        mChartHeight = height;
    }

    /** Sets the content rectangle to the chart less the given offsets, all in pixels. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }
}
