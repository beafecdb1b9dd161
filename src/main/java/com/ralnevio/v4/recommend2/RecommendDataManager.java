/*
 * Builds the four card adapters, registers them on one BdTypeListView, and owns the list of items
 * that view shows. The constructor runs setupAdapters, which fills the adapters list and stores
 * listView; addData and refresh rely on both. addData puts feed items at the head or tail of
 * dataList, flags every CardAdapter for refresh, and hands the same list back to the view. refresh
 * sets the flags again and asks the view's adapter to redraw.
 */
package com.ralnevio.v4.recommend2;

import android.content.Context;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.widget.ListView.AbsDelegateAdapter;
import com.baidu.adp.widget.ListView.BdListAdpter;
import com.baidu.adp.widget.ListView.BdTypeListView;
import com.baidu.adp.widget.ListView.IAdapterData;
import com.ralnevio.v4.feed.FeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理推介页列表的数据整理和分配
 */
public class RecommendDataManager {

    // 推介页卡片所属的adapter类
    private final List<AbsDelegateAdapter> adapters = new ArrayList<>();

    private TopicAdapter topicAdapter;
    private UserAdapter userAdapter;
    private ReplyWordAdapter wordAdapter;
    private ReplyMediaAdapter mediaAdapter;
    private BdTypeListView listView;

    // 列表显示的数据
    private final ArrayList<IAdapterData> dataList = new ArrayList<>();

    public RecommendDataManager(Context context, BdTypeListView container, BdUniqueId uniqueId) {
        setupAdapters(context, container, uniqueId);
    }

    /**
     * 信息流列表的 adapter 注册到 ListView 上，含初始化
     */
    private void setupAdapters(Context context, BdTypeListView listView, BdUniqueId uniqueId) {

        // Each adapter passes its own FeedItem type constant to the base constructor, so the four
        // cards are told apart by item type.
        topicAdapter = new TopicAdapter(context);
        userAdapter = new UserAdapter(context);
        mediaAdapter = new ReplyMediaAdapter(context);
        wordAdapter = new ReplyWordAdapter(context);
        // 设置唯一标识
        topicAdapter.setUniqueId(uniqueId);
        userAdapter.setUniqueId(uniqueId);
        mediaAdapter.setUniqueId(uniqueId);
        wordAdapter.setUniqueId(uniqueId);

        adapters.add(topicAdapter);
        adapters.add(userAdapter);
        adapters.add(mediaAdapter);
        adapters.add(wordAdapter);

        this.listView = listView;
        listView.addAdapters(adapters);

    }

    /**
     * 数据源添加数据
     * @param insertTop 指明数据插入位置
     */
    public void addData(boolean insertTop, List<FeedItem> items) {

        if (items != null) {
            if (insertTop) {
                // With insertTop the whole batch goes ahead of the existing items and keeps its
                // own order, e.g. [c] plus [a, b] gives [a, b, c]. A null batch is ignored, and
                // duplicates are not filtered.
                dataList.addAll(0, items);
            } else {
                dataList.addAll(items);
            }

            // When listView is null the items are still kept in dataList, but nothing is flagged
            // or redrawn.
            if (listView != null) {
                markNeedsRefresh();
                listView.setData(dataList);
            }
        }

    }

    /**
     * 刷新列表
     */
    public void refresh() {
        markNeedsRefresh();
        // Notifies only when the view's adapter is a BdListAdpter; otherwise only the flags are
        // set and nothing is redrawn here.
        if (this.listView.getAdapter() instanceof BdListAdpter) {
            ((BdListAdpter) this.listView.getAdapter()).notifyDataSetChanged();
        }
    }

    public void markNeedsRefresh() {
        // Only CardAdapter instances carry needsRefresh, so any other delegate adapter in the list
        // is skipped.
        for (AbsDelegateAdapter delegateAdapter : adapters) {
            if (delegateAdapter instanceof CardAdapter) {
                ((CardAdapter)delegateAdapter).needsRefresh = true;
            }
        }
    }

    /**
     * 获取列表数据
     */
    public List<IAdapterData> getDataList() {
        // Returns the live list, not a copy, so a caller's changes show in the view after the next
        // setData or refresh.
        return dataList;
    }

}
