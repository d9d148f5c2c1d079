/*
 * Draws a circular progress ring: a full background circle with an arc on top that sweeps the
 * stored percentage of 360 degrees from 12 o'clock. setPercentage clamps the value and
 * invalidates, and onDraw sizes the ring to the largest centred square.
 */
package com.lanriren.band.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanriren.band.R;

/**
 * 固件升级的圆形进度：按百分比画弧，百分比限制在 0..100（调用方会传入 percent+1，可达 101）。
 * 百分比文字由旁边的 TextView 显示。
 */
public class ProgressCircle extends View {
    private int mPercentage;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();

    public ProgressCircle(Context context) {
        this(context, null);
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setPercentage(int percentage) {
        // The value is clamped when stored, so 101 is kept as 100 and -5 as 0.
        mPercentage = Math.max(0, Math.min(percentage, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The stroke is one fifteenth of the side, and the oval is inset by half a stroke so the
        // outer edge touches the square. A 150 px side gives a 10 px stroke and a 5 px inset.
        float stroke = size / 15f;
        mPaint.setStrokeWidth(stroke);
        mOval.set((getWidth() - size) / 2f + stroke / 2f, (getHeight() - size) / 2f + stroke / 2f,
                (getWidth() + size) / 2f - stroke / 2f, (getHeight() + size) / 2f - stroke / 2f);
        mPaint.setColor(getResources().getColor(R.color.view_ring_bg));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.view_ring));
        // Example: 25 percent sweeps 90 degrees, from 12 to 3 o'clock.
        canvas.drawArc(mOval, -90, mPercentage * 360f / 100f, false, mPaint);
    }
}
