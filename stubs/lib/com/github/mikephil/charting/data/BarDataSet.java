// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting), a library no registry serves:
// the entries of a bar series and how the bars are coloured.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private int[] mGradientColors;
    private int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** Each bar runs from startColor at its bottom to endColor at its top. */
    public void setGradientColor(int startColor, int endColor) {
        mGradientColors = new int[]{startColor, endColor};
    }

    @Override
    public int[] getGradientColors() {
        return mGradientColors;
    }

    /** Alpha (0-255) of the highlight colour laid over a tapped bar. */
    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }

    @Override
    public int getHighLightAlpha() {
        return mHighLightAlpha;
    }
}
