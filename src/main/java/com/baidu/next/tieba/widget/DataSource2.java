package com.baidu.next.tieba.widget;

/**
 * 数据源方式二
 */
public interface DataSource2<T> {

    /**
     * 请求分页数据
     *
     * @param page    页码
     * @param adapter 列表适配器
     */
    void requestPage(int page, BaseListAdapter<T> adapter);

}
