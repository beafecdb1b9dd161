/*
 * Next-page row whose View is created once and cached, so BdListView can match a clicked row
 * against getView() by identity and forward the click to onClick.
 */
package com.baidu.adp.widget.ListView;

import android.view.View;

/**
 * BdListView底部的"下一页"项(例如加载更多)
 */
public abstract class BdIListPage {

    private View mView = null;

    /**
     * 创建这一项的View
     */
    public abstract View createView();

    /**
     * 这一项被点击
     */
    public abstract void onClick();

    /**
     * @return 这一项的View, 第一次调用时createView()
     */
    public View getView() {
        if (mView == null) {
            mView = createView();
        }
        return mView;
    }
}
