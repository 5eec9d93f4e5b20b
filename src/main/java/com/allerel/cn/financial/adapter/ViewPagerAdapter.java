/*
 * Hands a ViewPager the fragments of a fixed list in order, with titles supplying the tab labels.
 * titles must have at least as many entries as fragments, or getPageTitle throws for the extra
 * pages.
 */
package com.allerel.cn.financial.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed fragment list; titles[i] is the TabLayout label of page i.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles is read by index with no bounds check.
        return titles[position];
    }
}
