/*
 * Stand-in for AChartEngine's GraphicalView: a View that draws a chart over its whole area (the chart being given
 * as a drawing callback by SalesStackedBarChart), 200 dp high where its parent leaves the height open.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class GraphicalView extends View {

    /** Draws a chart into a width x height area. */
    public interface Chart {
        void draw(Canvas canvas, int width, int height);
    }

    private final Chart mChart;

    public GraphicalView(Context context, Chart chart) {
        super(context);
        mChart = chart;
        // the sleep screens add it to wrap_content layouts inside scroll views: give it a chart's height there
        setMinimumHeight((int) (200 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mChart.draw(canvas, getWidth(), getHeight());
    }
}
