/*
 * Stand-in for MPAndroidChart 2.0.x's LineChart: a chart View with a point per entry in the middle of its x slot,
 * the points joined by the set's line (segment i in the set's colour i, of its line width), the area under it shaded
 * down to the zero line in the fill colour and alpha when filled, a circle on each point (with a white hole unless
 * turned off) and the value labels over the points when the set draws values. The stand-in has no touch gestures:
 * drag and scale stay at their unzoomed view.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No gestures here: nothing to drag. */
    public void setDragEnabled(boolean enabled) {
    }

    /** No gestures here: nothing to scale. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Back to the unzoomed view, the only one the stand-in has: redraws. */
    public void fitScreen() {
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas, LineData data) {
        int slots = data.getXVals().size();
        float base = toPixelY(0, mYMin, mYMax);
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            float[] xs = new float[entries.size()];
            float[] ys = new float[entries.size()];
            Path fill = new Path();
            for (int i = 0; i < entries.size(); i++) {
                xs[i] = slotCenter(entries.get(i).getXIndex(), slots);
                ys[i] = toPixelY(entries.get(i).getVal(), mYMin, mYMax);
                if (i == 0) {
                    fill.moveTo(xs[i], base);
                }
                fill.lineTo(xs[i], ys[i]);
            }
            if (set.isDrawFilledEnabled()) {
                fill.lineTo(xs[xs.length - 1], base);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            for (int i = 1; i < xs.length; i++) {
                mPaint.setColor(set.getColor(i - 1));
                canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], mPaint);
            }
            float radius = set.getCircleSize() * mDensity;
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < xs.length; i++) {
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(xs[i], ys[i], radius / 2, mPaint);
                }
                drawValue(canvas, data, set, entries.get(i).getVal(), xs[i], ys[i] - radius - 3 * mDensity);
            }
        }
    }
}
