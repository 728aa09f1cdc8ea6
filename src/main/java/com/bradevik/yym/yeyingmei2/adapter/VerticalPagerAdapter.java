/*
 * Feeds a fixed list of fragments to a pager: position n shows list element n, and the page count
 * is the list size. The list is held by reference, so changes to it must be followed by notifying
 * the adapter.
 */
package com.bradevik.yym.yeyingmei2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class VerticalPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public VerticalPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
