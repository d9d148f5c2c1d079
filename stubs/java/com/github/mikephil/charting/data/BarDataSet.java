/*
 * Stand-in for MPAndroidChart 2.0.x's BarDataSet: the bars of a bar chart, with the share of each x slot left empty
 * between bars.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class BarDataSet extends DataSet<BarEntry> {

    private float mBarSpace = 0.15f;

    public BarDataSet(ArrayList<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** @param percent share of an x slot left empty, 0..100 */
    public void setBarSpacePercent(float percent) {
        mBarSpace = percent / 100f;
    }

    /** @return share of an x slot left empty, 0..1 */
    public float getBarSpace() {
        return mBarSpace;
    }
}
