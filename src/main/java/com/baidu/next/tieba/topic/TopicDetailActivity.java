/*
 * Shows one topic and its list of replies, loaded page by page through TopicDetailLoader and
 * rendered by ReplyListManager under a header bound by TopicCardController. onCreate resolves the
 * topic id from intent extras or a scheme URI, builds the views, wires click and pull listeners,
 * hooks the loader callback and registers five message listeners, which onDestroy unregisters.
 * Load requests use type 0 for the first load, 1 for a refresh and 2 for the next page. Types 0
 * and 1 rebind the header and pass isClear true to setData, while type 2 passes false. Message
 * listeners patch reply items in place and set needRefresh, which refreshIfNeeded consumes on
 * resume or on a user refresh message.
 */
package com.baidu.next.tieba.topic;

import com.baidu.next.tieba.R;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.adp.widget.ListView.IAdapterData;
import com.baidu.next.tieba.ActivityConfig.ReplyDetailActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ShareDialogConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.base.PageStayDuration;
import com.baidu.next.tieba.data.feed.CommentData;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.sharedPref.SharedPrefManager;
import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.view.ListScrollHelper;
import com.baidu.next.tieba.view.addreply.AddReplyController;
import com.baidu.next.tieba.view.addreply.AddReplyView;
import com.baidu.next.tieba.widget.NavigationBar;
import com.baidu.next.tieba.widget.RefreshListView;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.attach.LoadingView;
import com.ralnevio.v4.message.ContentPayload;
import com.ralnevio.v4.message.FeedPayload;
import com.ralnevio.v4.message.GroupPayload;
import com.ralnevio.v4.message.PersonPayload;
import com.ralnevio.v4.message.TopicPayload;
import com.ralnevio.v4.message.UserPayload;
import com.ralnevio.v4.paging.PageState;
import com.ralnevio.v4.reply.ReplyListManager;
import com.ralnevio.v4.shareapi.TopicShareRequest;
import com.ralnevio.v4.topicdetail.TopicDetailLoader;
import com.ralnevio.v4.topicreply.ReplyItem;
import com.ralnevio.v4.topicreply.ReplyResponse;
import com.ralnevio.v4.topiccard.TopicCardController;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailActivity extends BaseActivity implements View.OnClickListener {


    private TopicCardController headerHolder;
    private ImageView backButton;
    private View backButtonView;
    private NavigationBar navBar;
    private RefreshListView refreshListView;
    private View headerView;
    private AddReplyView addReplyView;
    private ReplyListManager replyAdapter;
    private String topicId;
    private TopicDetailLoader topicDataLoader;
    /**
     * Copy of the last page state's has_more flag; onLoadMore sends a type 2 request only while it
     * is true.
     */
    private boolean hasMore;
    private AddReplyController addReplyController;

    /**
     * On message 2016206 carrying a ReplyData, wraps the reply in a ReplyItem tied to this topic,
     * inserts it into the adapter, hides the empty view, shows the no-more footer and scrolls to
     * list position 1.
     */
    private CustomMessageListener replyEventListener = new CustomMessageListener(2016206) {
        @Override
        public void onMessage(CustomResponsedMessage<?> postAddMessage) {
            if (postAddMessage.getData() != null && postAddMessage.getData() instanceof ReplyData) {
                ReplyData reply = (ReplyData) postAddMessage.getData();
                ReplyItem replyItem = new ReplyItem();
                replyItem.setReply(reply);
                replyItem.setUser(reply.getUser());
                replyItem.setContent(topicId);
                replyAdapter.insertItem(replyItem);
                refreshListView.updateEmptyView(false);
                refreshListView.showNoMore();
                refreshListView.getListView().setSelection(1);
                // Marking has_reply makes openReplyEditor show the has_reply toast instead of
                // opening the editor a second time.
                if (topicInfo != null && topicInfo.getHas_reply() == 0) {
                    topicInfo.setHas_reply(1);
                }

            }
        }
    };
    /**
     * Message 2007008 only arms needRefresh; the list is refreshed later, on the next onResume or
     * user refresh message, not at once.
     */
    private CustomMessageListener refreshEventListener = new CustomMessageListener(2007008) {
        @Override
        public void onMessage(CustomResponsedMessage<?> followResponsedMessage) {
            needRefresh = true;
        }
    };
    private View rootView;
    /**
     * Last non-null topic info from a load; while null, the share button and openReplyEditor do
     * nothing.
     */
    private TopicData topicInfo;

    /**
     * Updates the author on matching replies but does not refresh; the refresh waits for onResume.
     */
    private CustomMessageListener userInfoListener = new CustomMessageListener(2007009) {
        @Override
        public void onMessage(CustomResponsedMessage<?> userInfoMessage) {
             if (userInfoMessage != null && userInfoMessage.getData() != null){
                 updateUserInfo(userInfoMessage);
             }
        }
    };

    private View emptyView;
    /**
     * Same author update as userInfoListener, then refreshes at once, because updateUserInfo has
     * just set needRefresh.
     */
    private CustomMessageListener userRefreshListener = new CustomMessageListener(2007010) {
        @Override
        public void onMessage(CustomResponsedMessage<?> userInfoMessage) {
            if (userInfoMessage != null && userInfoMessage.getData() != null){
                updateUserInfo(userInfoMessage);
                refreshIfNeeded();
            }
        }
    };


    /**
     * On message 2016214, finds the reply whose id matches the payload and applies one change
     * chosen by payload type. GroupPayload sets action 1 and the zan count; PersonPayload sets
     * action 2 and the cai count; FeedPayload prepends a comment and adds one to comment_num.
     * TopicPayload removes the reply, ContentPayload adds one to forward_num, and UserPayload
     * replaces the author.
     */
    private CustomMessageListener replyActionListener = new CustomMessageListener(2016214) {
        @Override
        public void onMessage(CustomResponsedMessage<?> repluActionMessage) {
            if (repluActionMessage != null && repluActionMessage.getData() != null){
                needRefresh = true;
                boolean findReply = false;
                for (IAdapterData data : replyAdapter.getData()) {
                    if (data instanceof ReplyItem && ((ReplyItem) data).getReply() != null){
                        if (repluActionMessage.getData() instanceof GroupPayload && ((ReplyItem) data).getReply().getReply_id().equals(((GroupPayload) repluActionMessage.getData()).getGroupName())){
                            ((ReplyItem) data).getReply().setAction(1);
                            ((ReplyItem) data).getReply().setZan_num(((GroupPayload) repluActionMessage.getData()).getGroupId());
                            findReply = true;
                        }
                        if (repluActionMessage.getData() instanceof PersonPayload && ((ReplyItem) data).getReply().getReply_id().equals(((PersonPayload) repluActionMessage.getData()).getName())){
                            ((ReplyItem) data).getReply().setAction(2);
                            ((ReplyItem) data).getReply().setCai_num(((PersonPayload) repluActionMessage.getData()).getId());
                            findReply = true;
                        }
                        if (repluActionMessage.getData() instanceof FeedPayload && ((ReplyItem) data).getReply().getReply_id().equals(((FeedPayload) repluActionMessage.getData()).getText())){
                            List<CommentData> commentList = ((ReplyItem) data).getReply().getComments();
                            // A reply with no comment list gets a new one, so the first comment
                            // still lands at index 0.
                            if (commentList == null){
                                commentList = new ArrayList<>();
                            }
                            commentList.add(0, ((FeedPayload) repluActionMessage.getData()).getFeed());
                            ((ReplyItem) data).getReply().setComments(commentList);
                            ((ReplyItem) data).getReply().setComment_num(((ReplyItem) data).getReply().getComment_num() + 1L);
                            findReply = true;
                        }
                        // UserPayload matches never set findReply, so the loop keeps going and
                        // updates every reply by that user, not just the first.
                        if (repluActionMessage.getData() instanceof UserPayload && ((ReplyItem) data).getUser() != null && ((ReplyItem) data).getUser().getUser_id().equals(((UserPayload) repluActionMessage.getData()).getUser().getUser_id())){
                            ((ReplyItem) data).setUser(((UserPayload) repluActionMessage.getData()).getUser());
                        }
                        if (repluActionMessage.getData() instanceof TopicPayload && ((ReplyItem) data).getReply().getReply_id().equals(((TopicPayload) repluActionMessage.getData()).getTopic())){
                            // Removing from the list being iterated is safe here only because
                            // findReply is set below and the loop breaks before the iterator
                            // advances again.
                            replyAdapter.getData().remove(data);
                            // Once has_reply is cleared, openReplyEditor stops blocking with the
                            // has_reply toast, so the user can reply again.
                            if (topicInfo.getHas_reply() == 1){
                                topicInfo.setHas_reply(0);
                            }
                            showEmptyIfNeeded();
                            findReply = true;
                        }
                        if (repluActionMessage.getData() instanceof ContentPayload && ((ReplyItem) data).getReply().getReply_id().equals(((ContentPayload) repluActionMessage.getData()).getContent())){
                            ((ReplyItem) data).getReply().setForward_num(((ReplyItem) data).getReply().getForward_num() + 1L);
                            findReply = true;
                        }
                    }
                    // Stops after the first reply that an id-based payload matched, since reply
                    // ids pick out a single item.
                    if (findReply){
                        break;
                    }
                }

            }
        }
    };
    private ImageView guideAddReplyButton;
    private View guideLayout;
    private ListScrollHelper pageStats;

    /**
     * Set by message listeners and updateUserInfo; cleared by refreshIfNeeded right after it calls
     * replyAdapter.refresh.
     */
    private boolean needRefresh;
    /**
     * Guards addHeaderView so the header is added once across repeated first-page loads.
     */
    private boolean headerAdded;
    /**
     * Passed as -1 to every notifyItemState call; nothing in this class assigns it.
     */
    private int statIndex = -1;

    /**
     * Expects the message data to be a UserData. Replaces the user on every reply whose user id
     * matches, without stopping at the first, and arms needRefresh for the next refreshIfNeeded.
     */
    private void updateUserInfo(CustomResponsedMessage<?> userInfoMessage) {
        UserData userData = (UserData) userInfoMessage.getData();
        needRefresh = true;
        for (IAdapterData data : replyAdapter.getData()) {
            if (data instanceof ReplyItem && ((ReplyItem) data).getUser() != null &&
                    ((ReplyItem) data).getUser().getUser_id().equals(userData.getUser_id())){
                ((ReplyItem) data).setUser(userData);
            }
        }
    }

    /**
     * Only an empty adapter list shows the empty view; a non-empty list leaves the current empty
     * state untouched.
     */
    private void showEmptyIfNeeded() {
        if (replyAdapter.getData().size() == 0){
            showEmptyView();
        }
    }

    @Override
    protected void onUserChanged(boolean hasLogined) {
        super.onUserChanged(hasLogined);
        // Only a login triggers a refresh (type 1); a logout keeps the loaded data on screen.
        if (hasLogined){
            topicDataLoader.refresh(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnabled(true);
        setContentView( R.layout.activity_topic_detail);
        // "TOPIC_ID" is tried first and "id" is the fallback. A scheme-launched intent with
        // hierarchical data overrides both, even with a null topic_id parameter.
        topicId = getIntent().getStringExtra("TOPIC_ID");
        if (TextUtils.isEmpty(topicId)) {
            topicId = getIntent().getStringExtra("id");
        }
        String scheme = getIntent().getScheme();
        Uri mData = getIntent().getData();
        if (!StringUtils.isNull(scheme)) {
            if (mData != null && !mData.isOpaque()) {
                topicId = mData.getQueryParameter("topic_id");
                String replyId = mData.getQueryParameter("reply_id");
                // The reply detail message 2002001 is sent only when both ids are present, and
                // this activity still goes on to load the topic underneath it.
                if (!StringUtils.isNull(topicId) && !StringUtils.isNull(replyId)) {
                    MessageManager.getInstance().sendMessage(
                            new CustomMessage<ReplyDetailActivityConfig>(2002001, new ReplyDetailActivityConfig(
                                    TopicDetailActivity.this, topicId, replyId, "FROM_PUSH")));

                }
            }
        }

        // The topic id must be resolved before this point, because the loader here and initViews'
        // header and reply controllers all take topicId.
        topicDataLoader = new TopicDetailLoader(getIntent().getStringExtra("from"));
        topicDataLoader.setTopicId(topicId);
        // Order matters: bindListeners and initDataLoader use the views that initViews looks up
        // and creates.
        initViews();
        bindListeners();
        initDataLoader();


        registerListener(replyEventListener);
        registerListener(refreshEventListener);
        registerListener(userInfoListener);
        registerListener(replyActionListener);
        registerListener(userRefreshListener);
        showLoadingView(rootView);
        // first_in defaults to true, so the guide overlay appears on the first visit and the
        // stored false hides it on later ones.
        if (SharedPrefManager.getInstance().getBoolean("first_in", true)){
            guideLayout.setVisibility(View.VISIBLE);
            SharedPrefManager.getInstance().putBoolean("first_in", false);
        }else{
            guideLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        rootView = findViewById(R.id.rootView);
        navBar = (NavigationBar) findViewById(R.id.nav_bar);
        refreshListView = (RefreshListView) findViewById(R.id.refresh_view);
        // Inflated without a parent; it is attached as a list header only in onLoaded, after the
        // first type 0 or 1 response.
        headerView = LayoutInflater.from(this).inflate(
                R.layout.topic_detail_header_layout, null);
        addReplyView = (AddReplyView) findViewById(R.id.add_reply);
        // The reply bar stays hidden until a first load or refresh response arrives, so there is
        // no entry point before topicInfo can exist.
        addReplyView.setVisibility(View.GONE);

        headerHolder = new TopicCardController(this, headerView, topicId);
        replyAdapter = new ReplyListManager(this, refreshListView.getListView(), getUniqueId());
        pageStats = new ListScrollHelper(refreshListView.getListView());
        addReplyController = new AddReplyController(this, addReplyView);
        addReplyController.setReplyType(0);
        addReplyController.setTopicId(topicId);
        initNavBar();

        // Inflated once here and reused each time showEmptyView runs.
        emptyView = LayoutInflater.from(this).inflate(R.layout.topic_detail_empty_view, null);

        guideLayout = findViewById(R.id.guide_layout);
        guideAddReplyButton = (ImageView) findViewById(R.id.guide_add_reply);
    }

    private void initNavBar() {
        navBar.setTitleText(getString(R.string.topic_detail));
        navBar.setBackgroundColor(getResources().getColor(R.color.cp_cont_g));
        backButtonView = navBar.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT,
                NavigationBar.ControlType.BACK_BUTTON);
        backButton = (ImageView) backButtonView.findViewById(R.id.widget_navi_back_button);
        backButton.setImageResource(R.drawable.nav_back_black_selector);
        navBar.getBottomLine().setBackgroundColor(getResources().getColor(R.color.cp_bg_line_b));
        navBar.showBottomLine(true);
        ImageView rightImageView = new ImageView(this);
        rightImageView.setImageResource(R.drawable.icon_ashare_nav_selector);
        rightImageView.setPadding(getResources().getDimensionPixelOffset(R.dimen.ds10),
                getResources().getDimensionPixelOffset(R.dimen.ds10),
                getResources().getDimensionPixelOffset(R.dimen.ds10),
                getResources().getDimensionPixelOffset(R.dimen.ds10));

        // The share button does nothing until topicInfo is loaded and sends signed-out users to
        // login. Otherwise it sends message 2007005 with a one-row share config built from the
        // topic author's id and this topic's id.
        navBar.addCustomView(
                NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
                rightImageView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (topicInfo != null){
                            if (!BaseApplication.isLogin()){
                                UtilHelper.skipToLoginActivity(TopicDetailActivity.this, 0, -1,
                                        true, 10000);
                                return;
                            }
                            ShareDialogConfig config = new ShareDialogConfig(TopicDetailActivity.this, new TopicShareRequest(topicInfo.getUser_id(), topicId), 3);
                            config.setRowCount(1);
                            MessageManager.getInstance().sendMessage(
                                    new CustomMessage<ShareDialogConfig>(
                                            2007005, config));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The guide button hides the overlay and then opens the editor; tapping the overlay itself
        // only hides it.
        super.onClick(v);
        if (v.getId() == R.id.add_reply){
            openReplyEditor();
        }else if(v.getId() == R.id.guide_add_reply){
            guideLayout.setVisibility(View.GONE);
            openReplyEditor();
        }else if(v.getId() == R.id.guide_layout){
            guideLayout.setVisibility(View.GONE);
        }
    }

    private void openReplyEditor() {
        // A signed-out user is sent to login and the editor does not open.
        if (!BaseApplication.isLogin()) {
            UtilHelper.skipToLoginActivity(this, 0, -1,
                    true, 10000);
        }else{
            // Nothing can be checked until a load has provided topicInfo.
            if (topicInfo == null){
                return;
            }
            if (topicInfo.getHas_reply() == 1){
                ToastUtils.showToast(TopicDetailActivity.this, getResources().getString(R.string.has_reply));
                return;
            }
            // The group-owner flag is updated only when the loader has a user; otherwise the
            // controller keeps its current value.
            if (topicDataLoader.getUser() != null){
                addReplyController.setGroupOwner(topicDataLoader.getUser().isGroupOwner());
            }
            addReplyController.showEditor();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies any refresh that messages asked for while the page was in the background, then
        // reports state 3 to the scroll stats.
        refreshIfNeeded();
        pageStats.notifyItemState(3, statIndex);
    }

    private void refreshIfNeeded() {
        if (needRefresh){
            replyAdapter.refresh();
            needRefresh = false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Reports state 2 on pause, pairing with state 3 on resume and state 4 on destroy.
        pageStats.notifyItemState(2, statIndex);
    }

    private void bindListeners() {
        addReplyView.setOnClickListener(this);
        guideAddReplyButton.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        refreshListView.setOnRefreshListener(new RefreshListView.LoadListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh asks for the first page again (type 1), whose response rebinds
                // the header.
                topicDataLoader.refresh(1);
            }

            @Override
            public void onLoadMore() {
                // With no more pages, a load-more only shows the no-more footer and sends no
                // request.
                if (hasMore) {
                    topicDataLoader.refresh(2);
                } else {
                    refreshListView.showNoMore();
                }
            }
        });
    }




    private void initDataLoader() {
        // The first request (type 0) is sent when the list calls onFirstLoad, not directly from
        // onCreate.
        refreshListView.setOnFirstLoadListener(new RefreshListView.FirstLoadListener() {
            @Override
            public void onFirstLoad() {
                topicDataLoader.refresh(0);
            }
        });
        topicDataLoader.setCallback(new TopicDetailLoader.LoadCallback() {
            @Override
            public void onLoaded(int requestType, List<ReplyItem> dataList, PageState pageState, ReplyResponse data) {
                // The loading view is hidden before the null check, so a null result does not
                // leave it on screen.
                hideLoadingView(rootView);
                if (dataList == null || data == null) {
                    return;
                }
                boolean isClear = true;
                // 0: first load, 1: refresh of the first page
                if (requestType == 0 || requestType == 1) {
                    addReplyView.setVisibility(View.VISIBLE);
                    // An empty first page still binds the header below, then swaps in the empty
                    // view.
                    boolean isRefreshEmpty = dataList.size() == 0;
                    // The header is added only on the first load that returns data, so later
                    // refreshes do not add it twice.
                    if (!headerAdded) {
                        refreshListView.addHeaderView(headerView);
                        headerAdded = true;
                    }
                    headerHolder.bind(data.getTopic_info());
                    if (isRefreshEmpty) {
                        showEmptyView();
                    } else {
                        refreshListView.updateEmptyView(false);
                    }
                } else {
                    isClear = false;
                }

                // A response without topic info keeps the previous topicInfo, so has_reply state
                // is not lost on a later page.
                if (data.getTopic_info() != null){
                    topicInfo = data.getTopic_info();
                }
                // Each item gets the topic id, the same way replyEventListener tags new replies.
                for (ReplyItem item : dataList){
                    item.setContent(topicId);
                }
                hasMore = pageState.isHas_more();
                refreshListView.setHasMore(hasMore);
                // For example, refresh(1) returning 10 items passes isClear true, while refresh(2)
                // returning 10 more passes false so they follow the existing items.
                replyAdapter.setData(isClear, dataList);
            }

            @Override
            public void onLoadEmpty() {
                // An empty result stops the pull indicator and shows a load-error toast but leaves
                // the current list as it is.
                hideLoadingView(rootView);
                refreshListView.stopRefresh();
                ToastUtils.showToast(TopicDetailActivity.this, getResources().getString(R.string.data_load_error));
            }

            @Override
            public void onLoadError() {
                // The retry view's refresh asks for type 1, so a successful retry goes through the
                // first-page branch in onLoaded.
                showNetView(new LoadingView.RefreshListener() {

                    @Override
                    public void onRefresh() {
                        topicDataLoader.refresh(1);
                    }
                });
                refreshListView.stopRefresh();
                ToastUtils.showToast(TopicDetailActivity.this, getResources().getString(R.string.net_error));
            }

        });
    }

    private void showEmptyView() {
        // Posted so it runs after layout, when measured heights exist. The empty view fills the
        // list height minus the header height: for example, a 1200-pixel list with a 400-pixel
        // header gives 800.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                int emptyHeight = refreshListView.getMeasuredHeight() - headerView.getMeasuredHeight();
                refreshListView.setEmptyViewWithHeight(emptyView, emptyHeight);
                refreshListView.updateEmptyView(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same five listeners registered in onCreate, so none of them touches this
        // activity's views after it is gone.
        super.onDestroy();
        unRegisterListener(replyEventListener);
        unRegisterListener(refreshEventListener);
        unRegisterListener(userInfoListener);
        unRegisterListener(replyActionListener);
        unRegisterListener(userRefreshListener);
        pageStats.notifyItemState(4, statIndex);
    }

    @Override
    public String getCurrentPageKey() {
        // Fixed page key for this screen.
        return "b003";
    }

    @Override
    public PageStayDuration getPageStayDurationItem() {
        PageStayDuration stay = super.getPageStayDurationItem();
        // Tags the stay-duration record with this topic's id.
        stay.setObjectId(topicId);
        return stay;
    }
}
