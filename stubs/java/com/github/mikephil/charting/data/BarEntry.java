/*
 * Stand-in for MPAndroidChart 2.0.x's BarEntry: the value of one bar at an index of the chart's x values.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
