// Stand-in for the MPAndroidChart library: chart description settings (looks only, nothing drawn).
package com.github.mikephil.charting.components;

public class Description {
    public void setText(String s) {
    }

    public void setTextColor(int c) {
    }

    public void setTextSize(float s) {
    }
}
