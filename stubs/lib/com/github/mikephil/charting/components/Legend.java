// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting), a library no registry serves:
// the chart's legend, never drawn: the app switches the legend off and hides its form.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        NONE
    }

    /**
     * The form is ignored, while MPAndroidChart stores it.
     */
    public void setForm(LegendForm shape) {
    }
}
