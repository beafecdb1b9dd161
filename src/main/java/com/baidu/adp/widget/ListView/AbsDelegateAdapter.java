/*
 * Per-type row renderer used by TypeAdapter. getView reuses the ViewHolder stored in a recycled
 * row's tag, or creates one through onCreateViewHolder, then passes the row to onFillViewHolder,
 * whose returned View is what the list shows.
 */
package com.baidu.adp.widget.ListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adp.BdUniqueId;

/**
 * BdTypeListView中一种类型的列表项的Adapter. 类型为typeId, 显示getType()等于typeId的数据.
 *
 * @param <T> 数据的类型
 * @param <V> 行的ViewHolder
 */
public abstract class AbsDelegateAdapter<T, V extends TypeAdapter.ViewHolder> {

    protected Context mContext;

    /**
     * 最近一次创建或填充的ViewHolder
     */
    protected V viewholder;

    private final BdUniqueId mType;

    public AbsDelegateAdapter(Context context, BdUniqueId typeId) {
        mContext = context;
        mType = typeId;
    }

    public BdUniqueId getType() {
        return mType;
    }

    /**
     * 创建一行的ViewHolder
     */
    protected abstract V onCreateViewHolder(ViewGroup parent);

    /**
     * 用data填充一行
     *
     * @return 这一行的View
     */
    protected abstract View onFillViewHolder(int position, View convertView, ViewGroup parent, T data, V holder);

    /**
     * 复用convertView的ViewHolder, 没有时创建新行, 然后填充
     */
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent, T data) {
        V holder = null;
        // The cast to V is unchecked; it relies on the list recycling rows only within one view
        // type, and TypeAdapter assigns one view type per delegate adapter.
        if (convertView != null && convertView.getTag() instanceof TypeAdapter.ViewHolder) {
            holder = (V) convertView.getTag();
        }
        if (holder == null) {
            holder = onCreateViewHolder(parent);
            convertView = holder.getView();
            // Storing the holder as the row's tag lets the next getView for this recycled row find
            // it.
            convertView.setTag(holder);
        }
        viewholder = holder;
        return onFillViewHolder(position, convertView, parent, data, holder);
    }
}
