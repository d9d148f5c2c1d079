/*
 * Draws a ring-shaped progress indicator: a full background circle in one colour, with an arc on
 * top in another. The ring is sized to the largest square that fits inside the padding and is
 * centred in that space. setProgress stores the raw value and invalidates, and onDraw turns it
 * into a sweep angle through getSweepAngle on every draw.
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
 * 圆环进度：进度以角度计，0..360（360 为整圈），从 12 点方向顺时针画。
 * setProgress 原样保存传入的值（动画按 getProgress()+1 递增直到超过目标），画的时候才限制在 0..360。
 */
public class InnerDonutsView extends View {
    /** 满圈的角度 */
    public static final int FULL_DEGREES = 360;

    private int mProgress;
    private int mRingColor;
    private int mRingBgColor;
    /** 环宽占控件边长的比例 */
    protected float mRingWidthRatio = 0.08f;

    private Paint mPaint;
    private RectF mOval = new RectF();

    public InnerDonutsView(Context context) {
        this(context, null);
    }

    public InnerDonutsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerDonutsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRingColor = getResources().getColor(R.color.view_ring);
        mRingBgColor = getResources().getColor(R.color.view_ring_bg);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * @param progress 角度，360 为整圈
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * 要画的弧的角度：进度限制在 0..360
     */
    int getSweepAngle() {
        // Example: a stored 400 draws a full circle and -20 draws nothing, while getProgress still
        // returns 400 or -20.
        return Math.max(0, Math.min(mProgress, FULL_DEGREES));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Zero or negative room after padding draws nothing.
        if (size <= 0) {
            return;
        }
        float ringWidth = size * mRingWidthRatio;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is centred on the oval, so the radius is pulled in by half the ring width.
        // With size 200 and ring 16 the radius is 92, and the outer edge lands exactly at 100.
        float radius = (size - ringWidth) / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setStrokeWidth(ringWidth);
        mPaint.setColor(mRingBgColor);
        canvas.drawArc(mOval, 0, FULL_DEGREES, false, mPaint);
        mPaint.setColor(mRingColor);
        // -90 degrees is 12 o'clock in Canvas angles, which grow clockwise.
        canvas.drawArc(mOval, -90, getSweepAngle(), false, mPaint);
    }
}
