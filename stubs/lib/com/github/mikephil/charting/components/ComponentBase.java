// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting), a library no registry serves:
// what axes, legend and description share (enabled flag, text colour and size).
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;
    /** In dp. */
    protected float mTextSize = 10f;
    /** Gaps in dp between the component's text and what it labels. */
    protected float mXOffset = 5f;
    protected float mYOffset = 5f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /** Text size in pixels. */
    public float getTextSize() {
        return Utils.convertDpToPixel(mTextSize);
    }

    /** Horizontal gap in pixels. */
    public float getXOffset() {
        return Utils.convertDpToPixel(mXOffset);
    }

    /** Vertical gap in pixels. */
    public float getYOffset() {
        return Utils.convertDpToPixel(mYOffset);
    }
}
