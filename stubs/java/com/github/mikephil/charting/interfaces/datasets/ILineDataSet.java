// Stand-in for the MPAndroidChart library: a line data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
    String getLabel();
}
