/*
 * Drives the recommend section of a typed list view by building a tag-card adapter and a user-card
 * adapter, registering both with the list view, and keeping the card list the view shows.
 * updateData loads cards, replaceTopCard and appendCard patch single cards, and refresh forces a
 * redraw. Card clicks come back through callbacks set here, which forward change presses to
 * listeners the caller sets and turn tag taps into a tag-detail navigation.
 */
package com.ralnevio.v4.recommend;

import android.content.Context;
import android.view.View;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.adp.widget.ListView.AbsDelegateAdapter;
import com.baidu.adp.widget.ListView.BdListAdpter;
import com.baidu.adp.widget.ListView.BdTypeListView;
import com.baidu.adp.widget.ListView.IAdapterData;
import com.baidu.next.tieba.ActivityConfig.TagDetailActivityConfig;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.util.TiebaStatic;
import com.ralnevio.discover.model.DiscoverItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐部分的数据管理控制类，管理 Views、管理数据，包括刷新操作
 */

public class RecommendController {
    private RecommendTagAdapter tagAdapter;

    private RecommendUserAdapter userAdapter;

    private BdTypeListView listView;
    private final List<AbsDelegateAdapter> adapters = new ArrayList<AbsDelegateAdapter>();

    private final ArrayList<IAdapterData> data = new ArrayList<IAdapterData>();
    private RecommendTagChangeListener tagChangeListener;

    private RecommendUserChangeListener userChangeListener;


    public RecommendController(Context context, BdTypeListView listView, BdUniqueId bdUniqueId) {
        initAdapters(context, listView, bdUniqueId);
    }


    /**
     * The anonymous callbacks read userChangeListener and tagChangeListener only when a click
     * happens, so the listeners may be set after construction, and a click with none set does
     * nothing.
     */
    private void initAdapters(final Context context, BdTypeListView listView, BdUniqueId bdUniqueId) {
        tagAdapter = new RecommendTagAdapter(context);
        userAdapter = new RecommendUserAdapter(context);
        tagAdapter.setUniqueId(bdUniqueId);
        userAdapter.setUniqueId(bdUniqueId);
        adapters.add(tagAdapter);
        adapters.add(userAdapter);

        this.listView = listView;
        this.listView.addAdapters(adapters);

        userAdapter.setChangeUserListener(new RecommendUserAdapter.UserChangeClickListener() {
            @Override
            public void onChangeClick() {
                if (userChangeListener != null) {
                    userChangeListener.onUserChange();
                }
            }
        });

        userAdapter.setDataListener(new RecommendUserAdapter.UserDataListener() {

        });
        tagAdapter.setChangeTagListener(new RecommendTagAdapter.TagChangeClickListener() {
            @Override
            public void onChangeClick() {
                if (tagChangeListener != null) {
                    tagChangeListener.onTagChange();
                }
            }
        });

        tagAdapter.setTagItemClickListener(new RecommendTagAdapter.TagItemClickListener() {
            @Override
            public void onTagItemClick(View view, TagData tagData) {
                // Every tap is logged first. Navigation then needs a non-null tag whose id
                // StringUtils.isNull does not flag, and the detail screen is opened by sending its
                // config as a CustomMessage through MessageManager.
                TiebaStatic.log(new StatEvent("c11543").addParam("obj_locate", 1));
                if (tagData != null && !StringUtils.isNull(tagData.getTag_id())) {
                    TagDetailActivityConfig config = new TagDetailActivityConfig(context);
                    config.initConfig(tagData.getTag_id(), "FROM_DISCOVER_TAG_COMMEND");
                    MessageManager.getInstance().sendMessage(new CustomMessage(2002001, config));
                }
            }
        });
    }

    /**
     * Call only after a tag card has been filled, because the grid adapter is created by that
     * fill; the flag takes effect on the grid's next bind.
     */
    public void setTagsLoading(boolean loading) {
        tagAdapter.getTagGridAdapter().setAnimated(loading);
    }

    /**
     * Null or empty items return at once even when isRefresh is set, so the old cards stay.
     * Otherwise, with 3 cards held, 2 new items leave 2 on a refresh and 5 without one.
     */
    public void updateData(boolean isRefresh, List<DiscoverItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        if (isRefresh) {
            data.clear();
        }
        data.addAll(items);
        if (listView != null) {
            markAdaptersDirty();
            listView.setData(data);
        }
    }

    /**
     * Swaps card 0 for item and pushes its hot tags straight into the grid adapter, which redraws
     * only the grid. data must be non-empty and a tag card must already have been filled.
     */
    public void replaceTopCard(DiscoverItem item) {
        data.remove(0);
        data.add(0, item);
        tagAdapter.getTagGridAdapter().setTags(item.getHotTags());
    }

    /**
     * Replaces the last card rather than growing the list, then rebinds users with a null holder,
     * so bindUsers falls back to the user adapter's inherited viewholder field. data must be
     * non-empty.
     */
    public void appendCard(DiscoverItem item) {
        data.remove(data.size() - 1);
        data.add(item);
        userAdapter.bindUsers(item, null);
    }

    /**
     * The dirty flags are set in every case, but only a BdListAdpter adapter is notified.
     */
    public void refresh() {
        markAdaptersDirty();
        if (listView.getAdapter() instanceof BdListAdpter) {
            ((BdListAdpter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    public void markAdaptersDirty() {
        for (AbsDelegateAdapter adapter : adapters) {
            if (adapter instanceof RecommendAdapter) {
                ((RecommendAdapter) adapter).needsRefresh = true;
            }
        }
    }

    /**
     * Returns the live list itself, so edits through it change what the controller holds and shows
     * on the next setData or notify.
     */
    public List<IAdapterData> getData() {
        return data;
    }

    public void setUserChangeListener(RecommendUserChangeListener userChangeListener) {
        this.userChangeListener = userChangeListener;
    }

    public interface RecommendUserChangeListener {
        void onUserChange();
    }

    public void setTagChangeListener(RecommendTagChangeListener tagChangeListener) {
        this.tagChangeListener = tagChangeListener;
    }

    public interface RecommendTagChangeListener {
        void onTagChange();
    }
}
