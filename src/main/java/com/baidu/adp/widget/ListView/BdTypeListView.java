/*
 * Installs one TypeAdapter as the wrapped adapter of BdListView at construction. Delegate adapters
 * and data go to that TypeAdapter, so typed rows appear between the list's headers and footers.
 */
package com.baidu.adp.widget.ListView;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * 显示多种类型数据的BdListView: 每种数据由一个AbsDelegateAdapter显示.
 */
public class BdTypeListView extends BdListView {

    private final TypeAdapter mTypeAdapter = new TypeAdapter();

    public BdTypeListView(Context context) {
        super(context);
        setAdapter(mTypeAdapter);
    }

    public BdTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mTypeAdapter);
    }

    public BdTypeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAdapter(mTypeAdapter);
    }

    public void addAdapters(List<? extends AbsDelegateAdapter> adapters) {
        mTypeAdapter.addAdapters(adapters);
        // view type的数量变了, 重新设置Adapter
        setAdapter(mTypeAdapter);
    }

    /**
     * 显示data; 列表直接使用这个List对象
     */
    public void setData(List<? extends IAdapterData> data) {
        // Only notifies a data change; unlike addAdapters, the view type count stays the same, so
        // no adapter reset is needed.
        mTypeAdapter.setData(data);
    }

    public List<IAdapterData> getData() {
        return mTypeAdapter.getData();
    }
}
