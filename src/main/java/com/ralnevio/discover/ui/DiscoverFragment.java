/*
 * Shows the recommendation feed in a pull-to-refresh list, fetching pages through
 * RecommendFeedLoader and holding them in RecommendDataManager. Load type 0 runs on first display
 * and on user change, 1 on pull-to-refresh and 2 on load-more; types 0 and 1 replace the list
 * while 2 appends. Five message listeners, registered in onCreate and removed in onDestroy, patch
 * items in place and set needRefresh, and the adapter redraws on the next onResume or user-info
 * message. onPause writes a trimmed copy of the list to the loader's cache.
 */
package com.ralnevio.discover.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.widget.ListView.IAdapterData;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.base.BaseFragment;
import com.baidu.next.tieba.base.PageStayDuration;
import com.baidu.next.tieba.data.feed.CommentData;
import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.view.ListScrollHelper;
import com.baidu.next.tieba.widget.RefreshListView;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.attach.LoadingView;
import com.ralnevio.v4.feed.FeedItem;
import com.ralnevio.v4.message.ContentPayload;
import com.ralnevio.v4.message.FeedPayload;
import com.ralnevio.v4.message.GroupPayload;
import com.ralnevio.v4.message.PersonPayload;
import com.ralnevio.v4.message.TopicPayload;
import com.ralnevio.v4.message.UserPayload;
import com.ralnevio.v4.paging.PageState;
import com.ralnevio.v4.recommend2.RecommendDataManager;
import com.ralnevio.v4.recommend3.RecommendFeedLoader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseFragment {
    /**
     * 是否有更多数据可以加载
     */
    private boolean hasMore = true;

    private RecommendFeedLoader presenter;
    private RecommendDataManager adapter;

    private View rootView;
    private RefreshListView listView;
    private ListScrollHelper statsHelper;


    /**
     * Reloads from scratch only when the message carries true and the list is empty, so a list
     * that already shows items is left alone.
     */
    private CustomMessageListener userFollowListener = new CustomMessageListener(2007007) {
        @Override
        public void onMessage(ResponsedMessage message) {
            handleMessage((CustomResponsedMessage) message);
        }

        public void handleMessage(CustomResponsedMessage<?> customResponsedMessage) {
            if (customResponsedMessage != null && customResponsedMessage.getData() != null && customResponsedMessage.getData() instanceof Boolean) {
                boolean needLoadData = (boolean) customResponsedMessage.getData();
                if (needLoadData && adapter != null && adapter.getDataList() != null && adapter.getDataList().size() <= 0) {
                    presenter.loadFeed(0);
                }
            }
        }
    };

    /**
     * Only marks the list stale; the redraw waits for onResume.
     */
    private CustomMessageListener refreshFlagListener = new CustomMessageListener(2007008) {
        @Override
        public void onMessage(ResponsedMessage message) {
            handleMessage((CustomResponsedMessage) message);
        }

        public void handleMessage(CustomResponsedMessage<?> customResponsedMessage) {
            needRefresh = true;
        }
    };

    /**
     * Unlike userUpdateListener, this applies the change and redraws at once.
     */
    private CustomMessageListener userInfoListener = new CustomMessageListener(2007010) {
        @Override
        public void onMessage(ResponsedMessage message) {
            handleMessage((CustomResponsedMessage) message);
        }

        public void handleMessage(CustomResponsedMessage<?> customResponsedMessage) {
            if (customResponsedMessage != null && customResponsedMessage.getData() != null) {
                updateUser(customResponsedMessage);
                refreshIfNeeded();
            }
        }
    };

    /**
     * Applies the change but leaves the redraw to onResume.
     */
    private CustomMessageListener userUpdateListener = new CustomMessageListener(2007009) {
        @Override
        public void onMessage(ResponsedMessage message) {
            handleMessage((CustomResponsedMessage) message);
        }

        public void handleMessage(CustomResponsedMessage<?> customResponsedMessage) {
            if (customResponsedMessage != null && customResponsedMessage.getData() != null) {
                updateUser(customResponsedMessage);
            }
        }
    };


    private CustomMessageListener replyActionListener = new CustomMessageListener(2016214) {
        @Override
        public void onMessage(ResponsedMessage message) {
            handleMessage((CustomResponsedMessage) message);
        }

        // Patches the first FeedItem whose reply id matches the payload's key field, choosing the
        // edit by payload class: GroupPayload sets action 1 and zan_num, PersonPayload sets action
        // 2 and cai_num, FeedPayload prepends a comment and adds one to comment_num, TopicPayload
        // removes the item, and ContentPayload adds one to forward_num. Only items with a non-null
        // reply are examined, and no redraw happens here.
        public void handleMessage(CustomResponsedMessage<?> customResponsedMessage) {
            if (customResponsedMessage != null && customResponsedMessage.getData() != null) {
                // This sets the fragment's field, because the local of the same name is declared
                // only on the next line; from there on the name means the local, which only
                // records that an item matched.
                needRefresh = true;
                boolean needRefresh = false;
                for (IAdapterData data : adapter.getDataList()) {
                    if (data instanceof FeedItem) {
                        if (((FeedItem) data).getReply() != null) {
                            if (customResponsedMessage.getData() instanceof GroupPayload) {
                                if (((FeedItem) data).getReply().getReply_id().equals(((GroupPayload) customResponsedMessage.getData()).getGroupName())) {
                                    ((FeedItem) data).getReply().setAction(1);
                                    ((FeedItem) data).getReply().setZan_num(((GroupPayload) customResponsedMessage.getData()).getGroupId());
                                    needRefresh = true;
                                }

                            }

                            if (customResponsedMessage.getData() instanceof PersonPayload) {
                                if (((FeedItem) data).getReply().getReply_id().equals(((PersonPayload) customResponsedMessage.getData()).getName())) {
                                    ((FeedItem) data).getReply().setAction(2);
                                    ((FeedItem) data).getReply().setCai_num(((PersonPayload) customResponsedMessage.getData()).getId());
                                    needRefresh = true;
                                }
                            }

                            if (customResponsedMessage.getData() instanceof FeedPayload) {
                                if (((FeedItem) data).getReply().getReply_id().equals(((FeedPayload) customResponsedMessage.getData()).getText())) {
                                    List<CommentData> comments = ((FeedItem) data).getReply().getComments();
                                    if (comments == null) {
                                        comments = new ArrayList<>();
                                    }
                                    // Index 0 puts the new comment at the front; a null comment
                                    // list is replaced by a new one first.
                                    comments.add(0, ((FeedPayload) customResponsedMessage.getData()).getFeed());
                                    ((FeedItem) data).getReply().setComments(comments);
                                    ((FeedItem) data).getReply().setComment_num(((FeedItem) data).getReply().getComment_num() + 1);
                                    needRefresh = true;
                                }
                            }

                            // A user match never sets the local flag, so every item by that user
                            // is updated rather than just the first.
                            if (customResponsedMessage.getData() instanceof UserPayload) {
                                if (((FeedItem) data).getUser() != null && ((FeedItem) data).getUser().getUser_id().equals(((UserPayload) customResponsedMessage.getData()).getUser().getUser_id())) {
                                    ((FeedItem) data).setUser(((UserPayload) customResponsedMessage.getData()).getUser());
                                }
                            }

                            if (customResponsedMessage.getData() instanceof TopicPayload) {
                                if (((FeedItem) data).getReply().getReply_id().equals(((TopicPayload) customResponsedMessage.getData()).getTopic())) {
                                    adapter.getDataList().remove(data);
                                    needRefresh = true;
                                }
                            }

                            if (customResponsedMessage.getData() instanceof ContentPayload) {
                                if (((FeedItem) data).getReply().getReply_id().equals(((ContentPayload) customResponsedMessage.getData()).getContent())) {
                                    ((FeedItem) data).getReply().setForward_num(((FeedItem) data).getReply().getForward_num() + 1);
                                    needRefresh = true;
                                }
                            }
                        }

                        // stop after the first matching item (the list may have been modified)
                        if (needRefresh) {
                            return;
                        }
                    }
                }
            }
        }
    };

    /**
     * Shared stale flag: message handlers set it and refreshIfNeeded clears it after redrawing.
     */
    private boolean needRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so setupListeners in onCreateView can attach its
        // callback.
        presenter = new RecommendFeedLoader();
        registerListener(userFollowListener);
        registerListener(refreshFlagListener);
        registerListener(userUpdateListener);
        registerListener(replyActionListener);
        registerListener(userInfoListener);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before setupListeners and setupFirstLoad because both use listView;
        // the loading view shown last is hidden by onResult or onLoadFailed.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(rootView);
        setupListeners();
        setupFirstLoad();
        showLoadingView(rootView);
        return rootView;
    }

    /**
     * The message data must be a UserData, or the cast fails. For example, an item by user 42 gets
     * the new UserData object, while a hot-user entry with id 42 only copies is_followed and keeps
     * its other fields.
     */
    private void updateUser(CustomResponsedMessage<?> customResponsedMessage) {
        UserData user = (UserData) customResponsedMessage.getData();
        needRefresh = true;
        for (IAdapterData data : adapter.getDataList()) {
            if (data instanceof FeedItem) {
                if (((FeedItem) data).getUser() != null && ((FeedItem) data).getUser().getUser_id().equals(user.getUser_id())) {
                    ((FeedItem) data).setUser(user);
                }

                if (((FeedItem) data).getHotUserData() != null && ((FeedItem) data).getHotUserData().getList() != null) {

                    for (UserData hotUser : ((FeedItem) data).getHotUserData().getList()) {
                        if (hotUser.getUser_id().equals(user.getUser_id())) {
                            hotUser.setIs_followed(user.getIs_followed());
                        }
                    }
                }
            }
        }
    }

    private void setupFirstLoad() {
        listView.setOnFirstLoadListener(new RefreshListView.FirstLoadListener() {
            @Override
            public void onFirstLoad() {
                presenter.loadFeed(0);
            }
        });
    }

    private void initViews(View root) {
        listView = (RefreshListView) root.findViewById(R.id.refresh_view);
        adapter = new RecommendDataManager(getContext(), listView.getListView(), getUniqueId());
        statsHelper = new ListScrollHelper(listView.getListView());
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshIfNeeded();
        statsHelper.notifyItemState(3, pageId);
    }

    /**
     * Redraws at most once, however many stale marks arrived since the last call.
     */
    private void refreshIfNeeded() {
        if (needRefresh) {
            adapter.refresh();
            needRefresh = false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        statsHelper.notifyItemState(2, pageId);
        saveState();
    }


    /**
     * presenter is null only before onCreate; once it is set, the list is cleared and reloaded as
     * a first load.
     */
    @Override
    protected void onUserChanged(boolean pre) {
        super.onUserChanged(pre);
        if (presenter != null) {
            adapter.getDataList().clear();
            presenter.loadFeed(0);
        }
    }

    private void setupListeners() {
        listView.setOnRefreshListener(new RefreshListView.LoadListener() {

            @Override
            public void onRefresh() {
                presenter.loadFeed(1);
            }

            @Override
            public void onLoadMore() {
                // Once a result reports no more pages, load-more shows the end marker instead of
                // requesting.
                if (hasMore) {
                    presenter.loadFeed(2);
                } else {
                    listView.showNoMore();
                }
            }
        });

        presenter.setListener(new RecommendFeedLoader.LoadCallback() {
            @Override
            public void onResult(int loadType, List<FeedItem> feedData, PageState pageState) {
                // The loading view is hidden on every result, including a null list.
                hideLoadingView(rootView);
                if (feedData != null) {
                    boolean isClear = false;
                    // Types 0 and 1 replace the list and end the pull-to-refresh animation, while
                    // type 2 appends. A null feedData leaves both the list and hasMore as they
                    // were.
                    if (loadType == 0 || loadType == 1) {
                        if(feedData.size()==0){
                        }
                        isClear = true;
                        listView.onLoadComplete();
                    }
                    hasMore = pageState.isHas_more();
                    listView.setHasMore(hasMore);
                    adapter.addData(isClear, feedData);
                }
            }

            @Override
            public void onLoadFailed() {
                // A failed load stops the refresh animation and shows a toast, leaving existing
                // items in place.
                hideLoadingView(rootView);
                listView.stopRefresh();
                ToastUtils.showToast(getContext(), getResources().getString(R.string.data_load_error));
            }

            @Override
            public void onOffline() {
                // The retry action in the offline view reloads as a refresh, type 1.
                showNetView(new LoadingView.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        presenter.loadFeed(1);
                    }
                });
                listView.stopRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same five listeners registered in onCreate.
        unRegisterListener(userFollowListener);
        unRegisterListener(refreshFlagListener);
        unRegisterListener(userUpdateListener);
        unRegisterListener(replyActionListener);
        unRegisterListener(userInfoListener);
        statsHelper.notifyItemState(4, pageId);
    }

    // caches up to 30 feed items (hot-user cards excluded) as JSON
    private void saveState() {
        // count tracks only items actually added, so hot-user cards don't use up the limit. With
        // 32 feed items of which two are hot-user cards, the other 30 are saved, and the check at
        // the top of the loop stops it on the pass after the 30th add. Gson then serializes the
        // collected items and the string goes to presenter.saveCache.
        List<FeedItem> items = new ArrayList<>();
        int count = 0;
        for (IAdapterData data : adapter.getDataList()) {
            if (count == 30) {
                break;
            }
            if (data instanceof FeedItem) {
                if (((FeedItem) data).getHotUserData() == null) {
                    items.add(((FeedItem) data));
                    count++;
                }
            }
        }
        String json = new Gson().toJson(items);
        presenter.saveCache(json);
    }

    private boolean enabled = true;
    private boolean shown = false;

    private int pageId = -1;
    private int lastPageId = -1;

    @Override
    public String getCurrentPageKey() {
        return "b001";
    }

    @Override
    public PageStayDuration getPageStayDurationItem() {
        return super.getPageStayDurationItem();
    }

}
