/*
 * Stand-in for MPAndroidChart 2.0.x's LineData: the x values and the line data set of a line chart.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;

public class LineData extends ChartData<LineDataSet> {

    public LineData(ArrayList<String> xVals, LineDataSet dataSet) {
        super(xVals, new ArrayList<>(Collections.singletonList(dataSet)));
    }
}
