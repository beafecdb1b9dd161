package com.baidu.next.tieba.maintab;

import android.content.Context;

import java.util.ArrayList;

/**
 * 2007002 消息的数据：收集各个 TabDelegate，MainActivity 再用它们建立首页的 tab。
 */
public class TabDataHolder {
    private Context context;
    private ArrayList<TabDelegate> tabs = new ArrayList<TabDelegate>();
    private TabItem item;

    public TabDataHolder(Context context) {
        this.context = context;
    }

    /**
     * 加入一个 tab：content 为它的 fragment，type 为它的 index，text 为 titleRes 的文字。
     * 没有 TabItem 的委托不加入。
     */
    public void attach(TabDelegate delegate) {
        TabItem tabItem = delegate.getTabItem();
        if (tabItem == null) {
            return;
        }
        tabItem.content = tabItem.fragment;
        tabItem.type = tabItem.index;
        tabItem.text = context.getString(tabItem.titleRes);
        tabs.add(delegate);
        item = tabItem;
    }

    /**
     * @return 最近一次 attach 加入的 tab
     */
    public TabItem getItem() {
        return item;
    }

    public ArrayList<TabDelegate> getTabs() {
        return tabs;
    }
}
