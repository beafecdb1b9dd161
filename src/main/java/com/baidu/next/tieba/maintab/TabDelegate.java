/*
 * Builds one home tab's parts for the host: getTabItem caches the first non-null TabItem from
 * createTabItem, while createIndicator builds a fresh indicator on every call and remembers only
 * the latest in tabIndicator.
 */
package com.baidu.next.tieba.maintab;

import android.content.Context;

/**
 * 首页的一个 tab。子类在 2007002 消息到来时创建，并把自己 attach 到消息带的 TabDataHolder 上。
 */
public abstract class TabDelegate {
    protected FragmentTabIndicator tabIndicator;
    private TabItem tabItem;

    public abstract TabItem createTabItem();

    public abstract FragmentTabIndicator createTabIndicator(Context context);

    /**
     * 第一次调用时创建，之后返回同一个
     */
    public TabItem getTabItem() {
        if (tabItem == null) {
            tabItem = createTabItem();
        }
        return tabItem;
    }

    public FragmentTabIndicator createIndicator(Context context) {
        tabIndicator = createTabIndicator(context);
        return tabIndicator;
    }
}
