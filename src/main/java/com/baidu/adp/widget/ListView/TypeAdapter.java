/*
 * Delegate adapters are kept in insertion order. An item's view type is the index of the first
 * adapter whose type is the same BdUniqueId object as the item's, and getView passes the position
 * and item to that adapter. Data is a caller-owned list held by reference.
 */
package com.baidu.adp.widget.ListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种类型列表项的Adapter: 每项交给类型与IAdapterData.getType()相同的AbsDelegateAdapter显示,
 * 每个AbsDelegateAdapter是一种view type.
 */
public class TypeAdapter extends BaseAdapter {

    /**
     * 一行的View及其子View. 行View的tag就是它的ViewHolder.
     */
    public static class ViewHolder {

        private final View mView;

        public ViewHolder(View view) {
            mView = view;
        }

        public View getView() {
            return mView;
        }
    }

    /**
     * Order matters: each adapter's index is its view type, and adding adapters changes the count
     * the list must be reset with.
     */
    private final List<AbsDelegateAdapter> mAdapters = new ArrayList<AbsDelegateAdapter>();

    private List<IAdapterData> mData = new ArrayList<IAdapterData>();

    public void addAdapters(List<? extends AbsDelegateAdapter> adapters) {
        if (adapters != null) {
            mAdapters.addAll(adapters);
            notifyDataSetChanged();
        }
    }

    /**
     * 显示data; 列表直接使用这个List对象, 之后对它的修改在notifyDataSetChanged()后显示
     */
    @SuppressWarnings("unchecked")
    public void setData(List<? extends IAdapterData> data) {
        // The unchecked cast stores the caller's list itself; null becomes a new empty list so
        // getCount never fails on null.
        mData = data != null ? (List<IAdapterData>) data : new ArrayList<IAdapterData>();
        notifyDataSetChanged();
    }

    public List<IAdapterData> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // At least one type even with no adapters, since ListView requires a view type count of
        // one or more.
        return Math.max(1, mAdapters.size());
    }

    /**
     * @return 显示这一项的AbsDelegateAdapter的序号; 没有对应的Adapter时为IGNORE_ITEM_VIEW_TYPE
     */
    @Override
    public int getItemViewType(int position) {
        IAdapterData item = mData.get(position);
        if (item != null) {
            for (int i = 0; i < mAdapters.size(); i++) {
                // Reference equality on BdUniqueId; if two adapters share a type, the first wins.
                // A null item or an unmatched type falls through to IGNORE_ITEM_VIEW_TYPE.
                if (mAdapters.get(i).getType() == item.getType()) {
                    return i;
                }
            }
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == IGNORE_ITEM_VIEW_TYPE) {
            // Unmatched items get an empty placeholder View, and their ignore type keeps the list
            // from recycling it.
            return new View(parent.getContext());
        }
        return mAdapters.get(type).getView(position, convertView, parent, mData.get(position));
    }
}
