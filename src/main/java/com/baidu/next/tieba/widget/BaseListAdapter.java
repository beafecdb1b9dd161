/*
 * Keeps an item list behind a ListView adapter. The list is created on the first add, and each
 * batch either replaces it or extends it. Every change calls notifyDataSetChanged so the view
 * redraws. Subclasses supply getView, and item ids are simply positions.
 */
package com.baidu.next.tieba.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;

    public List<T> getItems() {
        return items;
    }

    /**
     * With append false the old items are cleared first, so adding 3 items to 5 leaves 3, while
     * appending them leaves 8.
     */
    public void addItems(List<T> items, boolean append) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (!append) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(final T item, boolean append) {
        addItems(new ArrayList<T>() {{
            add(item);
        }}, append);
    }

    public void removeItem(T item) {
        if (items != null) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
