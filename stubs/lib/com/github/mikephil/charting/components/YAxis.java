// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting), a library no registry serves:
// a y axis (left or right) with headroom above and below the data.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    /** Percent of the range added above / below the data where no maximum / minimum was given. */
    protected float mSpaceTop = 10f;
    protected float mSpaceBottom = 10f;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        super.calculate(dataMin, dataMax);
        float range = mAxisMaximum - mAxisMinimum;
        if (!mCustomAxisMax) {
            mAxisMaximum += range / 100f * mSpaceTop;
        }
        if (!mCustomAxisMin) {
            mAxisMinimum -= range / 100f * mSpaceBottom;
        }
    }
}
