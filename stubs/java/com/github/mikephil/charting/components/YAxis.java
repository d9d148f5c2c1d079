/*
 * Stand-in for MPAndroidChart 2.0.x's YAxis: a y axis beside the chart: its range (the given min / max, starting at
 * zero if asked, or else the data's), its labels (labelCount evenly from min to max when forced, else about that
 * many at round steps) through the value formatter, and a horizontal grid line at each label.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis {

    /** The side whose axis a data set is plotted against: only LEFT is used. */
    public enum AxisDependency {
        LEFT
    }

    private boolean mEnabled = true;
    private ValueFormatter mValueFormatter;
    private int mTextColor = Color.BLACK;
    private int mGridColor = Color.GRAY;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private boolean mStartAtZero = true;
    private float mAxisMinValue = Float.NaN;
    private float mAxisMaxValue = Float.NaN;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** @return the formatter given, or null for the default one */
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    /**
     * @param count number of labels
     * @param force true: exactly count labels, evenly from min to max; false: about count labels at round steps
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    /** @return the min given, or NaN */
    public float getAxisMinValue() {
        return mAxisMinValue;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    /** @return the max given, or NaN */
    public float getAxisMaxValue() {
        return mAxisMaxValue;
    }

    /** Limit lines would be drawn behind the data: no screen adds any, so there is nothing to draw either way. */
    public void setDrawLimitLinesBehindData(boolean enabled) {
    }
}
