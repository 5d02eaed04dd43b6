// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting), a library no registry serves:
// the chart's description; the app only switches it off, and it carries no text here.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
