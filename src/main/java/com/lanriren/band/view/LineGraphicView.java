/*
 * Draws a line chart with three parts. Horizontal grid lines are labelled from 0 to the maximum in
 * a left margin. X labels are centred in equal-width columns along the bottom, and y values are
 * drawn as dots joined by a line. setData stores the series and scale and invalidates, and onDraw
 * lays everything out from fixed dp margins on each draw. The column count is the longer of the
 * two lists, so labels and points share columns by index.
 */
package com.lanriren.band.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.lanriren.band.R;

import java.util.ArrayList;

/**
 * 折线图（疲劳度）：y 轴 0..maxValue，横向为 x 标签；y 值依次画在前几个 x 位置上（y 可能比 x 少，也可能为空）。
 * averageValue 为 y 轴网格间距，0 表示自动（分 5 格）。
 */
public class LineGraphicView extends View {
    /** 没有给定高度时的高度（dp） */
    private static final int DEFAULT_HEIGHT_DP = 200;
    /** 自动网格时的格数 */
    private static final int AUTO_GRID_COUNT = 5;

    private ArrayList<Double> mYRawData = new ArrayList<>();
    private ArrayList<String> mXRawData = new ArrayList<>();
    private int mMaxValue = 100;
    private int mAverageValue;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineGraphicView(Context context) {
        super(context);
    }

    public void setData(ArrayList<Double> yRawData, ArrayList<String> xRawData, int maxValue, int averageValue) {
        // Null lists become empty lists, so onDraw never checks for null. Non-null lists are kept
        // as given, so changes the caller makes to them show up on the next draw. A non-positive
        // maximum falls back to 100.
        mYRawData = yRawData == null ? new ArrayList<Double>() : yRawData;
        mXRawData = xRawData == null ? new ArrayList<String>() : xRawData;
        mMaxValue = maxValue > 0 ? maxValue : 100;
        mAverageValue = averageValue;
        invalidate();
    }

    /**
     * y 轴网格间距：给定的 averageValue，为 0（或不合理）时把 maxValue 分成 5 格
     */
    int getGridStep() {
        if (mAverageValue > 0 && mAverageValue <= mMaxValue) {
            return mAverageValue;
        }
        // Example: max 100 gives a step of 20, six lines from 0 to 100. For max 3, 3 / 5 = 0 is
        // raised to 1 so the grid loop always advances.
        return Math.max(1, mMaxValue / AUTO_GRID_COUNT);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width constraint the view takes the full screen width.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        // The height is 200 dp unless the parent's spec limits or fixes it.
        setMeasuredDimension(width, resolveSize((int) dp(DEFAULT_HEIGHT_DP), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = dp(11);
        float left = dp(32);
        float right = getWidth() - dp(12);
        float top = dp(12);
        float bottom = getHeight() - dp(24);
        // A view too small for the margins draws nothing.
        if (right <= left || bottom <= top) {
            return;
        }
        mPaint.setTextSize(textSize);
        mPaint.setStrokeWidth(1);
        // 横向网格和 y 轴刻度
        mPaint.setColor(getResources().getColor(R.color.view_text_light));
        mPaint.setTextAlign(Paint.Align.RIGHT);
        int step = getGridStep();
        // Lines sit at multiples of the step up to the maximum. The top line only appears when the
        // maximum is a multiple of the step; max 100 with step 30 draws 0, 30, 60 and 90.
        for (int value = 0; value <= mMaxValue; value += step) {
            float y = bottom - (bottom - top) * value / mMaxValue;
            canvas.drawLine(left, y, right, y, mPaint);
            canvas.drawText(String.valueOf(value), left - dp(4), y + textSize / 3, mPaint);
        }
        int columns = Math.max(mXRawData.size(), mYRawData.size());
        // With no data only the grid is drawn, which also avoids dividing by zero columns.
        if (columns == 0) {
            return;
        }
        // Example: a 600 px plot with 7 columns gives about 85.7 px per column, and the first
        // point sits about 42.9 px from the left edge.
        float columnWidth = (right - left) / columns;
        // x 标签，位于各列中间
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mXRawData.size(); i++) {
            canvas.drawText(mXRawData.get(i), left + columnWidth * (i + 0.5f), bottom + textSize + dp(6), mPaint);
        }
        // 折线和点
        mPaint.setColor(getResources().getColor(R.color.view_ring));
        mPaint.setStrokeWidth(dp(2));
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < mYRawData.size(); i++) {
            // Values outside 0 to max are clamped, so points stay inside the plot.
            double value = Math.max(0, Math.min(mYRawData.get(i), mMaxValue));
            float x = left + columnWidth * (i + 0.5f);
            float y = (float) (bottom - (bottom - top) * value / mMaxValue);
            // The first point has no earlier point to join.
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, mPaint);
            }
            canvas.drawCircle(x, y, dp(3), mPaint);
            lastX = x;
            lastY = y;
        }
    }
}
