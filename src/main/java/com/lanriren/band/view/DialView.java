/*
 * Turns finger drags around the view center into discrete steps. Each move adds its angle change
 * to a running remainder; each full 30 degrees fires one forward or backward callback, and the
 * rest is kept for later moves. The same change is added to mRotation, which onDraw uses to rotate
 * twelve tick marks, so the ticks follow the finger.
 */
package com.lanriren.band.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanriren.band.R;

/**
 * 微调旋钮：手指绕中心转动，每顺时针转过一格回调 onRotateForward，每逆时针一格回调 onRotateBackward。
 */
public class DialView extends View {
    /** 一格的角度 */
    private static final float STEP_DEGREES = 30f;

    /**
     * Angle of the previous touch point, in degrees from -180 to 180.
     */
    private float mLastAngle;
    /** 未满一格的累计角度，顺时针为正 */
    private float mAccumulated;
    /** 旋钮当前转角，画刻度用 */
    private float mRotation;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRotationListener mOnRotationListener;

    public DialView(Context context) {
        this(context, null);
    }

    public DialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRotationListener(OnRotationListener listener) {
        mOnRotationListener = listener;
    }

    /**
     * 触点相对中心的角度（屏幕坐标，顺时针增大）
     */
    private float angleOf(MotionEvent event) {
        // With y growing downward, atan2 gives angles that increase clockwise: 0 points right and
        // 90 points down.
        return (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch resets the remainder but not mRotation, so the ticks keep their
                // position between drags.
                mLastAngle = angleOf(event);
                mAccumulated = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float angle = angleOf(event);
                float delta = angle - mLastAngle;
                // 跨过 ±180° 时取较短的一边
                if (delta > 180) {
                    // Moving from 170 to -170 gives -340, corrected here to +20, a small clockwise
                    // turn.
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                mLastAngle = angle;
                mRotation += delta;
                mAccumulated += delta;
                // A 75 degree move fires onRotateForward twice and leaves 15 in mAccumulated; the
                // loops let one fast move produce several steps.
                while (mAccumulated >= STEP_DEGREES) {
                    mAccumulated -= STEP_DEGREES;
                    if (mOnRotationListener != null) {
                        mOnRotationListener.onRotateForward();
                    }
                }
                while (mAccumulated <= -STEP_DEGREES) {
                    mAccumulated += STEP_DEGREES;
                    if (mOnRotationListener != null) {
                        mOnRotationListener.onRotateBackward();
                    }
                }
                invalidate();
                break;
        }
        // Returning true claims the gesture, so MOVE events keep arriving after DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 90% of the smaller half-size; a zero-size view draws nothing.
        float radius = Math.min(cx, cy) * 0.9f;
        if (radius <= 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.view_ring_bg));
        canvas.drawCircle(cx, cy, radius, mPaint);
        // 转动的刻度
        mPaint.setColor(getResources().getColor(R.color.view_ring));
        mPaint.setStrokeWidth(radius / 12f);
        canvas.save();
        canvas.rotate(mRotation, cx, cy);
        // 360 / 30 gives 12 ticks, each drawn at the top before the canvas turns one step.
        for (int i = 0; i < 360 / STEP_DEGREES; i++) {
            canvas.drawLine(cx, cy - radius, cx, cy - radius * 0.8f, mPaint);
            canvas.rotate(STEP_DEGREES, cx, cy);
        }
        canvas.restore();
    }

    public interface OnRotationListener {
        void onRotateForward();

        void onRotateBackward();
    }
}
