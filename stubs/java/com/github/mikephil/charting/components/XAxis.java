/*
 * Stand-in for MPAndroidChart 2.0.x's XAxis: the x axis under the chart: its line, the vertical grid lines and the
 * x value labels, drawn with the given number of labels skipped between two drawn ones (or, if not given, as many
 * skipped as needed for labels of mLabelWidth pixels plus spaceBetweenLabels characters to fit).
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class XAxis {

    /** Where the axis is drawn: only BOTTOM (under the data) is used. */
    public enum XAxisPosition {
        /**
         * MPAndroidChart's XAxisPosition also has TOP, BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE;
         * this stub has only BOTTOM.
         */
        BOTTOM
    }

    /** Width in pixels of the widest x label, measured again at each drawing. */
    public int mLabelWidth = 1;

    private boolean mEnabled = true;
    private boolean mDrawGridLines = true;
    private int mAxisLineColor = Color.GRAY;
    private float mAxisLineWidth = 1f;
    private int mGridColor = Color.GRAY;
    private int mTextColor = Color.BLACK;
    private int mLabelsToSkip = -1;
    private int mSpaceBetweenLabels = 4;

    /** Only BOTTOM exists here, where the axis is drawn anyway. */
    public void setPosition(XAxisPosition position) {
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    /** @param width in dp */
    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setLabelsToSkip(int count) {
        mLabelsToSkip = count < 0 ? 0 : count;
    }

    /** @return labels skipped between two drawn ones, -1 when not set (then as many as needed to fit) */
    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }

    /** @param characters room kept between two labels when they are fitted, in characters */
    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }
}
