/*
 * Shows a discover list with a search header, recommendation cards and an empty view, fed by a
 * DiscoverLoader whose results are routed by a load-type code. onCreate builds the loader and
 * registers two message listeners that onDestroy removes. onCreateView wires the views and shows a
 * loading overlay. The first load (type 0) is requested only once, and only after the list reports
 * its first load and the fragment is visible. Pull-to-refresh, refresh messages and the network
 * retry use type 1, tag swaps type 2 and user swaps type 3. Follow messages patch hot users in
 * place and set needsRefresh so that onResume redraws the adapter.
 */
package com.ralnevio.v4.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.widget.ListView.IAdapterData;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.base.BaseFragment;
import com.baidu.next.tieba.base.PageStayDuration;
import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.widget.RefreshListView;
import com.baidu.next.tieba.widget.ToastUtils;
import com.baidu.next.tieba.widget.search.SearchBar;
import com.ralnevio.v4.attach.LoadingView;
import com.ralnevio.discover.model.DiscoverItem;
import com.ralnevio.v4.recommend.RecommendController;
import com.ralnevio.discover.request.DiscoverLoader;

import java.util.List;

public class DiscoverFragment extends BaseFragment {

    private RefreshListView listView;
    private RecommendController adapter;
    private DiscoverLoader loader;

    private View contentView;
    private View headerView;
    private View emptyView;
    private SearchBar searchBar;

    /**
     * Set by the list's first-load callback; it gates both the initial load and refresh messages.
     */
    private boolean firstLoadDone;
    /**
     * Becomes true once type 0 has been requested, so later calls to loadIfVisible from lazyload
     * or onFirstLoad do nothing.
     */
    private boolean loadRequested;
    /**
     * Set by follow messages and cleared in onResume after the adapter is refreshed.
     */
    private boolean needsRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader must exist here because onCreateView's bindDataListeners attaches its
        // callback, and onCreate runs before onCreateView.
        loader = new DiscoverLoader();
        // The listener fields are initialized during construction, so they are non-null here;
        // onDestroy unregisters the same two objects.
        registerListener(refreshMessageListener);
        registerListener(followMessageListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_discover, container, false);

        // initViews must run first because both bind methods use the listView and adapter it
        // creates.
        initViews(contentView);
        bindRefreshListeners();
        bindDataListeners();

        // The overlay stays up until onData or onError calls hideLoadingView.
        showLoadingView(contentView);
        return contentView;
    }

    private void initViews(View view) {
        listView = (RefreshListView) view.findViewById(R.id.refresh_view);
        listView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停止滚动时，让部分露出的头部吸附到完全显示或完全隐藏
                if (scrollState == 0 && view.getFirstVisiblePosition() == 0) {
                    View child = listView.getListView().getChildAt(0);
                    child.measure(0, 0);
                    // top is the number of pixels of the header scrolled above the list's top
                    // edge. With a header height of 200, top 60 is under 100, so the list scrolls
                    // back to show the whole header; top 150 snaps past it.
                    int top = -child.getTop();
                    int height = child.getMeasuredHeight();
                    if (top > 0 && top < height) {
                        if (top < height / 2) {
                            view.smoothScrollToPositionFromTop(0, 0, 200);
                        } else {
                            // Position 1 is the first row after the header, and an offset of -1
                            // places it one pixel above the top, so the header is fully hidden.
                            view.smoothScrollToPositionFromTop(1, -1, 200);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        headerView = LayoutInflater.from(getContext()).inflate(R.layout.discover_header_layout, null);
        listView.addHeaderView(headerView);

        searchBar = (SearchBar) headerView.findViewById(R.id.search_bar);
        // The bar itself takes taps while its edit text is disabled, so a tap dispatches a message
        // instead of opening the keyboard.
        searchBar.setClickable(true);
        searchBar.setFocusableInTouchMode(true);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageManager.getInstance().dispatchResponsedMessage(
                        new CustomResponsedMessage<Object>(2016208, true));
            }
        });
        EditText editText = searchBar.getEditView();
        editText.setEnabled(false);
        editText.setHint(getResources().getString(R.string.discover_search_hint));

        // The adapter drives the inner list view and is given this fragment's unique id.
        adapter = new RecommendController(getContext(), listView.getListView(), getUniqueId());

        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.common_empty_view_layout, null);
        listView.setEmptyView(emptyView);
    }

    private void bindRefreshListeners() {
        listView.setOnRefreshListener(new RefreshListView.LoadListener() {

            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the whole list as type 1.
                loader.load(1);
            }

            @Override
            public void onLoadMore() {
            }
        });

        adapter.setUserChangeListener(new RecommendController.RecommendUserChangeListener() {
            @Override
            public void onUserChange() {
                // The result of a user swap, type 3, is appended as a card in onData.
                loader.load(3);
            }
        });

        adapter.setTagChangeListener(new RecommendController.RecommendTagChangeListener() {
            @Override
            public void onTagChange() {
                // The result of a tag swap, type 2, replaces the top card in onData.
                loader.load(2);
            }
        });
    }

    private void bindDataListeners() {
        listView.setOnFirstLoadListener(new RefreshListView.FirstLoadListener() {
            @Override
            public void onFirstLoad() {
                // The flag is set before the check so that loadIfVisible can pass once the
                // fragment is visible.
                firstLoadDone = true;
                loadIfVisible();
            }
        });

        loader.setListener(new DiscoverLoader.LoadListener() {
            @Override
            public void onData(int type, List<DiscoverItem> itemList) {

                hideLoadingView(contentView);
                // 0: 首次加载, 1: 刷新, 2: 换一批标签, 3: 换一批用户
                switch (type) {
                    case 0:
                    case 1:
                        // Types 0 and 1 end the pull indicator and pass the whole list to the
                        // adapter; only a refresh first calls setTagsLoading(true).
                        listView.onLoadComplete();
                        if(type == 1){
                            adapter.setTagsLoading(true);
                        }
                        adapter.updateData(true, itemList);
                        break;
                    case 2:
                        // Types 2 and 3 use only the first item; an empty result shows a toast and
                        // leaves the list unchanged.
                        if (itemList.size() > 0) {
                            adapter.setTagsLoading(true);
                            adapter.replaceTopCard(itemList.get(0));
                        } else {
                            ToastUtils.showToast(getContext(), getResources().getString(R.string.list_no_more));
                        }
                        break;
                    case 3:
                        if (itemList.size() > 0) {
                            adapter.setTagsLoading(true);
                            adapter.appendCard(itemList.get(0));
                        } else {
                            ToastUtils.showToast(getContext(), getResources().getString(R.string.list_no_more));
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError() {
                // Hides the overlay and stops the pull indicator before showing an error toast.
                hideLoadingView(contentView);
                listView.stopRefresh();

                ToastUtils.showToast(getContext(),
                        getResources().getString(R.string.data_load_error));
            }

            @Override
            public void onNetError() {
                // The network view's retry reloads as type 1, the same as a pull-to-refresh.
                showNetView(new LoadingView.RefreshListener() {

                    @Override
                    public void onRefresh() {
                        loader.load(1);
                    }
                });
                listView.stopRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is consumed here so that several follow changes made while paused cause one
        // adapter refresh.
        if (needsRefresh) {
            adapter.refresh();
            needsRefresh = false;
        }
    }

    private void loadIfVisible() {
        // This is called from both onFirstLoad and lazyload, so whichever of the two conditions
        // becomes true last triggers type 0.
        if (firstLoadDone && isVisible && !loadRequested) {
            loader.load(0);
            loadRequested = true;
        }
    }

    @Override
    protected void lazyload() {
        super.lazyload();
        // Covers the case where the list finished its first load before the fragment became
        // visible.
        loadIfVisible();
    }

    private CustomMessageListener refreshMessageListener = new CustomMessageListener(2007007) {

        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleRefreshMessage((CustomResponsedMessage<?>) responsedMessage);
        }

        public void handleRefreshMessage(CustomResponsedMessage<?> message) {
            // Null messages, null payloads and non-Boolean payloads are ignored; only true
            // triggers a refresh, and only while visible after the first load.
            if (message == null) {
                return;
            }
            if (message.getData() == null) {
                return;
            }
            if (!(message.getData() instanceof Boolean)) {
                return;
            }
            boolean forward = (boolean) message.getData();
            if (forward && isVisible && firstLoadDone) {
                loader.load(1);
            }
        }
    };

    private CustomMessageListener followMessageListener = new CustomMessageListener(2007009) {

        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleFollowMessage((CustomResponsedMessage<?>) responsedMessage);
        }

        public void handleFollowMessage(CustomResponsedMessage<?> message) {
            if (message == null) {
                return;
            }
            if (message.getData() == null) {
                return;
            }
            // needsRefresh is set even when no listed user matches.
            UserData user = (UserData) message.getData();
            needsRefresh = true;

            // 同步列表中热门用户的关注状态
            for (IAdapterData data : adapter.getData()) {
                if (data instanceof DiscoverItem && ((DiscoverItem) data).getHotUsers() != null) {
                    for (UserData userData : ((DiscoverItem) data).getHotUsers()) {
                        if (userData.getUser_id().equals(user.getUser_id())) {
                            userData.setIs_followed(user.getIs_followed());
                        }
                    }
                }
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registrations made in onCreate.
        unRegisterListener(refreshMessageListener);
        unRegisterListener(followMessageListener);
    }

    @Override
    public String getCurrentPageKey() {
        // Fixed page key handed to the base fragment.
        return "b007";
    }

    @Override
    public PageStayDuration getPageStayDurationItem() {
        return super.getPageStayDurationItem();
    }
}
