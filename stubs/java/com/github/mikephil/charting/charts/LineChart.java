// Stand-in for the MPAndroidChart library: a View that keeps its data and axes and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData d) {
        // Only stores the data; the library's setData also recalculates the axis ranges from the
        // new data sets.
        data = d;
    }

    public LineData getData() {
        return data;
    }

    // Looks only: nothing is drawn.
    public void setDescription(Description d) {
    }

    public void setDrawGridBackground(boolean b) {
    }

    public void setDrawBorders(boolean b) {
    }

    public void setBorderColor(int c) {
    }

    public void setGridBackgroundColor(int c) {
    }

    public void setBorderWidth(float w) {
    }
}
