// Stand-in for the MPAndroidChart library: chart legend settings (looks only, nothing drawn).
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean b) {
    }

    public void setTextSize(float s) {
    }

    public void setTextColor(int c) {
    }
}
