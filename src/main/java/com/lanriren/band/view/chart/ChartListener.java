/*
 * Single callback with no arguments that a chart uses to report movement.
 */
package com.lanriren.band.view.chart;

public interface ChartListener {
    void onMove();
}
