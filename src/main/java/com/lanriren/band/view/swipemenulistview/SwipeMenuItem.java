/*
 * Plain holder for one menu entry's background, width, title, title size and color. The
 * constructor stores nothing, so any field left unset stays null or zero.
 */
package com.lanriren.band.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：背景、宽度（px）、标题、标题字号（sp）和颜色。
 */
public class SwipeMenuItem {
    private Drawable mBackground;
    /**
     * Read back by callers as is; nothing here checks or converts it.
     */
    private int mWidth;
    private String mTitle;
    private int mTitleSize;
    /**
     * A color int passed through unchanged; zero until set.
     */
    private int mTitleColor;

    public SwipeMenuItem(Context context) {
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }
}
