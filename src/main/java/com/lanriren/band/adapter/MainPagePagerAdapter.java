/*
 * Feeds a ViewPager from the caller's fragment list. The list is kept by reference, so the caller
 * must not change it without the pager being told.
 */
package com.lanriren.band.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页和健康页的 ViewPager 适配器：按顺序显示给定的 Fragment。
 */
public class MainPagePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public MainPagePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws from List.get.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
