/*
 * Feeds a list of fragments to a view pager, one page per entry; a null list gives zero pages.
 */
package com.ralnevio.v4.tagview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.baidu.next.tieba.base.BaseFragment;

import java.util.ArrayList;

public class TagPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;

    public TagPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        // The list is held by reference, so later changes to it show up in getItem and getCount.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

}
