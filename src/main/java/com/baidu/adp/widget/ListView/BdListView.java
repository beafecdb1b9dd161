/*
 * init installs the internal scroll listener and the BdListAdpter directly on ListView. The
 * overridden setAdapter, setOnScrollListener and header/footer methods then route into that
 * adapter and listener instead of ListView's own handling. The internal listener forwards each
 * callback to the client listener first, then, when scrolling becomes idle, checks for the bottom
 * and asks the hosting activity to preload.
 */
package com.baidu.adp.widget.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.adp.base.BdBaseFragmentActivity;

/**
 * 自己管理头部和尾部View的ListView: getAdapter()总是BdListAdpter.
 * 可以在最后放一个下一页项(BdIListPage), 滚动停在列表底部时通知OnScrollToBottomListener,
 * 停止滚动时让所在页面预加载(BdBaseFragmentActivity.onPreLoad).
 */
public class BdListView extends ListView {

    /**
     * 列表滚动到底部
     */
    public interface OnScrollToBottomListener {
        void onScrollToBottom();
    }

    private final BdListAdpter mBdListAdapter = new BdListAdpter();

    private BdIListPage mNextPage = null;

    private OnScrollToBottomListener mOnScrollToBottomListener = null;

    /**
     * Client listener; it receives each scroll callback forwarded by mInnerScrollListener.
     */
    private OnScrollListener mOnScrollListener = null;

    private final OnScrollListener mInnerScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(view, scrollState);
            }
            if (scrollState == SCROLL_STATE_IDLE) {
                // Bottom means the last visible position is the final row of the whole adapter,
                // which includes headers, footers and the next-page row; an empty list never
                // fires.
                if (mOnScrollToBottomListener != null && getCount() > 0
                        && getLastVisiblePosition() == getCount() - 1) {
                    mOnScrollToBottomListener.onScrollToBottom();
                }
                // Preload is requested on every idle state, at the bottom or not, but only when
                // getContext() itself is a BdBaseFragmentActivity.
                if (getContext() instanceof BdBaseFragmentActivity) {
                    ((BdBaseFragmentActivity<?>) getContext()).onPreLoad(BdListView.this);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    public BdListView(Context context) {
        super(context);
        init();
    }

    public BdListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BdListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The super methods are called here because the overrides below would store the listener
        // as the client one and wrap the internal adapter inside itself.
        super.setOnScrollListener(mInnerScrollListener);
        super.setAdapter(mBdListAdapter);
    }

    /**
     * adapter的各项显示在头部View和尾部View之间
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        mBdListAdapter.setAdapter(adapter);
        // 重新设置, 让列表按新的view type数量复用行
        super.setAdapter(mBdListAdapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Does not replace ListView's listener: mInnerScrollListener stays installed and forwards
        // to this one.
        mOnScrollListener = listener;
    }

    public void setOnSrollToBottomListener(OnScrollToBottomListener listener) {
        mOnScrollToBottomListener = listener;
    }

    /**
     * 设置列表最后的下一页项, null表示去掉
     */
    public void setNextPage(BdIListPage page) {
        mNextPage = page;
        // The page's cached view becomes the adapter's last row; getView() creates it on first
        // use.
        mBdListAdapter.setNextPage(page != null ? page.getView() : null);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        // Headers and footers are kept in BdListAdpter, not in ListView's own header list, so the
        // counts below also come from that adapter.
        mBdListAdapter.addHeaderView(v, data, isSelectable);
    }

    @Override
    public boolean removeHeaderView(View v) {
        return mBdListAdapter.removeHeaderView(v);
    }

    @Override
    public int getHeaderViewsCount() {
        return mBdListAdapter.getHeadersCount();
    }

    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        mBdListAdapter.addFooterView(v, data, isSelectable);
    }

    @Override
    public boolean removeFooterView(View v) {
        return mBdListAdapter.removeFooterView(v);
    }

    @Override
    public int getFooterViewsCount() {
        return mBdListAdapter.getFootersCount();
    }

    /**
     * 点击下一页项时交给它的onClick()
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Compares by identity with the cached page view; a match consumes the click and skips the
        // normal item click handling.
        if (mNextPage != null && view == mNextPage.getView()) {
            mNextPage.onClick();
            return true;
        }
        return super.performItemClick(view, position, id);
    }
}
