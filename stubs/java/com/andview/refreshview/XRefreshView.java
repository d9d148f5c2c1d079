/*
 * Stand-in for XRefreshView (com.andview.refreshview.XRefreshView), the pull-to-refresh container of the step,
 * sleep and blood-pressure pages. It wraps its content below a small progress header: pulling the content down
 * from its top far enough, or startRefresh(), shows the header and calls the listener's onRefresh();
 * stopRefresh() hides it again.
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class XRefreshView extends LinearLayout {

    /** 刷新中头部的高度 (dp)，下拉超过它松手即刷新 */
    private static final int HEADER_HEIGHT_DP = 48;

    private final ProgressBar mHeader;
    private final int mHeaderHeight;
    private final int mTouchSlop;

    private XRefreshViewListener mListener;
    private boolean mPullRefreshEnable = true;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownY;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderHeight = (int) (HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header is a bare ProgressBar, unlike XRefreshView's own header, which shows an arrow
        // and a status text.
        mHeader = new ProgressBar(context);
        mHeader.setVisibility(GONE);
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    /**
     * 显示刷新中的头部并回调 onRefresh()
     */
    public void startRefresh() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        showHeader(mHeaderHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * 结束刷新，收起头部
     */
    public void stopRefresh() {
        mRefreshing = false;
        mPulling = false;
        // The header vanishes at once here, whereas the library scrolls it back out of view with
        // an animation.
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean canPull = isEnabled() && mPullRefreshEnable && !mRefreshing;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (canPull && (mPulling || (dy > mTouchSlop && !contentCanScrollUp()))) {
                    mPulling = true;
                    showHeader((int) Math.max(0, dy / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (canPull && ev.getActionMasked() == MotionEvent.ACTION_UP
                            && mHeader.getLayoutParams().height >= mHeaderHeight) {
                        startRefresh();
                    } else if (!mRefreshing) {
                        mHeader.setVisibility(GONE);
                    }
                }
                break;
            default:
                break;
        }
        // 允许下拉时接住整个手势，内容不处理按下事件也能收到后续的移动
        return super.dispatchTouchEvent(ev) || canPull;
    }

    private void showHeader(int height) {
        mHeader.getLayoutParams().height = height;
        mHeader.setVisibility(VISIBLE);
        mHeader.requestLayout();
    }

    /**
     * 内容是否还能向上滚动（不在顶部时不触发下拉）
     */
    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 刷新回调
     */
    public interface XRefreshViewListener {

        void onRefresh();

        /**
         * This stub never calls onLoadMore, whereas the library calls it when the content is
         * pulled up at its end with loading more enabled.
         */
        void onLoadMore(boolean isSilence);
    }

    /**
     * 空实现的回调，按需覆写
     */
    public static class SimpleXRefreshListener implements XRefreshViewListener {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }
}
