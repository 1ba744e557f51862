/* Stand-in for MPAndroidChart 2.x's BarData (not served by any registry reachable here): the x labels and one data set. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {
    final List<String> xVals;
    final BarDataSet dataSet;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    /** The highest value, so that a chart can scale its bars. */
    public float getYMax() {
        float max = 0;
        for (BarEntry entry : dataSet.entries) {
            max = Math.max(max, entry.value);
        }
        return max;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public String getXVal(int index) {
        return xVals.get(index);
    }

    /** The value at x index, or null where there is none. */
    public Float getValue(int xIndex) {
        for (BarEntry entry : dataSet.entries) {
            if (entry.xIndex == xIndex) {
                return entry.value;
            }
        }
        return null;
    }

    public int getColor(int index) {
        return dataSet.colors[index % dataSet.colors.length];
    }

    public String getLabel() {
        return dataSet.label;
    }
}
