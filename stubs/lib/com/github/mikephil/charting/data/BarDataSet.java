/* Stand-in for MPAndroidChart 2.x's BarDataSet (not served by any registry reachable here): entries, a label and bar colours. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
    final List<BarEntry> entries;
    final String label;
    int[] colors = {0xFF000000};

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }
}
