/*
 * Builds the group chat tab: a pull-to-refresh list of chat items, with a header that rotates
 * through recommended groups on a countdown. The owning fragment supplies items and
 * recommendations, then calls refreshList or setRecommendList. Each time the countdown finishes,
 * the header binds the next recommendation and restarts the timer. Refresh, load-more and
 * first-load all close their spinner through a delayed handler message, not when data arrives.
 * Placeholder views for the logged-out and no-group states are swapped in on request, and release
 * clears most held references.
 */
package com.baidu.next.tieba.im;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.im.data.ChatItem;
import com.baidu.next.tieba.im.data.GroupInfoItem;
import com.baidu.next.tieba.im.widget.CountdownCircleView;
import com.baidu.next.tieba.im.widget.GroupIconWidget;
import com.baidu.next.tieba.widget.PageHolderView;
import com.baidu.next.tieba.widget.RefreshSingleTypeListView;
import com.ralnevio.v4.chatlist.ChatListAdapter;

import java.util.ArrayList;

/**
 *
 * <p> 群聊TabView
 */
public class ChatTabView {
    private View rootView;
    private GroupChatFragment controller;
    private RefreshSingleTypeListView listView;
    private ChatListAdapter adapter;
    private boolean firstLoad = true;
    private ArrayList<ChatItem> items = new ArrayList<ChatItem>();
    private ArrayList<GroupInfoItem> recommendList = new ArrayList<GroupInfoItem>();
    /**
     * Static, so the rotation position is shared by every ChatTabView instance; it holds the index
     * of the recommendation to show on the next countdown finish.
     */
    private static int currentRecIndex = 1;
    private TextView titleView;
    private View headerView;
    private CountdownCircleView countdownView;
    private GroupIconWidget groupIconView;
    private TextView groupNameView;
    private TextView masterView;
    private TextView fansCountView;
    /**
     * Milliseconds the handler waits before closing the refresh or load spinner.
     */
    private final int refreshDelay = 1300;
    private PageHolderView notLoginHolder;//未登录占位符
    private PageHolderView noJoinHolder;//没有任何群聊占位符

    private String masterLabel;
    private String fansCountLabel;

    /**
     * The view tree is built before the labels are read; the labels are only used later, by
     * bindHeader.
     */
    public ChatTabView(GroupChatFragment controller) {
        this.controller = controller;
        initListView();
        masterLabel = this.controller.getString(R.string.group_master);
        fansCountLabel = this.controller.getString(R.string.group_fans_count);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Hands the current items to the adapter and restarts the header countdown, so every list
     * refresh also restarts the recommendation timer.
     */
    public void refreshList() {
        countdownView.start();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only stores the list; nothing changes on screen until refreshList.
     */
    public void setItems(ArrayList<ChatItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setHeaderClickListener(View.OnClickListener listener) {
        // Ignored once setRecommendList has dropped the header for an empty recommendation list.
        if(headerView != null)headerView.setOnClickListener(listener);
    }

    /**
     * Inflates the tab, attaches the adapter and wires the refresh, load-more and first-load
     * callbacks; the header is only inflated here and is attached to the list later, by
     * setRecommendList.
     */
    private void initListView() {
        rootView = LayoutInflater.from(controller.getContext()).inflate(R.layout.fragment_chat, null);
        listView = (RefreshSingleTypeListView) rootView.findViewById(R.id.chat_tab_listview);
        adapter = new ChatListAdapter(controller.getActivity().getApplicationContext());
        initHeaderView();
        listView.getListView().setAdapter(adapter);
        listView.setOnRefreshListener(new RefreshSingleTypeListView.LoadListener() {
            @Override
            public void onRefresh() {
                // Without a network connection the spinner closes at once and no reload is
                // requested.
                if (!BdUtilHelper.isNetOk()) {
                    listView.onLoadComplete();
                    return;
                }
                controller.reloadGroups();
                // The spinner closes after refreshDelay whether or not the reload has returned.
                handler.sendEmptyMessageDelayed(272, refreshDelay);
            }

            @Override
            public void onLoadMore() {
                // Only the first load-more just closes the spinner; every later one shows the
                // no-more state.
                if (firstLoad) {
                    handler.sendEmptyMessageDelayed(272, refreshDelay);
                    firstLoad = false;
                } else {
                    listView.showNoMore();
                }
            }
        });

        listView.setOnFirstLoadListener(new RefreshSingleTypeListView.FirstLoadListener() {

            @Override
            public void onFirstLoad() {//响应首次加载
                handler.sendEmptyMessageDelayed(272, refreshDelay);
            }
        });
        listView.removeFooter();
    }

    /**
     * Looks up the header's child views and installs the countdown callback and click listeners;
     * setRecommendList runs it again when it needs a header after one was dropped.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(controller.getContext()).inflate(R.layout.chattab_header_root, null);

        groupIconView = (GroupIconWidget)headerView.findViewById(R.id.group_icon_tv);
        groupNameView = (TextView)headerView.findViewById(R.id.group_name);
        masterView = (TextView)headerView.findViewById(R.id.group_master_tv);
        fansCountView = (TextView)headerView.findViewById(R.id.group_fans_count_tv);
        titleView= (TextView)headerView.findViewById(R.id.tv_title);
        titleView.setText(controller.getString(R.string.group_recommend));
        countdownView = (CountdownCircleView)headerView.findViewById(R.id.countdown_view);
        countdownView.setCallback(new CountdownCircleView.Callback() {
            @Override
            public void onFinish() {
                // With no recommendations left, the header is removed and the countdown is not
                // restarted.
                if(recommendList==null || recommendList.size() < 1){
                    if(listView != null && listView.getListView() != null){
                        listView.getListView().removeHeaderView(headerView);
                    }
                    return;
                }
                // Wraps to 0 when the list has shrunk below the stored index; for example, index 3
                // with a new list of 2 shows item 0.
                currentRecIndex = currentRecIndex < recommendList.size() ? currentRecIndex : 0;
                String name = recommendList.get(currentRecIndex).getGroupName();
                // A recommendation without a name stops the rotation, because this path does not
                // restart the countdown.
                if (StringUtils.isNull(name) || name.length() < 1) {
                    return;
                }
                bindHeader(currentRecIndex);
                countdownView.start();
                // Advances for the next finish: with 3 items, after setRecommendList shows item 0,
                // the order is 1, 2, 0, 1 and so on.
                currentRecIndex = (currentRecIndex + 1) % recommendList.size();
            }
        });

        setOnItemClickListener(controller.itemClickListener);
        setHeaderClickListener(controller.clickListener);
    }

    /**
     * Fills the header from the recommendation at position and tags the header with that item, so
     * the header click listener can read it. It returns early when the list is empty, the header
     * is gone or the name is empty, and the previous contents then stay on screen.
     */
    private void bindHeader(int position){
        if((recommendList != null && recommendList.size() < 1) || headerView == null){
            return;
        }

        String name = recommendList.get(position).getGroupName();
        if (StringUtils.isNull(name) || name.length() < 1){
            return;
        }
        // The icon letter is the first character, upper-cased when it is a letter: "tieba" shows
        // "T".
        char ch = name.charAt(0);
        if (Character.isLetter(ch)) {
            ch = Character.toUpperCase(ch);
        }
        headerView.setTag(recommendList.get(position));
        // The icon colour comes from summing the code point read at each char index, so a given
        // name always gets the same colour; "ab" gives 97 + 98 = 195.
        int codePoint = 0;
        for(int i = 0; i < name.length(); i++){
            codePoint += Character.codePointAt(name, i);
        }
        groupIconView.setColor(codePoint);
        groupIconView.setText(ch+"");
        groupNameView.setText(name);
        masterView.setText(String.format(masterLabel,
                recommendList.get(position).getMasterName()));
        // Negative fan counts are shown as 0.
        fansCountView.setText(String.format(fansCountLabel,
                (recommendList.get(position).getFansCount() < 0 ? 0 : recommendList.get(position).getFansCount()) + ""));
        String title = recommendList.get(position).getTitle();
        // A recommendation without a title keeps the title already shown, which starts as the
        // group_recommend string.
        if(!StringUtils.isNull(title)){
            titleView.setText(title);
        }
    }

    public void pauseCountdown(){
        if(countdownView != null){
            countdownView.stop();
        }
    }

    public void startCountdown(){
        if(countdownView != null){
            countdownView.start();
        }
    }
    /**
     * 设置推荐群聊数据
     */
    public void setRecommendList(ArrayList<GroupInfoItem> recommendList) {
        this.recommendList = recommendList;
        // For an empty or null list, the header is taken out of the list and dropped, so a later
        // non-empty list inflates it again.
        if(this.recommendList == null || this.recommendList.size() == 0){
            if(headerView != null && listView.getListView() != null && listView.getListView().getHeaderViewsCount() > 0){
                listView.getListView().removeHeaderView(headerView);
                headerView = null;
            }
            return;
        }

        // The header is attached only when the list has no header yet, so repeated calls do not
        // add it twice.
        if(listView.getListView().getHeaderViewsCount() == 0){
            if(headerView == null){
                initHeaderView();
            }
            listView.getListView().addHeaderView(headerView);
        }
        if(headerView != null){
            bindHeader(0);
            // Item 0 is shown now, so the next countdown finish shows item 1.
            currentRecIndex = 1;

            // A single recommendation has nothing to rotate to, so the countdown is stopped and
            // hidden.
            if(this.recommendList.size() == 1){
                countdownView.stop();
                countdownView.setVisibility(View.INVISIBLE);
            }else{
                countdownView.setVisibility(View.VISIBLE);
                countdownView.start();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Message 272 closes the list's loading spinner; the null check covers messages still queued
     * after release.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 272:
                    if (listView != null){
                        listView.onLoadComplete();
                    }
                    break;
            }
        }
    };

    public ChatListAdapter getAdapter(){
        return adapter;
    }

    /**
     * Stops the countdown and clears references; the other methods dereference these fields, so no
     * other method may be called afterwards.
     */
    public void release(){
        countdownView.stop();
        countdownView = null;
        recommendList = null;
        controller = null;
        listView = null;
        adapter = null;
        items = null;
        rootView = null;
        headerView = null;
        groupIconView = null;
    }

    /**
     * 设置未登录视图是否显示
     */
    public void setNotLoginVisible(boolean visible){
        // The placeholder is looked up lazily from the inflated layout on first use.
        if(notLoginHolder == null) {
            notLoginHolder = (PageHolderView) rootView.findViewById(R.id.not_login_holder);
        }
        // Shows either the list or the logged-out placeholder, never both.
        if(visible){
            listView.setVisibility(View.GONE);
            notLoginHolder.setVisibility(View.VISIBLE);
        }else{
            listView.setVisibility(View.VISIBLE);
            notLoginHolder.setVisibility(View.GONE);
        }
    }

    /**
     * 设置没有任何可参与群聊视图是否显示
     */
    public void setNoJoinVisible(boolean visible){
        if(visible){
            // The placeholder is built once, on first need, and reused afterwards.
            if(noJoinHolder == null) {
                noJoinHolder = new PageHolderView(controller.getContext());
                noJoinHolder.showText(controller.getResources().getString(R.string.no_join_group));
                noJoinHolder.centerStub(true);
                noJoinHolder.setMarginTop(BdUtilHelper.getDimens(controller.getContext(), R.dimen.ds240));
            }
            // It is added only when the list has no footer at all, which also keeps it from being
            // added twice.
            if(listView.getListView().getFooterViewsCount() == 0){
                listView.getListView().addFooterView(noJoinHolder);
            }
        }else{
            if(noJoinHolder != null){
                listView.getListView().removeFooterView(noJoinHolder);
            }
        }
    }
}
