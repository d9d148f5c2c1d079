/*
 * Turns a horizontal scroll view into a left drawer. On the first measure it sizes the wrapper's
 * first child to screen width minus a fixed dp margin and the second to full screen width. Scroll
 * x 0 then shows the menu, and scroll x mMenuWidth shows only content. Layout restores the
 * position from mIsOpen, and lifting the finger snaps to whichever end is nearer.
 */
package com.lanriren.band.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 左侧滑菜单：唯一的子控件是一个横向的容器，里面第一个是菜单，第二个是内容。
 * 内容占满屏宽，菜单宽为屏宽减去右边留出的一段；关闭时滚动到内容，打开时滚动到最左。
 */
public class SlidingMenu extends HorizontalScrollView {
    /** 菜单打开时内容露出的宽度（dp） */
    private static final int MENU_RIGHT_PADDING_DP = 80;

    private int mMenuWidth;
    /**
     * Set once the children are sized, so later measure passes keep the widths instead of
     * rewriting them.
     */
    private boolean mMeasured;
    private boolean mIsOpen;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mMeasured && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            if (wrapper.getChildCount() >= 2) {
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int rightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        MENU_RIGHT_PADDING_DP, getResources().getDisplayMetrics());
                // Example: 1080px wide at density 3 gives 240px padding and an 840px menu.
                mMenuWidth = screenWidth - rightPadding;
                View menu = wrapper.getChildAt(0);
                View content = wrapper.getChildAt(1);
                // Widths are written into the existing layout params before super.onMeasure, so
                // this same pass uses them.
                menu.getLayoutParams().width = mMenuWidth;
                content.getLayoutParams().width = screenWidth;
                mMeasured = true;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Jumps without animation; mIsOpen starts false, so the first layout shows the content
            // with the menu closed.
            scrollTo(mIsOpen ? 0 : mMenuWidth, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 拖过菜单一半就打开，否则关闭
            if (getScrollX() > mMenuWidth / 2) {
                closeMenu();
            } else {
                openMenu();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void openMenu() {
        smoothScrollTo(0, 0);
        // The flag flips at once, before the smooth scroll ends.
        mIsOpen = true;
    }

    public void closeMenu() {
        smoothScrollTo(mMenuWidth, 0);
        mIsOpen = false;
    }

    public void toggle() {
        if (mIsOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    public boolean isOpen() {
        return mIsOpen;
    }
}
