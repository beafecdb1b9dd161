/*
 * Passes a search-page fragment to the home screen: setSearchResult only forwards to
 * onFragmentReady, and the result caches what createFragment returns, calling it again only while
 * that is still null.
 */
package com.baidu.next.tieba.maintab;

import android.support.v4.app.Fragment;

/**
 * 首页向搜索模块（2016209）要搜索页 fragment 的回调
 */
public abstract class SearchFragmentCallback {

    public abstract void onFragmentReady(SearchFragmentResult result);

    public void setSearchResult(SearchFragmentResult result) {
        onFragmentReady(result);
    }

    /**
     * 搜索模块提供的 fragment，第一次 getFragment 时创建
     */
    public static abstract class SearchFragmentResult {
        private Fragment fragment;

        public abstract Fragment createFragment();

        public Fragment getFragment() {
            if (fragment == null) {
                fragment = createFragment();
            }
            return fragment;
        }
    }
}
