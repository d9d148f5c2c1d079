/*
 * Stand-in for MPAndroidChart 2.0.x's BarData: the x values and bar data sets of a bar chart.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class BarData extends ChartData<BarDataSet> {

    public BarData(ArrayList<String> xVals, ArrayList<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
