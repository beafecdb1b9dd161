/*
 * Owns the data list behind a BdTypeListView and the two delegate adapters that render it. The
 * constructor registers a media adapter and a word adapter, both sharing the caller's unique id.
 * setData appends or replaces FeedReplyItem entries and pushes the whole list to the view. refresh
 * re-notifies the existing adapter. Before either pushes, every registered adapter that is a
 * CardAdapter gets its needsRefresh flag set.
 */
package com.ralnevio.v4.route;

import android.content.Context;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.widget.ListView.AbsDelegateAdapter;
import com.baidu.adp.widget.ListView.BdListAdpter;
import com.baidu.adp.widget.ListView.BdTypeListView;
import com.baidu.adp.widget.ListView.IAdapterData;
import com.ralnevio.v4.recommend2.CardAdapter;
import com.ralnevio.v4.adapter.MediaReplyAdapter;
import com.ralnevio.v4.adapter.WordReplyAdapter;
import com.ralnevio.v4.model2.FeedReplyItem;

import java.util.ArrayList;
import java.util.List;

public class FeedListController {
    /**
     * Registration order is media first, then word; markAdaptersDirty walks this list.
     */
    private final List<AbsDelegateAdapter> adapters = new ArrayList<AbsDelegateAdapter>();
    /**
     * The single list that is handed to the view on every setData; getData returns this same list,
     * not a copy.
     */
    private final ArrayList<IAdapterData> data = new ArrayList();
    private WordReplyAdapter wordReplyAdapter;
    private MediaReplyAdapter mediaReplyAdapter;
    private BdTypeListView listView;

    public FeedListController(Context context, BdTypeListView listView, BdUniqueId uniqueId) {
        initAdapters(context, listView, uniqueId);
    }

    /**
     * The unique id is set on both adapters before they are registered. listView is stored before
     * addAdapters, so a null view fails here at construction.
     */
    private void initAdapters(Context context, BdTypeListView listView, BdUniqueId uniqueId) {
        mediaReplyAdapter = new MediaReplyAdapter(context);
        wordReplyAdapter = new WordReplyAdapter(context);
        mediaReplyAdapter.setUniqueId(uniqueId);
        wordReplyAdapter.setUniqueId(uniqueId);
        adapters.add(mediaReplyAdapter);
        adapters.add(wordReplyAdapter);
        this.listView = listView;
        listView.addAdapters(adapters);
    }

    /**
     * A null item list is ignored entirely, with not even a clear. Example: holding [x],
     * setData(false, [a, b]) gives [x, a, b], while setData(true, [a]) gives [a]; an empty
     * non-null list with clear=true empties the view.
     */
    public void setData(boolean clear, List<FeedReplyItem> item) {
        if (item != null) {
            if (clear) data.clear();
            data.addAll(item);
            if (listView != null) {
                // Flags are set before the new data is handed over, so every CardAdapter is
                // already dirty when it receives it.
                markAdaptersDirty();
                listView.setData(data);
            }
        }
    }

    /**
     * Sets the dirty flags even when the adapter is not a BdListAdpter; in that case nothing is
     * notified and only the flags change.
     */
    public void refresh() {
        markAdaptersDirty();
        if (listView.getAdapter() instanceof BdListAdpter)
            ((BdListAdpter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Adapters that are not CardAdapter instances are skipped, so only those adapters see
     * needsRefresh.
     */
    public void markAdaptersDirty() {
        for (AbsDelegateAdapter adapter : adapters)
            if (adapter instanceof CardAdapter) ((CardAdapter) adapter).needsRefresh = true;
    }

    /**
     * Changes made through the returned list reach the view only on the next setData or refresh.
     */
    public List<IAdapterData> getData() {
        return data;
    }
}
