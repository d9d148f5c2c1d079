/*
 * Holds a list of SwipeMenuItem in insertion order; getMenuItems returns that same list, so
 * changes to it change the menu.
 */
package com.lanriren.band.view.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：按添加顺序从左到右排列的菜单项。
 */
public class SwipeMenu {
    private Context mContext;
    private List<SwipeMenuItem> mMenuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mMenuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mMenuItems;
    }
}
