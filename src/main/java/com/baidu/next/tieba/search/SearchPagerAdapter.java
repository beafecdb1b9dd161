/*
 * Supplies the three search pages for one keyword: placeholders when the keyword is null,
 * otherwise SearchResultFragment instances with the page index as search type.
 */
package com.baidu.next.tieba.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    private String keyword;

    private long creationTime = 0;

    public SearchPagerAdapter(FragmentManager fm, String keyword) {
        super(fm);

        this.keyword = keyword;
        this.creationTime = System.currentTimeMillis();
    }

    @Override
    public Fragment getItem(int i) {
        if (keyword == null) {
            return new HolderFragment();
        }

        SearchResultFragment fragment = SearchResultFragment.newInstance(keyword, i);

        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {

        // Ids are offset by this adapter's creation time, so pages from an earlier adapter get
        // different ids and FragmentPagerAdapter does not reuse their cached fragments.
        return creationTime + position;
    }
}
