/*
 * Shows the group chat tab: an IMPageModel fetches the user's own, joined and recommended groups,
 * applyData turns them into row items for the ChatTabView adapter, and clicks either open a chat
 * room or ask to join first. Loading is gated by three flags (visible, viewCreated, needsRefresh)
 * that lifecycle callbacks, the login listener and onUserChanged set before calling loadIfReady. A
 * successful join reported through the follow callback reloads the list and opens the room, and
 * returning from a room opened here reloads the list once. onDestroy releases and nulls the
 * adapter and model, so the page callbacks test adapter for null.
 */
package com.baidu.next.tieba.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.ActivityConfig.ChatRoomActivityConfig;
import com.baidu.next.tieba.ActivityConfig.LoginActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.base.BaseFragment;
import com.baidu.next.tieba.im.data.ChatItem;
import com.baidu.next.tieba.im.data.DividerItem;
import com.baidu.next.tieba.im.data.GroupInfoItem;
import com.baidu.next.tieba.im.data.GroupListData;
import com.baidu.next.tieba.im.data.TitleItem;
import com.baidu.next.tieba.im.model.IMPageModel;
import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.util.TiebaStatic;
import com.baidu.next.tieba.widget.DialogBuilder;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.group.GroupInfo;

import java.util.ArrayList;

public class GroupChatFragment extends BaseFragment {

    /**
     * Set from the clicked GroupInfoItem's subtitle in clickListener and passed to
     * model.followUser by the join dialog; the dialog skips the follow when StringUtils.isNull
     * reports it empty.
     */
    private String userName;
    private boolean viewCreated = false;
    private boolean visible = false;
    /**
     * Starts true so the first moment the tab is both visible and created triggers a page request;
     * loadIfReady clears it after requesting, and login events set it back to true.
     */
    private boolean needsRefresh = true;
    private IMPageModel model;
    private ChatTabView adapter;
    private DialogBuilder joinDialog;
    /**
     * Recommended-group rows, rebuilt by applyData and handed to the adapter through
     * setRecommendList.
     */
    private ArrayList<GroupInfoItem> mainItems = new ArrayList();
    /**
     * Title, group and divider rows for the user's own and joined groups, cleared and refilled on
     * every applyData.
     */
    private ArrayList<ChatItem> items = new ArrayList();

    /**
     * Set by clickListener before the join dialog opens, so the dialog's OK button follows the
     * group that was clicked last.
     */
    private String groupId;//群组ID

    /**
     * True after openChatRoom sends the chat room request; onResume sees it, reloads the groups
     * instead of running the gated load, and clears it.
     */
    private boolean pendingChat = false;

    private IMPageModel.PageCallback modelListener = new IMPageModel.PageCallback() {
        @Override
        public void onPageLoaded(GroupListData data) {
            applyData(data);
            if (adapter != null) {
                adapter.refreshList();
            }
        }

        @Override
        public void onPageError() {
            // The adapter is null after onDestroy, so an error that arrives after the fragment is
            // destroyed shows no toast.
            if (adapter != null) {

                ToastUtils.show(getContext(), getResources().getString(R.string.data_load_error));
            }
        }

        @Override
        public void onNetUnavailable() {

        }
    };


     private IMPageModel.FollowCallback modelErrorListener = new IMPageModel.FollowCallback() {
        @Override
        public void onFollowSuccess(String chatId) {
            // A successful follow reloads the list so it reflects the follow, then opens that
            // group's chat room.
            reloadGroups();
            openChatRoom(chatId);
        }

        @Override
        public void onFollowError(String chatId, int errorCode, String errorMessage) {
            ToastUtils.show(BaseApplication.getInst(), errorMessage);
        }
    };

    private void openChatRoom(String chatId)
    {
        // Without a login, a login screen config is sent instead of the chat room config, and
        // pendingChat stays unchanged.
        if(!BaseApplication.isLogin()){
            MessageManager.getInstance().sendMessage(new CustomMessage(2002001, new LoginActivityConfig(getContext())));
        }else {
            // Set before sending so that onResume, on returning to this fragment, reloads the
            // group list.
            pendingChat = true;
            MessageManager.getInstance().sendMessage(new CustomMessage(2002001, new ChatRoomActivityConfig(getContext(), chatId, "2")));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visible = true;
            // Logged in: hide the not-login panel, restart the countdown and try a load;
            // needsRefresh is cleared afterwards even when loadIfReady did not request because the
            // view was not yet created.
            if (BaseApplication.isLogin()) {
                if (adapter != null) {
                    adapter.setNotLoginVisible(false);
                    adapter.startCountdown();
                }
                loadIfReady();
                needsRefresh = false;
            }else{
                if(adapter!=null) {
                    adapter.setNotLoginVisible(true);
                }
            }
        } else {
            visible = false;
        }
    }

    /**
     * Requests a page only when the tab is visible, its view exists and a refresh is pending;
     * adapter is used without a null check because viewCreated is set only after onCreateView
     * assigns it. When not logged in it shows the not-login panel and leaves needsRefresh set, so
     * a later login can still load.
     */
    private void loadIfReady() {
        if (visible && viewCreated && needsRefresh) {
            if (BaseApplication.isLogin()) {
                adapter.setNotLoginVisible(false);
                model.requestPage();
                needsRefresh = false;
            }else{
                adapter.setNotLoginVisible(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with startCountdown in onResume and setUserVisibleHint.
        adapter.pauseCountdown();
    }

    @Override
    protected void onUserChanged(boolean isLogin) {
        super.onUserChanged(isLogin);
        // Login: mark a refresh pending and load if the tab is visible and created.
        if (isLogin) {
            needsRefresh = true;
            loadIfReady();
        }else{
            // Logout: empty both lists, give the adapter the empty recommend list and show the
            // not-login panel, so the previous user's groups do not stay on screen.
            mainItems.clear();
            items.clear();
            adapter.setRecommendList(mainItems);
            adapter.refreshList();
            adapter.setNotLoginVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.startCountdown();
        // Coming back from a chat room opened here reloads unconditionally, bypassing the
        // visible/needsRefresh gate; otherwise the normal gated load runs.
        if(pendingChat){
            reloadGroups();
            pendingChat = false;
        }else{
            loadIfReady();
        }
    }

    /**
     * Listens for command 2007007 and treats a Boolean true payload as a login; a payload of any
     * other type, or false, is ignored.
     */
    private CustomMessageListener loginListener = new CustomMessageListener(2007007) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            handleMessage((CustomResponsedMessage) msg);
        }

        public void handleMessage(CustomResponsedMessage<?> msg) {
            if (msg != null && msg.getData() != null) {
                if (!(msg.getData() instanceof Boolean)) {
                    return;
                }
                boolean ret = ((Boolean) msg.getData()).booleanValue();

                if (ret == true) {
                    needsRefresh = true;
                    loadIfReady();
                }
            }
        }
    };

    /**
     * Reloads groups only for successful responses (HTTP 200, error 0) to command 1003201 whose
     * original request carries the extra "GROUP_SETTING"; other requests on the same command are
     * ignored.
     */
    private final HttpMessageListener groupSettingListener = new HttpMessageListener(1003201) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            handleMessage((HttpResponsedMessage) msg);
        }

        public void handleMessage(HttpResponsedMessage msg) {
            if (msg != null && msg.getCmd() == 1003201
                    && "GROUP_SETTING".equals(msg.getOrginalMessage().getExtra())) {
                int statusCode = msg.getStatusCode();
                int error = msg.getError();
                if (statusCode == 200 && error == 0) {
                    reloadGroups();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        needsRefresh = true;
        initModel();
        // Listeners are registered here and removed in onDestroy, so they live for the whole
        // fragment, not just while its view exists.
        registerListener(loginListener);
        registerListener(groupSettingListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter builds the view itself; viewCreated is set only after it exists, which
        // loadIfReady relies on.
        adapter = new ChatTabView(this);
        viewCreated = true;
        return adapter.getView();
    }

    private void initModel() {
        model = new IMPageModel();
        model.setPageListener(modelListener);
        model.setFollowListener(this.modelErrorListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterListener(loginListener);
        unRegisterListener(groupSettingListener);
        // After these steps model and adapter are null, so any method that dereferences them must
        // not run once the fragment is destroyed.
        model.unregisterListeners();
        adapter.release();
        model = null;
        adapter = null;
    }

    /**
     * Requests a page directly, without the loadIfReady gate; the result comes back through
     * modelListener.onPageLoaded.
     */
    public void reloadGroups() {
        model.requestPage();
    }

    /**
     * Builds rows in display order: an own-groups section (title, rows, divider) only when myList
     * is non-empty, then the joined title, which is always added, then the joined rows. For
     * example, 2 own groups and no joined ones give title, row, row, divider, title, with the
     * no-join placeholder shown. Recommended groups go to mainItems separately, and null lists
     * count as empty.
     */
    private void applyData(GroupListData data) {
        mainItems.clear();
        items.clear();
        ArrayList<GroupInfo> recommendList = data.getRecommendGroups();
        ArrayList<GroupInfo> joinedList = data.getJoinedGroups();
        ArrayList<GroupInfo> myList = data.getMyGroups();

        if (myList != null && myList.size() > 0) {
            TitleItem titleEntity = new TitleItem();
            titleEntity.setTitle(getResources().getString(R.string.group_establish_me));
            items.add(titleEntity);
            for (int i = 0; i < myList.size(); i++) {
                GroupInfo groupInfo = myList.get(i);
                GroupInfoItem tabInfo = new GroupInfoItem();
                // The group id is stored through setAvatarUrl; both click handlers read it back
                // with getAvatarUrl and use it as the chat id.
                tabInfo.setAvatarUrl(groupInfo.getGroupId());
                tabInfo.setGroupName(groupInfo.getGroupName());


                tabInfo.setUnreadCount(groupInfo.getUnreadMsgNum());

                items.add(tabInfo);
            }
            DividerItem divider = new DividerItem();
            items.add(divider);
        }

        TitleItem title2Entity = new TitleItem();
        title2Entity.setTitle(getResources().getString(R.string.group_i_join));
        items.add(title2Entity);

        if (joinedList != null && joinedList.size() > 0) {
            for (int i = 0; i < joinedList.size(); i++) {
                GroupInfo groupInfo = joinedList.get(i);
                GroupInfoItem tabInfo = new GroupInfoItem();
                tabInfo.setAvatarUrl(groupInfo.getGroupId());
                tabInfo.setGroupName(groupInfo.getGroupName());

                tabInfo.setUnreadCount(groupInfo.getUnreadMsgNum());

                items.add(tabInfo);
            }
            // The no-join placeholder shows whenever joinedList is null or empty.
            adapter.setNoJoinVisible(false);
        } else {
            adapter.setNoJoinVisible(true);
        }
        // The same items list object is passed each time; it was cleared and refilled above.
        adapter.setItems(items);
        if (recommendList != null && recommendList.size() > 0) {
            for (int i = 0; i < recommendList.size(); i++) {
                GroupInfo groupInfo = recommendList.get(i);
                GroupInfoItem tabInfo = new GroupInfoItem();
                tabInfo.setAvatarUrl(groupInfo.getGroupId());
                tabInfo.setGroupName(groupInfo.getGroupName());
                tabInfo.setMasterName(groupInfo.getUserName());
                tabInfo.setFansCount(groupInfo.getMemberNum());
                // The group's user id goes into subtitle; clickListener reads it back as userName
                // for the follow request.
                tabInfo.setSubtitle(groupInfo.getUserId());
                tabInfo.setDescription(groupInfo.getUserName());
                // clickListener opens the join dialog when getRank returns 0 and goes straight to
                // the room for any other value.
                tabInfo.setRank(groupInfo.isFollowed());
                tabInfo.setTitle(groupInfo.getRecReason());
                mainItems.add(tabInfo);
            }
        }
        adapter.setRecommendList(mainItems);
    }

    /**
     * Builds the dialog view once and reuses it, while the buttons are set again on every call.
     * Confirming dismisses the dialog and asks the model to follow groupId for userName; the
     * outcome arrives at modelErrorListener, which opens the room on success. Returns the shown
     * dialog.
     */
    private DialogBuilder showJoinDialog() {
        if (joinDialog == null) {
            joinDialog = new DialogBuilder(getFragmentActivity());
            LinearLayout customView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_content, null, false);
            TextView title = (TextView) customView.findViewById(R.id.dialog_title);
            TextView content = (TextView) customView.findViewById(R.id.dialog_content);
            title.setText(getResources().getString(R.string.group_join_dialog_confirm));
            content.setVisibility(View.GONE);
            joinDialog.setCustomView(customView);
        }
        joinDialog.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogBuilder.ButtonCallback() {
            @Override
            public void onClick(DialogBuilder dialog) {
                dialog.dismiss();
                if(!StringUtils.isNull(userName)){
                    model.followUser(groupId, userName);
                }
            }
        });
        joinDialog.setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogBuilder.ButtonCallback() {
            @Override
            public void onClick(DialogBuilder dialog) {
                dialog.dismiss();
            }
        });
        joinDialog.build();
        joinDialog.setCancelable(true);
        joinDialog.show();
        return joinDialog;
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (adapter != null) {
                // Only GroupInfoItem rows open a room; title and divider rows fall through with no
                // action.
                ChatItem item = (ChatItem) adapterView.getItemAtPosition(position);
                if(item!=null && item instanceof GroupInfoItem) {
                    String chatId = ((GroupInfoItem)item).getAvatarUrl();
                    openChatRoom(chatId);
                }
            }
        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StatEvent name = new StatEvent("c11549").addParam("obj_id", groupId);

            TiebaStatic.log(name);

            // After the event is logged, views without a GroupInfoItem tag are ignored.
            if (view.getTag() != null) {
                if (view.getTag() instanceof GroupInfoItem) {
                    GroupInfoItem item = (GroupInfoItem)view.getTag();
                    // groupId and userName are kept in fields because the join dialog's OK button
                    // reads them later.
                    groupId = item.getAvatarUrl();
                    int rank = item.getRank();
                    userName = item.getSubtitle();
                    if (rank == 0) {
                        showJoinDialog();
                    } else {
                        openChatRoom(groupId);
                    }
                }
            }
        }
    };
}
