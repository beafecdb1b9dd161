/*
 * Runs a pull-to-refresh list fragment. onCreateView inflates the refresh layout, installs the
 * subclass adapter and wires the refresh, load-more and first-load listeners. The automatic first
 * refresh waits until the list is ready, its first-load event has fired and the fragment is
 * visible. Each load asks the subclass for a request for the current page. Its callback fills the
 * adapter, updates the empty view and footer, and advances the page counter.
 */
package com.baidu.next.tieba.widget;

import com.baidu.next.tieba.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.next.tieba.base.BaseFragment;

import java.util.List;

/**
 * 上下拉刷新界面
 */
public abstract class BaseRefreshFragment<T> extends BaseFragment {


    public interface DataCallback {
       void onSuccess(List result, boolean hasMore);
       void onError(Exception ex);
    }

    public interface DataRequest{
        void execute(DataCallback callback);
    }
    /**
     * Set by lazyload just before the automatic refresh, so later triggers skip it while this
     * stays true.
     */
    protected boolean loaded = false;
    protected boolean firstLoadDone = false;
    protected boolean listViewReady = false;
    private BaseListAdapter adapter;
    /**
     * Page the next request asks for; a first load resets it to 1 and each successful response
     * moves it on by one.
     */
    private int pageNum;
    protected View emptyView;
    protected boolean userVisible;
    protected RefreshListView refreshListView;
    protected boolean hasMore;

    protected boolean isManualLoad() {
        return false;
    }

    protected View createEmptyView() {
        return null;
    }

    protected void setPageNum(int pageNum){
        this.pageNum = pageNum;
    }


    protected void onListViewReady(RefreshListView refreshListView) {
        listViewReady = true;
        lazyload();
    }

    @Override
    protected void lazyload() {
        // The three callers here (view ready, first load fired, visibility hint) each retry, so
        // whichever condition is met last starts the single automatic refresh.
        if (!loaded && listViewReady && firstLoadDone && userVisible) {
            loaded = true;
            refreshData();
        }
    }

    protected void refreshData() {
        refreshListView.startRefresh();
        loadData(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            lazyload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unless a subclass opts into manual loading, the fragment marks itself visible at
        // creation, leaving only view readiness and the first-load event to wait for.
        if (!isManualLoad()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refresh_layout, container, false);

        refreshListView = (RefreshListView) view.findViewById(R.id.refresh_list_view);
        refreshListView.setOnRefreshListener(new RefreshListView.LoadListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    loadData(false);
                }
            }
        });
        if (!firstLoadDone) {
            refreshListView.setOnFirstLoadListener(new RefreshListView.FirstLoadListener() {
                @Override
                public void onFirstLoad() {
                    firstLoadDone = true;
                    lazyload();
                }
            });
        }
        adapter = createAdapter();
        refreshListView.getListView().setAdapter(adapter);
        emptyView = createEmptyView();
        if (emptyView != null) {
            refreshListView.setEmptyView(emptyView);
        }
        // Called after the adapter is installed, so any refresh it starts has an adapter to
        // receive the results.
        onListViewReady(refreshListView);
        return view;
    }

    public void loadData(boolean isFirst) {
        if (isFirst) {
            pageNum = 1;
        }
        DataRequest dataRequest = createRequest(pageNum);
        dataRequest.execute(new DataCallback() {
            @Override
            public void onSuccess(List result, boolean hasMore) {
                BaseRefreshFragment.this.hasMore = hasMore;
                // pageNum still holds the requested page here: page 1 replaces the adapter
                // contents, while page 2 and later append.
                adapter.addItems(result, pageNum > 1);
                boolean isEmpty = pageNum == 1 && result.size() == 0;
                refreshListView.updateEmptyView(isEmpty);
                if(isEmpty){
                    refreshListView.hideFooter();
                } else {
                    refreshListView.restoreFooter();
                    if (!hasMore) {
                        refreshListView.showNoMore();
                    } else {
                        refreshListView.showLoading();
                    }
                }

                // Advanced only on success, so after an error the same page is requested again on
                // the next load more.
                pageNum++;
            }

            @Override
            public void onError(Exception ex) {
                refreshListView.onLoadComplete();
                refreshListView.hideFooter();
            }
        });

    }

    protected abstract DataRequest createRequest(int pageNum);

    protected abstract BaseListAdapter<T> createAdapter();



}
