/*
 * Stand-in for MPAndroidChart 2.0.x's Legend: whether the chart draws, under its x labels, a colour square and the
 * label of each data set.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
