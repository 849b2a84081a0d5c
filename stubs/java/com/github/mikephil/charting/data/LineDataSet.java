// Stand-in for the MPAndroidChart library: a labelled list of points; style setters are ignored.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> values;
    private final String label;

    public LineDataSet(List<Entry> values, String label) {
        // A null list stays null here; the library substitutes an empty list.
        this.values = values;
        this.label = label;
    }

    public List<Entry> getValues() {
        return values;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setLineWidth(float w) {
    }

    public void setCircleRadius(float r) {
    }

    public void setCircleHoleColor(int c) {
    }

    public void setCircleHoleRadius(float r) {
    }
}
