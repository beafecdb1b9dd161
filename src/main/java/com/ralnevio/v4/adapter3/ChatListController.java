/*
 * Builds a typed list with two delegate adapters and feeds it FeedItem rows. The constructor
 * registers both adapters with the list view, setData appends or replaces rows in one shared list
 * handed back to the view, and setGroupOwnerId forwards the owner id to both adapters.
 */
package com.ralnevio.v4.adapter3;

import android.content.Context;

import com.baidu.adp.widget.ListView.AbsDelegateAdapter;
import com.baidu.adp.widget.ListView.BdListAdpter;
import com.baidu.adp.widget.ListView.BdTypeListView;
import com.baidu.adp.widget.ListView.IAdapterData;
import com.ralnevio.v4.group.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class ChatListController {

    private ResourceAdapter groupAdapter;

    private ChatResourceAdapter resourceAdapter;

    private BdTypeListView mListView;

    private final List<AbsDelegateAdapter> adapters = new ArrayList<>();

    /**
     * Single backing list handed to the view on each setData; getData returns this same list, not
     * a copy.
     */
    private final ArrayList<IAdapterData> dataList = new ArrayList<>();

    public ChatListController(Context context, BdTypeListView bdTypeListView) {
        setup(context, bdTypeListView);
    }

    private void setup(Context context, BdTypeListView bdTypeListView) {
        groupAdapter = new ResourceAdapter(context);
        resourceAdapter = new ChatResourceAdapter(context);
        adapters.add(groupAdapter);
        adapters.add(resourceAdapter);
        mListView = bdTypeListView;
        mListView.addAdapters(adapters);
    }

    /**
     * z true replaces the rows, false appends them. A null or empty list returns at once, so even
     * a replace request leaves the old rows shown.
     */
    public void setData(boolean z, List<FeedItem> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (z) {
            dataList.clear();
        }
        dataList.addAll(list);
        if (mListView != null) {
            mListView.setData(dataList);
        }
    }

    public List<IAdapterData> getData() {
        return dataList;
    }

    public void notifyDataChanged() {
        // Only a BdListAdpter can be told to refresh; any other or missing adapter is skipped
        // silently.
        if (mListView == null || !(mListView.getAdapter() instanceof BdListAdpter)) {
            return;
        }
        ((BdListAdpter) mListView.getAdapter()).notifyDataSetChanged();
    }

    public void setGroupOwnerId(String str) {
        groupAdapter.setGroupOwnerId(str);
        resourceAdapter.setGroupOwnerId(str);
    }
}
