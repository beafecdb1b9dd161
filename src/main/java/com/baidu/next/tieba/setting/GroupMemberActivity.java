/*
 * Shows a group's members in a paged grid, with a local nickname search and two modes chosen by
 * intent extras. Pages arrive through GroupMemberLoader's callback and are wrapped as type-1
 * GroupMemberItems. They are appended to members, which backs the adapter. Scrolling to the end
 * requests page + 1 while the hasMore value is nonzero and no load is running. In normal mode a
 * tap opens the member's home page, and a group master sees a mute button. In delete mode a tap
 * opens the mute screen for that member. Search shows a filtered copy of members, and clear
 * restores the full list.
 */
package com.baidu.next.tieba.setting;

import com.baidu.next.tieba.R;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.ActivityConfig.GroupMemberActivityConfig;
import com.baidu.next.tieba.ActivityConfig.GroupMemberMuteActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.setting.data.GroupMemberData;
import com.baidu.next.tieba.setting.data.GroupMemberItem;
import com.baidu.next.tieba.widget.BdGridView;
import com.baidu.next.tieba.widget.NavigationBar;
import com.baidu.next.tieba.widget.search.SearchBar;
import com.ralnevio.v4.groupinfo.GroupMemberLoader;
import com.ralnevio.v4.groupmember.GroupMemberAdapter;

import java.util.ArrayList;

public class GroupMemberActivity extends BaseActivity<GroupMemberActivity> implements SearchBar.OnSubmitListener, SearchBar.OnClearListener {
    private NavigationBar navigationBar;
    private BdGridView memberGrid;
    private Button muteButton;
    /**
     * Delete mode, taken from the "is_from_delete" extra; it decides the tap action, the adapter
     * mode and the mute button's visibility.
     */
    private boolean isFromDelete = false;
    private boolean isMaster = false;
    private String groupId;
    private ArrayList<GroupMemberItem> members = new ArrayList<GroupMemberItem>();
    private GroupMemberAdapter memberAdapter;
    private GroupMemberLoader memberLoader;

    /**
     * Number of the last page received, used as the base for the next request.
     */
    private int page = 1;
    /**
     * Holds the response's hasMore value; zero stops further page requests.
     */
    private int pageCount = 0;
    /**
     * Guards against a second page request while one is in flight; both callbacks reset it.
     */
    private boolean isLoadingMore = false;
    private SearchBar searchBar;
    private GroupMemberLoader.GroupMemberCallback memberListener = new GroupMemberLoader.GroupMemberCallback() {
        @Override
        public void onGroupMember(GroupMemberData memberListData) {
            // Cleared even for an empty response, so the next scroll to the end can retry.
            isLoadingMore = false;
            if (memberListData != null && memberListData.getMembers() != null) {
                page = memberListData.getCurrentPn();
                pageCount = memberListData.getHasMore();
                if (members == null) {
                    members = new ArrayList<GroupMemberItem>();
                }
                // Only the first page sets the title with the total member count.
                if (page == 1) {
                    navigationBar.setTitleText(String.format(getString(R.string.title_group_member), memberListData.getMemberNum()));
                }
                // Items are appended, never replaced, so the list grows page by page. If a page
                // arrives during a search, setItems below replaces the filtered view with the full
                // list.
                for (int i = 0; i < memberListData.getMembers().size(); i++) {
                    GroupMemberItem item = new GroupMemberItem();
                    item.setUser(memberListData.getMembers().get(i));
                    item.setType(1);
                    members.add(item);
                }
                if (memberAdapter != null) {
                    memberAdapter.setItems(members);
                    memberAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure() {
            // Only the flag is reset; the list is kept and the next scroll to the end asks for the
            // same page again.
            isLoadingMore = false;
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the mode and the button's visibility change; no request is made, so the members
        // already loaded stay on screen.
        isFromDelete = intent.getBooleanExtra("is_from_delete", false);
        groupId = intent.getStringExtra("group_id");
        isMaster = intent.getBooleanExtra("is_master", false);
        if (isMaster && !isFromDelete) {
            muteButton.setVisibility(View.VISIBLE);
        } else {
            muteButton.setVisibility(View.GONE);
        }

        memberAdapter.setDeleteMode(isFromDelete);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are read before initViews because it uses isMaster and isFromDelete for the
        // mute button and the adapter mode.
        isFromDelete = getIntent().getBooleanExtra("is_from_delete", false);
        groupId = getIntent().getStringExtra("group_id");
        isMaster = getIntent().getBooleanExtra("is_master", false);

        setContentView(R.layout.group_member_activity);
        initViews();
        loadMembers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // memberLoader is created in loadMembers, which onCreate always calls.
        memberLoader.unregister();
    }

    private void loadMembers() {
        memberLoader = new GroupMemberLoader();
        memberLoader.setCallback(memberListener);
        // With no group id nothing is requested, so the grid stays empty and the title is never
        // set.
        if (!StringUtils.isNull(groupId)) {
            memberLoader.requestGroupMembers(groupId, 1);
        }
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.view_navigation_bar);
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        memberGrid = (BdGridView) findViewById(R.id.member_all_grid);

        navigationBar.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        navigationBar.getBackImageView().setImageResource(R.drawable.nav_back_black_selector);

        muteButton = navigationBar.addTextButton(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, getResources().getString(R.string.mute));
        muteButton.setBackgroundDrawable(null);
        muteButton.setTextColor(getResources().getColor(R.color.color_f62792));
        // ds30 is read in pixels and converted to dip before it is given to setTextSize.
        muteButton.setTextSize(BdUtilHelper.px2dip(this, BdUtilHelper.getDimens(this, R.dimen.ds30)));
        muteButton.setOnClickListener(this);
        // Only a group master in normal mode sees the mute button.
        if (isMaster && !isFromDelete) {
            muteButton.setVisibility(View.VISIBLE);
        } else {
            muteButton.setVisibility(View.GONE);
        }

        searchBar.getEditView().setHint(getString(R.string.search_group_member));
        searchBar.getEditView().setHintTextColor(Color.parseColor("#999999"));
        searchBar.setOnSubmitListener(this);
        searchBar.setOnClearListener(this);

        memberAdapter = new GroupMemberAdapter(getApplicationContext());
        memberAdapter.setDeleteMode(isFromDelete);
        memberGrid.setAdapter(memberAdapter);

        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAt indexes the adapter's current items, which may be search results
                // rather than the full list.
                if (isFromDelete) {
                    if ((memberAdapter.getItemAt(position) != null)
                            && (memberAdapter.getItemAt(position).getUser() != null)) {
                        UserData user = memberAdapter.getItemAt(position).getUser();
                        MessageManager.getInstance().sendMessage(new CustomMessage(2002001,
                                new GroupMemberMuteActivityConfig(GroupMemberActivity.this,
                                        groupId, user.getUser_id())));
                    }
                } else {
                    if ((memberAdapter.getItemAt(position) != null)
                            && (memberAdapter.getItemAt(position).getUser() != null)) {
                        UserData user = memberAdapter.getItemAt(position).getUser();
                        // A tap on the current account opens the user's own home page without name
                        // arguments.
                        boolean isJumpSelf = (memberAdapter.getItemAt(position).getUser().getUser_id()
                                == BaseApplication.getCurrentAccount());
                        if (isJumpSelf) {
                            MessageManager.getInstance().sendMessage(new CustomMessage(2002001,
                                    new PersonHomeActivityConfig(GroupMemberActivity.this)));
                        } else {
                            String name = user.getUser_name();
                            String nickName = user.getNickname();
                            MessageManager.getInstance().sendMessage(new CustomMessage(2002001,
                                    new PersonHomeActivityConfig(GroupMemberActivity.this, name, nickName)));
                        }
                    }
                }
            }
        });
        memberGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 20 items, last visible 19 and first visible 4, hasMore nonzero and
                // no load running, page + 1 is requested. A grid whose items all fit on screen
                // keeps first visible at 0, so it never loads more.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && view.getFirstVisiblePosition() != 0 && pageCount != 0 && !isLoadingMore) {
                    isLoadingMore = true;
                    memberLoader.requestGroupMembers(groupId, page + 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The button sends a GroupMemberActivityConfig for the same group with both boolean
        // arguments set to true.
        if (view == muteButton) {
            MessageManager.getInstance().sendMessage(new CustomMessage(2002001,
                    new GroupMemberActivityConfig(getApplicationContext(), true, groupId, true)));
        }
    }

    @Override
    public void onSubmit(String keyWorld) {
        ArrayList<GroupMemberItem> searchResult = new ArrayList<GroupMemberItem>();
        for (GroupMemberItem item : members) {
            if (item.getUser().getNickname().startsWith(keyWorld)) {
                searchResult.add(item);
            }
        }
        memberAdapter.setItems(searchResult);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClear() {
        // Puts the full member list back after a search.
        if (memberAdapter != null) {
            memberAdapter.setItems(members);
            memberAdapter.notifyDataSetChanged();
        }
    }
}
