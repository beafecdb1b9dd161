/*
 * Holds the Context of the page this part of the screen belongs to.
 */
package com.baidu.adp.base;

import android.content.Context;

/**
 * 页面中一部分界面的控制器的基类(不是View), 持有所在页面的Context
 */
public class BdBaseView {

    protected Context mContext;

    public BdBaseView(Context context) {
        mContext = context;
    }
}
