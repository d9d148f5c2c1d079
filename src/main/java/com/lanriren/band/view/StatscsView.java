/*
 * Draws a bar chart of paired integer series against text labels. The y scale runs from zero to at
 * least 200 with grid lines every 40. Each column gets a left bar from mSbp and a right bar from
 * mDbp. setDatas swaps in the arrays and redraws, turning null into an empty array. The column
 * count is the longest of the three arrays, so shorter arrays leave columns empty.
 */
package com.lanriren.band.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.lanriren.band.R;

/**
 * 血压柱状图：每个 x 标签处并排画收缩压（sbp）和舒张压（dbp）两根柱，单位 mmHg；值为 0 的是补位，不画。
 */
public class StatscsView extends View {
    /** 没有给定高度时的高度（dp） */
    private static final int DEFAULT_HEIGHT_DP = 200;
    /** y 轴的最小上限（mmHg）和网格间距 */
    private static final int MIN_MAX_VALUE = 200;
    private static final int GRID_STEP = 40;

    private int[] mSbp = new int[0];
    private int[] mDbp = new int[0];
    private String[] mXLabels = new String[0];

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StatscsView(Context context) {
        super(context);
    }

    /**
     * The arrays are kept as passed, not copied, so later changes by the caller show on the next
     * redraw.
     */
    public void setDatas(int[] sbp, int[] dbp, String[] xLabels) {
        mSbp = sbp == null ? new int[0] : sbp;
        mDbp = dbp == null ? new int[0] : dbp;
        mXLabels = xLabels == null ? new String[0] : xLabels;
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inside a horizontal scroller the width is unbounded, so the screen width is used
        // instead.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) dp(DEFAULT_HEIGHT_DP), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = dp(11);
        float left = dp(32);
        float right = getWidth() - dp(12);
        float top = dp(12);
        // Margins keep room for y labels on the left and x labels below the plot area.
        float bottom = getHeight() - dp(24);
        // A view too small for the margins draws nothing.
        if (right <= left || bottom <= top) {
            return;
        }
        // The scale top grows to the largest value so no bar overshoots; example: a peak of 230
        // gives max 230 and lines at 0 to 200, with the top 30 left without a line.
        int max = MIN_MAX_VALUE;
        for (int v : mSbp) {
            max = Math.max(max, v);
        }
        for (int v : mDbp) {
            max = Math.max(max, v);
        }
        mPaint.setTextSize(textSize);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(getResources().getColor(R.color.view_text_light));
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int value = 0; value <= max; value += GRID_STEP) {
            // Values map linearly: with a 300px plot and max 200, value 40 sits 300 * 40 / 200 =
            // 60px above bottom.
            float y = bottom - (bottom - top) * value / max;
            canvas.drawLine(left, y, right, y, mPaint);
            // The text is right-aligned just left of the axis and lowered by a third of its size
            // to sit about centered on the line.
            canvas.drawText(String.valueOf(value), left - dp(4), y + textSize / 3, mPaint);
        }
        int columns = Math.max(mXLabels.length, Math.max(mSbp.length, mDbp.length));
        if (columns == 0) {
            return;
        }
        float columnWidth = (right - left) / columns;
        // Each bar is a quarter of the column, so the pair fills half of it around the column
        // center: seven columns over 700px give 25px bars.
        float barWidth = columnWidth / 4;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < columns; i++) {
            float center = left + columnWidth * (i + 0.5f);
            if (i < mXLabels.length && mXLabels[i] != null) {
                mPaint.setColor(getResources().getColor(R.color.view_text_light));
                canvas.drawText(mXLabels[i], center, bottom + textSize + dp(6), mPaint);
            }
            // Non-positive values are skipped, so a zero leaves a gap rather than a flat bar.
            if (i < mSbp.length && mSbp[i] > 0) {
                mPaint.setColor(getResources().getColor(R.color.view_sbp));
                canvas.drawRect(center - barWidth, bottom - (bottom - top) * mSbp[i] / max, center, bottom, mPaint);
            }
            if (i < mDbp.length && mDbp[i] > 0) {
                mPaint.setColor(getResources().getColor(R.color.view_dbp));
                canvas.drawRect(center, bottom - (bottom - top) * mDbp[i] / max, center + barWidth, bottom, mPaint);
            }
        }
    }
}
