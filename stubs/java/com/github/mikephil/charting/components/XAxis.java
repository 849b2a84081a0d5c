// Stand-in for the MPAndroidChart library: the x axis settings, kept.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis {
    /**
     * Lacks the library's BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE positions.
     */
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private ValueFormatter formatter = new ValueFormatter();

    public void setPosition(XAxisPosition p) {
        position = p;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setTextColor(int c) {
    }

    public void setValueFormatter(ValueFormatter f) {
        formatter = f;
    }

    public ValueFormatter getValueFormatter() {
        return formatter;
    }
}
