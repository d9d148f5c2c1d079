/*
 * Stand-in for MPAndroidChart 2.0.x's ValueFormatter: turns a chart value into the text drawn for it (value labels
 * of a data set, labels of a y axis).
 */
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
