/*
 * Pairs a chart value with its text; the public coordinates start at zero until assigned.
 */
package com.lanriren.band.view.chart;

public class Label {
    public int value;
    public String text;

    public float x;
    public float y;

    public float drawingY;

    public Label(int value, String text) {
        this.value = value;
        this.text = text;
    }
}
