/*
 * Stand-in for MPAndroidChart 2.0.x's ColorTemplate: the two named palettes the screens colour their data sets with
 * (VORDIPLOM: light pastels, for the step bars; LIBERTY: teal shades, for the measured heart rate / oxygen bars).
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /**
     * MPAndroidChart's own VORDIPLOM and LIBERTY colours differ.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(170, 230, 140), Color.rgb(250, 235, 130), Color.rgb(250, 190, 120),
            Color.rgb(130, 210, 240), Color.rgb(240, 150, 170)
    };

    public static final int[] LIBERTY_COLORS = {
            Color.rgb(200, 240, 235), Color.rgb(140, 210, 205), Color.rgb(100, 185, 180),
            Color.rgb(60, 160, 160), Color.rgb(30, 110, 120)
    };
}
