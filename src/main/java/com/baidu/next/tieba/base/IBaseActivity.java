package com.baidu.next.tieba.base;

import com.baidu.adp.widget.ListView.BdListView;

import java.util.List;

/**
 * 页面的公共接口：页面停留统计用的页面 key 与来源链，列表预加载，资源释放。
 */
public interface IBaseActivity {

    /**
     * @return 当前页面的统计 key，没有时为 null
     */
    String getCurrentPageKey();

    /**
     * @return 打开当前页面时带入的来源 key 列表
     */
    List<String> getCurrentPageSourceKeyList();

    /**
     * @return 从当前页面打开下一个页面时传下去的来源 key 列表
     */
    List<String> getNextPageSourceKeyList();

    void onPreLoad(BdListView view);

    void releaseResouce();
}
