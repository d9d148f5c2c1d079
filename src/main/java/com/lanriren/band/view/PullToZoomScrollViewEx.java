/*
 * Builds a vertical scroll view whose first child is a header frame, with the zoom view stacked
 * beneath the header view, followed by the content view. The setters swap children in place,
 * removing any earlier view in the same role. Each gesture's state is reset on the down in
 * onInterceptTouchEvent. While the view is scrolled to the top and the finger pulls down,
 * onTouchEvent raises the header's layout height and consumes those moves. On up or cancel the
 * height returns to mHeaderHeight, which setHeaderLayoutParams fixes or the first pull reads from
 * the measured header.
 */
package com.lanriren.band.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉放大头部的 ScrollView：头部由放大图（zoomView，在下）和头部内容（headerView，在上）叠成，其下是内容（scrollContentView）。
 * 滚动到顶后继续下拉，头部随之变高（放大图被拉大），松手后恢复原高度。
 */
public class PullToZoomScrollViewEx extends ScrollView {
    /** 手指移动距离与头部增高的比例 */
    private static final float FRICTION = 2.0f;

    private LinearLayout mRootContainer;
    private FrameLayout mHeaderContainer;
    private View mZoomView;
    private View mHeaderView;
    private View mContentView;

    /**
     * Resting header height in pixels; zero or less means unknown until the first pull reads the
     * measured height.
     */
    private int mHeaderHeight;
    private float mLastY;
    /**
     * True while a pull has made the header taller than its resting height; it keeps the zoom path
     * active even when the finger moves back up.
     */
    private boolean mIsZooming;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRootContainer, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        // 放大图在头部内容之下
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        mRootContainer.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设定头部的宽高
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        // A WRAP_CONTENT or MATCH_PARENT height is negative here, so the first pull replaces it
        // with the measured height.
        mHeaderHeight = layoutParams.height;
        mHeaderContainer.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Reset here because onTouchEvent does not see the down when a child takes it, and a stale
        // mIsZooming would carry into the next gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
            mIsZooming = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // Zoom only at the top; once zooming, upward moves also pass here, so the header
                // shrinks back before the content scrolls.
                if (getScrollY() == 0 && (dy > 0 || mIsZooming)) {
                    if (mHeaderHeight <= 0) {
                        mHeaderHeight = mHeaderContainer.getHeight();
                    }
                    ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
                    // Example: resting and current height 300, finger moves 30px down, giving 300
                    // + 30/2 = 315. A 1px move adds (int) 0.5 = 0, so it stays in normal
                    // scrolling.
                    int height = (lp.height > 0 ? lp.height : mHeaderContainer.getHeight()) + (int) (dy / FRICTION);
                    mIsZooming = height > mHeaderHeight;
                    // Clamp so pulling back up never makes the header smaller than its resting
                    // height; the last shrinking move lands exactly on it and ends zooming.
                    lp.height = Math.max(height, mHeaderHeight);
                    mHeaderContainer.setLayoutParams(lp);
                    if (mIsZooming) {
                        // Consuming the move keeps the ScrollView from also scrolling.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps back without animation and swallows the up, so the ScrollView does not
                // treat it as a fling or tap.
                if (mIsZooming) {
                    mIsZooming = false;
                    ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
                    lp.height = mHeaderHeight;
                    mHeaderContainer.setLayoutParams(lp);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
