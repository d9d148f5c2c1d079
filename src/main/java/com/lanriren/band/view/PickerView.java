/*
 * Draws a vertical wheel of strings that wraps end to end. The selected item sits centred, and its
 * neighbours shrink and fade with distance. Touch moves shift mMoveLen, and each time it passes
 * half a row the selection steps by one and the offset is pulled back by a row. On release,
 * mSnapTask runs on a main-thread Handler and shrinks the offset until it is near zero, then
 * reports the selection. setData and setSelected change the selection without calling the
 * listener.
 */
package com.lanriren.band.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列、首尾相接的文字列表，居中的一项最大最亮即为选中项。
 * 拖动时按移过的行数改变选中项，松手后对齐到选中项再回调 onSelect。
 */
public class PickerView extends View {
    /** 同时显示的行数 */
    private static final int VISIBLE_ITEMS = 5;
    /** 松手后对齐动画每步的间隔（毫秒）和每步移动的比例 */
    private static final int SNAP_PERIOD = 10;
    /**
     * Each snap step removes 30% of the remaining offset, so 20 px becomes 14, 9.8, 6.9, 4.8, 3.4,
     * 2.4 and 1.6, then snaps to 0. That takes roughly 70 to 80 ms at 10 ms per step.
     */
    private static final float SNAP_STEP = 0.3f;

    private List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    /** 选中项偏离中心的距离（px），向下为正 */
    private float mMoveLen;
    /**
     * Y of the previous touch event, so each move adds only the change since the last event.
     */
    private float mLastY;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private onSelectListener mSelectListener;

    private final Runnable mSnapTask = new Runnable() {
        @Override
        public void run() {
            // Below 2 px the offset is zeroed and the selection reported; this is the only place
            // the listener is called.
            if (Math.abs(mMoveLen) < 2) {
                mMoveLen = 0;
                invalidate();
                performSelect();
                return;
            }
            mMoveLen -= mMoveLen * SNAP_STEP;
            invalidate();
            mHandler.postDelayed(this, SNAP_PERIOD);
        }
    };

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> data) {
        // The list is copied, so later changes by the caller do not affect the wheel.
        mDataList = new ArrayList<>(data);
        // Starts at the middle item: 5 items select index 2, and 4 items also select index 2.
        mCurrentSelected = mDataList.size() / 2;
        invalidate();
    }

    /**
     * 选中与 text 相同的一项（没有则不变）
     */
    public void setSelected(String text) {
        int index = mDataList.indexOf(text);
        if (index >= 0) {
            mCurrentSelected = index;
            mMoveLen = 0;
            invalidate();
        }
    }

    private void performSelect() {
        if (mSelectListener != null && !mDataList.isEmpty()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    private float getItemHeight() {
        // The height is split into five rows, so a 250 px view has 50 px rows.
        return (float) getHeight() / VISIBLE_ITEMS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused while there is nothing to show or the view has no height, because
        // row height would be zero.
        if (mDataList.isEmpty() || getHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any snap in progress, so the wheel does not move under the
                // finger and no stale selection is reported.
                mHandler.removeCallbacks(mSnapTask);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                float itemHeight = getItemHeight();
                int size = mDataList.size();
                // 下拉过半行：上一项到中间；上推过半行：下一项到中间（首尾相接）
                while (mMoveLen > itemHeight / 2) {
                    mCurrentSelected = (mCurrentSelected - 1 + size) % size;
                    mMoveLen -= itemHeight;
                }
                while (mMoveLen < -itemHeight / 2) {
                    mCurrentSelected = (mCurrentSelected + 1) % size;
                    mMoveLen += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snapping is posted on every release, so a lift always ends with the listener
                // being called, even with no movement.
                mHandler.post(mSnapTask);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDataList.isEmpty()) {
            return;
        }
        float itemHeight = getItemHeight();
        float maxTextSize = itemHeight * 0.6f;
        int size = mDataList.size();
        // Draws seven rows, one beyond each edge of the five visible ones, so text sliding in at
        // the top or bottom is already there while the wheel is offset.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            float y = getHeight() / 2f + mMoveLen + i * itemHeight;
            // 离中心越远字越小越淡
            float scale = Math.max(0f, 1f - Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
            mPaint.setTextSize(maxTextSize * (0.5f + 0.5f * scale));
            mPaint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
            // The double modulo keeps negative indexes in range: with selected 0, i = -2 and 5
            // items, ((-2 % 5) + 5) % 5 = 3.
            String text = mDataList.get(((mCurrentSelected + i) % size + size) % size);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Shifting by half of ascent plus descent centres the glyphs on y, instead of putting
            // the baseline there.
            canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    /**
     * 选中项改变（滚轮停下）时回调
     */
    public interface onSelectListener {
        void onSelect(String text);
    }
}
