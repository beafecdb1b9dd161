/*
 * Positions fall in four consecutive ranges: headers, wrapped items, footers, then the optional
 * next-page view. getFixedView resolves a position to a FixedView or null, and each per-position
 * method branches on that result, shifting wrapped positions down by the header count. Fixed views
 * are returned as they are and reported with the header/footer view type. Each mutator calls
 * notifyDataSetChanged, and an observer registered on the wrapped adapter relays that adapter's
 * changes.
 */
package com.baidu.adp.widget.ListView;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * BdListView的Adapter: 依次是头部View, 被包装的Adapter的各项, 尾部View, 最后是下一页的View.
 * 被包装的Adapter的数据变化会转发给列表.
 */
public class BdListAdpter extends BaseAdapter {

    /**
     * 与AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER相同: 固定的View, 不参与复用
     */
    private static final int ITEM_VIEW_TYPE_HEADER_OR_FOOTER = -2;

    /**
     * Holds a header, footer or next-page view together with the item data and enabled state
     * reported for its position.
     */
    private static class FixedView {
        View view;
        Object data;
        boolean isSelectable;

        FixedView(View view, Object data, boolean isSelectable) {
            this.view = view;
            this.data = data;
            this.isSelectable = isSelectable;
        }
    }

    private final ArrayList<FixedView> mHeaders = new ArrayList<FixedView>();

    private final ArrayList<FixedView> mFooters = new ArrayList<FixedView>();

    private FixedView mNextPage = null;

    private ListAdapter mAdapter = null;

    /**
     * Relays the wrapped adapter's change and invalidate signals to observers of this adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the previous adapter first stops its later changes from reaching this
        // list.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        notifyDataSetChanged();
    }

    public void addHeaderView(View view, Object data, boolean isSelectable) {
        mHeaders.add(new FixedView(view, data, isSelectable));
        notifyDataSetChanged();
    }

    public boolean removeHeaderView(View view) {
        return removeFixedView(mHeaders, view);
    }

    public void addFooterView(View view, Object data, boolean isSelectable) {
        mFooters.add(new FixedView(view, data, isSelectable));
        notifyDataSetChanged();
    }

    public boolean removeFooterView(View view) {
        return removeFixedView(mFooters, view);
    }

    /**
     * 设置放在最后的下一页View, null表示没有
     */
    public void setNextPage(View view) {
        // The next-page row has no item data and is always enabled, so clicks on it reach
        // performItemClick.
        mNextPage = view != null ? new FixedView(view, null, true) : null;
        notifyDataSetChanged();
    }

    public int getHeadersCount() {
        return mHeaders.size();
    }

    public int getFootersCount() {
        return mFooters.size();
    }

    /**
     * Matches by reference and removes only the first occurrence; returns false without notifying
     * when the view is absent.
     */
    private boolean removeFixedView(ArrayList<FixedView> fixedViews, View view) {
        for (int i = 0; i < fixedViews.size(); i++) {
            if (fixedViews.get(i).view == view) {
                fixedViews.remove(i);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    private int getAdapterCount() {
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    /**
     * @return position处的固定View, 被包装的Adapter的项返回null
     */
    private FixedView getFixedView(int position) {
        if (position < mHeaders.size()) {
            return mHeaders.get(position);
        }
        // With 2 headers, 5 wrapped items, 1 footer and a next page: position 1 is header 1;
        // position 4 becomes 4-7=-3, a wrapped item; 7 becomes 0, the footer; 8 becomes 1, past
        // the footers, so the next-page view.
        position -= mHeaders.size() + getAdapterCount();
        if (position < 0) {
            return null;
        }
        if (position < mFooters.size()) {
            return mFooters.get(position);
        }
        return mNextPage;
    }

    @Override
    public int getCount() {
        // Sum of the four ranges; the next page counts as one row only when set.
        return mHeaders.size() + getAdapterCount() + mFooters.size() + (mNextPage != null ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        FixedView fixedView = getFixedView(position);
        if (fixedView != null) {
            return fixedView.data;
        }
        // For positions below getCount(), mAdapter is non-null here, because with no wrapped
        // adapter every such position resolves to a header or footer.
        return mAdapter.getItem(position - mHeaders.size());
    }

    @Override
    public long getItemId(int position) {
        if (getFixedView(position) != null) {
            // Fixed rows report id -1.
            return -1;
        }
        return mAdapter.getItemId(position - mHeaders.size());
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter != null && mAdapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        // Reports at least one type; fixed rows use ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which lies
        // outside this count.
        return mAdapter != null ? Math.max(1, mAdapter.getViewTypeCount()) : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (getFixedView(position) != null) {
            return ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }
        return mAdapter.getItemViewType(position - mHeaders.size());
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False if the wrapped adapter or any header or footer has a disabled item; the next-page
        // row is not checked because it is always enabled.
        if (mAdapter != null && !mAdapter.areAllItemsEnabled()) {
            return false;
        }
        for (FixedView fixedView : mHeaders) {
            if (!fixedView.isSelectable) {
                return false;
            }
        }
        for (FixedView fixedView : mFooters) {
            if (!fixedView.isSelectable) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        FixedView fixedView = getFixedView(position);
        if (fixedView != null) {
            return fixedView.isSelectable;
        }
        return mAdapter.isEnabled(position - mHeaders.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FixedView fixedView = getFixedView(position);
        if (fixedView != null) {
            return fixedView.view;
        }
        // convertView is passed on only for wrapped items; fixed rows get the header/footer view
        // type, which ListView does not recycle.
        return mAdapter.getView(position - mHeaders.size(), convertView, parent);
    }

    @Override
    public boolean isEmpty() {
        // Empty means no wrapped items, even when headers, footers or the next page are present.
        return getAdapterCount() == 0;
    }
}
