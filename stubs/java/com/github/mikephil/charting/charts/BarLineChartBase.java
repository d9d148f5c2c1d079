/*
 * Stand-in for MPAndroidChart 2.0.x's BarLineChartBase: what BarChart and LineChart share. A View (declared in
 * layouts) that keeps the data and settings the screens give it and, in onDraw, lays out the content area and draws
 * the y axes, the x axis, the legend and the description around the data its subclass draws. setData only stores
 * (it may be called from a worker thread); the screens call invalidate() to get it drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private String mDescription = "Description";
    private volatile T mData;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;
    /** Where the data are drawn, and the range of the left axis they are drawn against. */
    protected final RectF mContent = new RectF();
    protected float mYMin;
    protected float mYMax;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /** Stores the data; drawn at the next invalidate(). */
    public void setData(T data) {
        mData = data;
    }

    /** The stand-in does not animate: it draws the data at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** Draws the data sets of data inside mContent, against mYMin..mYMax. */
    protected abstract void drawData(Canvas canvas, T data);

    @Override
    protected void onDraw(Canvas canvas) {
        T data = mData;
        if (data == null) {
            return;
        }
        float textSize = 10 * mDensity;
        float gap = 4 * mDensity;
        mPaint.setTextSize(textSize);
        mPaint.setStyle(Paint.Style.FILL);
        float[] left = range(mAxisLeft, data);
        float[] right = range(mAxisRight, data);
        List<Float> leftLabels = labels(mAxisLeft, left);
        List<Float> rightLabels = labels(mAxisRight, right);
        float bottom = getHeight() - getPaddingBottom() - gap;
        boolean footer = mLegend.isEnabled() || (mDescription != null && mDescription.length() > 0);
        if (footer) {
            drawFooter(canvas, data, bottom);
            bottom -= textSize + gap;
        }
        if (mXAxis.isEnabled()) {
            bottom -= textSize + gap;
        }
        mContent.set(getPaddingLeft() + gap + labelsWidth(mAxisLeft, leftLabels),
                getPaddingTop() + textSize + 2 * gap,
                getWidth() - getPaddingRight() - gap - labelsWidth(mAxisRight, rightLabels), bottom);
        mYMin = left[0];
        mYMax = left[1];
        drawYAxis(canvas, mAxisLeft, left, leftLabels, true);
        drawYAxis(canvas, mAxisRight, right, rightLabels, false);
        drawXAxis(canvas, data.getXVals());
        drawData(canvas, data);
    }

    /** @return {min, max} of the axis: the ones given, else 0 (start at zero) or the data's lowest, and the data's highest */
    private float[] range(YAxis axis, T data) {
        float low = Float.MAX_VALUE;
        float high = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                low = Math.min(low, e.getVal());
                high = Math.max(high, e.getVal());
            }
        }
        if (low > high) {
            low = 0;
            high = 0;
        }
        float min = !Float.isNaN(axis.getAxisMinValue()) ? axis.getAxisMinValue()
                : axis.isStartAtZeroEnabled() ? Math.min(0, low) : low;
        float max = !Float.isNaN(axis.getAxisMaxValue()) ? axis.getAxisMaxValue() : high;
        return new float[]{min, max > min ? max : min + 1};
    }

    /** @return the label values of the axis over range (none if it is disabled) */
    private List<Float> labels(YAxis axis, float[] range) {
        List<Float> values = new ArrayList<>();
        int count = Math.max(2, axis.getLabelCount());
        if (!axis.isEnabled()) {
            return values;
        }
        if (axis.isForceLabelsEnabled()) {
            for (int i = 0; i < count; i++) {
                values.add(range[0] + i * (range[1] - range[0]) / (count - 1));
            }
            return values;
        }
        // a round step: 1, 2 or 5 times a power of ten
        double raw = (range[1] - range[0]) / (count - 1);
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = (raw <= power ? 1 : raw <= 2 * power ? 2 : raw <= 5 * power ? 5 : 10) * power;
        for (double v = Math.ceil(range[0] / step) * step; v <= range[1] + step / 1000; v += step) {
            values.add((float) v);
        }
        return values;
    }

    private float labelsWidth(YAxis axis, List<Float> values) {
        float width = 0;
        for (float v : values) {
            width = Math.max(width, mPaint.measureText(format(axis.getValueFormatter(), v)) + 4 * mDensity);
        }
        return width;
    }

    /** @return the text of a value through the formatter, or a whole number / one decimal by default */
    protected String format(ValueFormatter formatter, float value) {
        if (formatter != null) {
            return formatter.getFormattedValue(value);
        }
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }

    protected float toPixelY(float value, float min, float max) {
        float v = Math.max(min, Math.min(max, value));
        return mContent.bottom - (v - min) / (max - min) * mContent.height();
    }

    /** @return the x of the middle of slot index (one slot per x value) */
    protected float slotCenter(int index, int slots) {
        return mContent.left + (index + 0.5f) * mContent.width() / Math.max(1, slots);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, List<Float> values, boolean leftSide) {
        mPaint.setStrokeWidth(mDensity);
        mPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = leftSide ? mContent.left - 2 * mDensity : mContent.right + 2 * mDensity;
        for (float v : values) {
            float y = toPixelY(v, range[0], range[1]);
            mPaint.setColor(axis.getGridColor());
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            mPaint.setColor(axis.getTextColor());
            canvas.drawText(format(axis.getValueFormatter(), v), x, y + mPaint.getTextSize() / 3, mPaint);
        }
    }

    private void drawXAxis(Canvas canvas, List<String> labels) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        int width = 1;
        for (String label : labels) {
            width = Math.max(width, (int) mPaint.measureText(label));
        }
        mXAxis.mLabelWidth = width;
        int skip = mXAxis.getLabelsToSkip();
        if (skip < 0) {
            float room = width + mXAxis.getSpaceBetweenLabels() * mPaint.measureText("h");
            skip = Math.max(0, (int) Math.ceil(labels.size() * room / Math.max(1, mContent.width())) - 1);
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeWidth(mDensity);
        for (int i = 0; i < labels.size(); i += skip + 1) {
            float x = slotCenter(i, labels.size());
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            mPaint.setColor(mXAxis.getTextColor());
            canvas.drawText(labels.get(i), x, mContent.bottom + mPaint.getTextSize() + 4 * mDensity, mPaint);
        }
        mPaint.setColor(mXAxis.getAxisLineColor());
        mPaint.setStrokeWidth(mXAxis.getAxisLineWidth() * mDensity);
        canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
    }

    /** The legend (a colour square and the label of each data set) on the left, the description on the right. */
    private void drawFooter(Canvas canvas, T data, float baseline) {
        float size = mPaint.getTextSize();
        float x = getPaddingLeft() + 4 * mDensity;
        mPaint.setTextAlign(Paint.Align.LEFT);
        if (mLegend.isEnabled()) {
            for (DataSet<? extends Entry> set : data.getDataSets()) {
                mPaint.setColor(set.getColor(0));
                canvas.drawRect(x, baseline - size, x + size, baseline, mPaint);
                x += size + 2 * mDensity;
                String label = set.getLabel() == null ? "" : set.getLabel();
                mPaint.setColor(mXAxis.getTextColor());
                canvas.drawText(label, x, baseline, mPaint);
                x += mPaint.measureText(label) + 8 * mDensity;
            }
        }
        if (mDescription != null && mDescription.length() > 0) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setColor(mXAxis.getTextColor());
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - 4 * mDensity, baseline, mPaint);
        }
    }

    /** Draws the value label of an entry, centred over (x, y), through the data's formatter. */
    protected void drawValue(Canvas canvas, T data, DataSet<? extends Entry> set, float value, float x, float y) {
        String text = format(data.getValueFormatter(), value);
        if (set.isDrawValuesEnabled() && text.length() > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(set.getValueTextSize() * mDensity);
            mPaint.setColor(set.getValueTextColor());
            canvas.drawText(text, x, y, mPaint);
        }
    }
}
