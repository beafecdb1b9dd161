/*
 * Shows the chat room's history feed as a refreshable list whose rows are managed by a
 * ChatListController. Both pull-to-refresh and load-more ask the activity's controller to load
 * history for the activity's group id. The result comes back through onHistoryLoaded, which fills
 * the adapter and stops load-more when the page reports no more items. setActivity must be called
 * before any refresh fires, and release clears it again.
 */
package com.baidu.next.tieba.chatroom.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.chatroom.ChatRoomActivity;
import com.baidu.next.tieba.view.ListScrollHelper;
import com.baidu.next.tieba.widget.RefreshListView;
import com.ralnevio.v4.adapter3.ChatListController;
import com.ralnevio.v4.group.FeedList;

public class HistoryListView extends FrameLayout {
    private ChatListController historyAdapter;
    private RefreshListView refreshListView;
    private ListScrollHelper stateHelper;
    private ChatRoomActivity activity;

    private View historyTitleView;

    /**
     * Starts true and is only ever set to false, by disableLoadMore or by a last page in
     * onHistoryLoaded. After that, load-more shows the no-more footer instead of loading, while
     * refresh still loads.
     */
    private boolean hasMoreData = true;

    public HistoryListView(Context context) {
        super(context);
        initView();
    }

    public HistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_history_view, this);
        historyTitleView = findViewById(R.id.chat_room_history_title);
        historyTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏历史记录
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("gone_action"));
                showLoadingState();
            }
        });
        refreshListView = (RefreshListView) findViewById(R.id.chat_room_history_list);
        stateHelper = new ListScrollHelper(refreshListView.getListView());
        // Both callbacks dereference activity, so they must not fire before setActivity or after
        // release.
        refreshListView.setOnRefreshListener(new RefreshListView.LoadListener() {
            @Override
            public void onRefresh() {
                activity.getController().loadHistory(activity.getGroupId());
            }

            @Override
            public void onLoadMore() {
                if (hasMoreData) {
                    activity.getController().loadHistory(activity.getGroupId());
                } else {
                    refreshListView.showNoMore();
                }
            }
        });
        historyAdapter = new ChatListController(getContext(), refreshListView.getListView());
        refreshListView.getListView().addHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.history_header_view, null));
    }

    public void setActivity(ChatRoomActivity activity) {
        this.activity = activity;
    }

    public void setGroupOwnerId(String ownerId) {
        historyAdapter.setGroupOwnerId(ownerId);
    }

    /**
     * @param visibile 是否显示当前view
     *                 显示：加载最新
     *                 隐藏：维持状态
     */
    public void setVisible(boolean visibile) {
        // With no data yet, a refresh runs whether the view is being shown or hidden; with data
        // present, only showing it reloads, so setVisible(false) on a filled list changes nothing.
        if (historyAdapter.getData() == null || historyAdapter.getData().size() == 0) {
            refreshListView.onRefresh();
        } else {
            if (visibile) {
                refreshListView.onRefresh();
            }
        }
    }

    public void disableLoadMore() {
        refreshListView.showNoMore();
        hasMoreData = false;
    }

    public void onHistoryLoaded(FeedList feedList) {
        // The first-page flag passed to setData is true only when page info exists and current_pn
        // is 1; a null page passes false and leaves hasMoreData unchanged.
        historyAdapter.setData(feedList.getPage() != null && feedList.getPage().getCurrent_pn() == 1, feedList.getList());
        historyAdapter.notifyDataChanged();
        if (feedList.getPage() != null && !feedList.getPage().isHas_more()) {
            refreshListView.showNoMore();
            hasMoreData = false;
        }
    }

    /**
     * The loading, empty and release methods each pass a different fixed state code to
     * ListScrollHelper, always with 0 as the second argument.
     */
    public void showLoadingState() {
        stateHelper.notifyItemState(2, 0);
    }

    public void showEmptyState() {
        stateHelper.notifyItemState(3, 0);
    }

    public void release() {
        stateHelper.notifyItemState(4, 0);
        activity = null;
    }
}
