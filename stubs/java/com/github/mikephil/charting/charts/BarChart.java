/*
 * Stand-in for MPAndroidChart 2.0.x's BarChart: a chart View with one x slot per x value and, in it, a bar per
 * entry of each data set (side by side), from the zero line (or the axis bottom) to its value, in the set's colour
 * for that entry, the set's bar space left empty, and the value label over the bar when the set draws values.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, BarData data) {
        List<BarDataSet> sets = data.getDataSets();
        float slot = mContent.width() / Math.max(1, data.getXVals().size());
        float base = toPixelY(0, mYMin, mYMax);
        for (int k = 0; k < sets.size(); k++) {
            BarDataSet set = sets.get(k);
            float bar = slot * (1 - set.getBarSpace()) / sets.size();
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float left = mContent.left + e.getXIndex() * slot + slot * set.getBarSpace() / 2 + k * bar;
                float top = toPixelY(e.getVal(), mYMin, mYMax);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, base), left + bar, Math.max(top, base), mPaint);
                drawValue(canvas, data, set, e.getVal(), left + bar / 2, Math.min(top, base) - 3 * mDensity);
            }
        }
    }
}
