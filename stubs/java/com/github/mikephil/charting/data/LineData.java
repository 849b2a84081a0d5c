// Stand-in for the MPAndroidChart library: the data sets of a line chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {
    private final List<ILineDataSet> sets;

    public LineData(List<ILineDataSet> sets) {
        this.sets = sets;
    }

    public List<ILineDataSet> getDataSets() {
        return sets;
    }

    // Looks only.
    public void setValueTextSize(float s) {
    }

    public void setValueTextColor(int c) {
    }
}
