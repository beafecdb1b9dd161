/*
 * Owns the two reply row adapters and the backing item list for a BdTypeListView. The constructor
 * creates both adapters, tags them with one BdUniqueId and registers them with the list;
 * afterwards setData, insertItem and refresh edit the shared list or flag the adapters, then hand
 * the list back to the view.
 */
package com.ralnevio.v4.reply;

import android.content.Context;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.widget.ListView.AbsDelegateAdapter;
import com.baidu.adp.widget.ListView.BdListAdpter;
import com.baidu.adp.widget.ListView.BdTypeListView;
import com.baidu.adp.widget.ListView.IAdapterData;
import com.ralnevio.v4.recommend2.CardAdapter;
import com.ralnevio.v4.topicreply.ReplyItem;

import java.util.ArrayList;
import java.util.List;

public class ReplyListManager {

    // Adapters
    private ReplyCardAdapter cardAdapter;
    private ReplyWordAdapter wordAdapter;

    // data

    private final List<AbsDelegateAdapter> adapters = new ArrayList<>();
    private final ArrayList<IAdapterData> data = new ArrayList<>();

    private BdTypeListView listView;

    public ReplyListManager(Context context, BdTypeListView newsListView, BdUniqueId bdUniqueId) {
        initAdapters(context, newsListView, bdUniqueId);
    }

    private void initAdapters(Context context, BdTypeListView newsListView, BdUniqueId bdUniqueId) {
        cardAdapter = new ReplyCardAdapter(context);
        wordAdapter = new ReplyWordAdapter(context);

        cardAdapter.setUniqueId(bdUniqueId);
        wordAdapter.setUniqueId(bdUniqueId);

        adapters.add(cardAdapter);
        adapters.add(wordAdapter);

        this.listView = newsListView;
        listView.addAdapters(adapters);
    }

    /**
     * 同步更新数据到ListView
     *
     * @param clear 是否需要清除原有数据
     */
    public void setData(boolean clear, List<ReplyItem> data) {
        // 不清除时空数据跳过
        if (!clear && (data == null || data.size() == 0))
            return;

        // 清空原来的数据
        if (clear)
            this.data.clear();

        // With clear set, empty input leaves the list empty.
        // Without clear, new items follow the existing ones.
        if (data != null)
            this.data.addAll(data);

        // The adapters are flagged before the list gets the data. Example: clear false, five items
        // held and three passed, so the view receives all eight.
        if (listView != null) {
            markAdaptersNeedRefresh();
            listView.setData(this.data);
        }
    }

    /**
     * 直接添加到列表最前面
     */
    public void insertItem(ReplyItem replyItem) {
        // Unlike setData this neither flags the adapters nor checks listView for null; the new
        // item becomes index 0 and earlier items shift down by one.
        if (replyItem != null) {
            data.add(0, replyItem);
            listView.setData(this.data);
        }
    }

    /**
     * 标记所有Adapter需要刷新并通知列表更新
     */
    public void refresh() {
        markAdaptersNeedRefresh();

        // Notification only happens when the list's adapter is a BdListAdpter; otherwise only the
        // flags change.
        if (listView.getAdapter() instanceof BdListAdpter) {
            ((BdListAdpter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    public void markAdaptersNeedRefresh() {
        for (AbsDelegateAdapter adapter : adapters) {
            // Only CardAdapter subclasses carry needsRefresh; both registered adapters are such
            // subclasses.
            if (adapter instanceof CardAdapter) {
                CardAdapter ra = (CardAdapter) adapter;
                ra.needsRefresh = true;
            }
        }
    }

    public List<IAdapterData> getData() {
        // Returns the live backing list, so edits by callers change what the next setData or
        // insertItem pushes to the view.
        return data;
    }
}
