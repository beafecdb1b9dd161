package com.baidu.next.tieba.maintab;

import android.support.v4.app.Fragment;

/**
 * 首页一个 tab 的内容。委托类只填 fragment、index、titleRes；
 * TabDataHolder.attach 再据此填出 content、type 和 text。
 */
public class TabItem {
    public Fragment fragment;
    public int index;
    public int titleRes;

    /**
     * tab 里显示的 fragment
     */
    public Fragment content;
    /**
     * tab 类型，按它切换 tab（FragmentTabHost.setCurrentTabByType）
     */
    public int type;
    public String text;
}
