/*
 * Shows a user's replies as a paged, pull-to-refresh list and keeps those rows in step with like,
 * dislike, comment, forward, delete and profile events. Requests go through a PersonItemRequest
 * built with this view. Results arrive in handleReplyResponse or onLoadError, which post 272
 * (data), 274 (empty) or 273 (error) to messageHandler; only that handler touches the list UI and
 * clears the loading flag. The loading flag stops a second load starting while one is pending, and
 * currentPage and hasMore, set from each response, drive load-more. Update events change adapter
 * rows in place and set dataChanged so that onResume refreshes the adapter, while scroll and
 * lifecycle events pass the middle visible row to a ListScrollHelper.
 */
package com.baidu.next.tieba.person.view;

import com.baidu.next.tieba.R;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.adp.widget.ListView.IAdapterData;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.data.feed.CommentData;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.util.FrescoLoader;
import com.baidu.next.tieba.view.ListItemCallback;
import com.baidu.next.tieba.view.ListScrollHelper;
import com.baidu.next.tieba.widget.NavigationBar;
import com.baidu.next.tieba.widget.PageHolderView;
import com.baidu.next.tieba.widget.RefreshListView;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.data.PersonTopicData;
import com.ralnevio.v4.data.PersonUserData;
import com.ralnevio.v4.data.ReplyItem;
import com.ralnevio.v4.data.ReplyListResponse;
import com.ralnevio.v4.data.TagInfo;
import com.ralnevio.v4.message.ContentPayload;
import com.ralnevio.v4.message.FeedPayload;
import com.ralnevio.v4.message.GroupPayload;
import com.ralnevio.v4.message.PersonPayload;
import com.ralnevio.v4.message.TopicPayload;
import com.ralnevio.v4.message.UserPayload;
import com.ralnevio.v4.model2.CodedText;
import com.ralnevio.v4.model2.FeedReplyItem;
import com.ralnevio.v4.request.PersonItemRequest;
import com.ralnevio.v4.route.FeedListController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人中心-回复列表
 */

public class PersonReplyListView extends BdBaseView {

    private BaseActivity activity;

    private NavigationBar navBar;

    private View navBackView;
    private ImageView backButton;
    private TextView titleView;

    private RefreshListView listView;
    private FeedListController replyAdapter;
    private PersonItemRequest replyLoader;

    private PageHolderView loadingView;
    private PageHolderView networkView;
    private PageHolderView emptyView;

    /**
     * Set from the change in the first visible row: true when that row moved to a lower index.
     */
    private boolean scrollingUp = false;
    /**
     * The middle visible row last sent to scrollTracker. It stays -1 until the first tracked
     * scroll and is also passed with lifecycle notifications.
     */
    private int lastPosition = -1;
    /**
     * Turned off during a fling, so no row state is sent until the list settles or is touched
     * again.
     */
    private boolean trackEnabled = true;

    private ListScrollHelper scrollTracker;

    private boolean isSelf = false;
    private boolean isMale = true;

    /**
     * Taken from each response's page info; when false, load-more shows the no-more footer instead
     * of sending a request.
     */
    private boolean hasMore = true;
    /**
     * Set by any update event that has data, and cleared by onResume after it refreshes the
     * adapter.
     */
    private boolean dataChanged = false;

    /**
     * Holds only the rows parsed from the most recent response, not the whole list, and is cleared
     * before each parse.
     */
    private ArrayList<FeedReplyItem> replyItems;

    /**
     * True from the moment a listener starts a request until messageHandler handles a result of
     * any kind.
     */
    private boolean loading = false;

    /**
     * The last page the server reported; it starts at 1, so the first load asks for page 1.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    private String userName = "";
    private String nickName = "";

    public PersonReplyListView(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        this.activity.setIsAddSwipeBackLayout(true);
        this.activity.setSwipeBackEnabled(true);
        this.activity.setUseStyleImmersiveSticky(true);

        // The loader is given this view and is created before any views exist, so it is ready when
        // the listeners fire.
        replyLoader = new PersonItemRequest(this);
    }

    public void initViews() {
        activity.setContentView(R.layout.person_reply_list_activity);

        navBar = (NavigationBar) activity.findViewById(R.id.person_nb_topbar);
        navBar.setBackgroundColor(activity.getResources().getColor(R.color.cp_bg_line_d));
        navBackView = navBar.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        backButton = (ImageView) navBackView.findViewById(R.id.widget_navi_back_button);
        backButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.nav_back_black_selector));

        listView = (RefreshListView) activity.findViewById(R.id.person_lv_data_list);
        listView.onLoadComplete();

        loadingView = (PageHolderView) activity.findViewById(R.id.person_v_loading);
        networkView = (PageHolderView) activity.findViewById(R.id.person_v_network);

        // The empty view is built in code with its own text and top margin and handed to the list;
        // the 274 result turns it on through updateEmptyView.
        emptyView = new PageHolderView(activity);
        emptyView.showText(activity.getString(R.string.no_data_send_reply));
        emptyView.setMarginTop(BdUtilHelper.getDimens(activity, R.dimen.ds240));

        listView.setEmptyView(emptyView);
    }

    public void readArguments() {
        // Missing extras fall back to: not self, male, and empty user and nick names.
        isSelf = activity.getIntent().getExtras().getBoolean("key_is_self", false);
        isMale = activity.getIntent().getExtras().getBoolean("key_is_male", true);

        userName = activity.getIntent().getExtras().getString("key_user_name", "");
        nickName = activity.getIntent().getExtras().getString("key_nick_name", "");
    }

    public void initData() {
        String str_mine = activity.getResources().getString(R.string.person_mine);
        String str_his = activity.getResources().getString(R.string.person_his);
        String str_her = activity.getResources().getString(R.string.person_her);
        String str_reply = activity.getResources().getString(R.string.person_reply);
        // The title is "mine" plus "reply" on the user's own page; otherwise it is "his" or "her"
        // plus "reply", chosen by isMale.
        String title = isSelf ? str_mine + str_reply : (isMale ? str_his + str_reply : str_her + str_reply);
        titleView = navBar.setTitleText(title);
        titleView.setTextColor(activity.getResources().getColor(R.color.color_404040));
        titleView.setGravity(Gravity.CENTER);

        // Must exist before any response is parsed, because handleReplyResponse clears and fills
        // it.
        replyItems = new ArrayList<>();

        // The controller holds the rows shown in the list; setData, getData and refresh all go
        // through it.
        replyAdapter = new FeedListController(activity, listView.getListView(), activity.getUniqueId());

        scrollTracker = new ListScrollHelper(listView.getListView());
    }

    public void bindListeners() {
        // Paired with unRegisterListener in onDestroy.
        activity.registerListener(replyUpdateListener);

        listView.setOnFirstLoadListener(new RefreshListView.FirstLoadListener() {
            @Override
            public void onFirstLoad() {
                // Skipped while a load is pending, so repeated triggers cannot start parallel
                // requests.
                if (!loading) {
                    loading = true;
                    replyLoader.loadItems(userName, nickName, currentPage, pageSize);
                }
            }
        });

        listView.setOnRefreshListener(new RefreshListView.LoadListener() {

            @Override
            public void onRefresh() {
                if (!loading) {
                    loading = true;
                    // A refresh always asks for page 1; currentPage changes only once the response
                    // arrives.
                    replyLoader.loadItems(userName, nickName, 1, pageSize);
                }
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    if (!loading) {
                        loading = true;
                        // Asks for the page after the last one received; for example, after page 2
                        // it asks for page 3.
                        replyLoader.loadItems(userName, nickName, currentPage + 1, pageSize);
                    }
                } else {
                    listView.showNoMore();
                }
            }
        });

        // Retry taps go to the activity as click listener; onClick below handles the retry.
        networkView.getRefreshBtn().setOnClickListener(activity);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisible = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses during a fling and resumes on idle or touch scroll, and row
                // tracking is switched off and on in the same way.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        trackEnabled = true;
                        FrescoLoader.resume();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        FrescoLoader.resume();
                        trackEnabled = true;
                        break;
                    case SCROLL_STATE_FLING:
                        FrescoLoader.pause();
                        trackEnabled = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Equal indexes leave the direction as it was.
                if (firstVisibleItem > lastFirstVisible) {
                    scrollingUp = false;
                }

                if (firstVisibleItem < lastFirstVisible) {
                    scrollingUp = true;
                }

                // mid is the middle visible row. With 5 as the first item, 3 visible gives 6 and 4
                // visible gives 7. The tracker is notified only when mid changes.
                if (trackEnabled) {
                    int last = firstVisibleItem + visibleItemCount - 1;
                    int mid = firstVisibleItem + visibleItemCount / 2;
                    int side = 0;
                    if (scrollingUp) {
                        side = firstVisibleItem + visibleItemCount;
                    } else {
                        side = firstVisibleItem - 1;
                    }
                    if (lastPosition != mid) {
                        lastPosition = mid;
                        scrollTracker.dispatchItemState(0,
                                lastPosition, scrollingUp);
                    }
                }
                // Stored after tracking, so the next call compares against this scroll position.
                lastFirstVisible = firstVisibleItem;
            }
        });

        listView.getListView().setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // When a row view goes to the scrap heap for reuse and the list is not at its top,
                // a row whose tag is a ListItemCallback is told through onScrollTouch.
                if (listView.getListView().getFirstVisiblePosition() != 0) {
                    Object tag = view.getTag();
                    if (tag instanceof ListItemCallback) {
                        ((ListItemCallback) tag).onScrollTouch();
                    }
                }
            }
        });
    }

    public void handleReplyResponse(JSONObject json) {
        String errorMsg = "";
        boolean resultError = false;

        // Checks run in order: null json, then an empty data field, then a missing or nonzero
        // errno. The first that applies marks an error, and only the errno case picks up errmsg.
        if (json == null) {
            resultError = true;
        } else if (StringUtils.isNull(json.optString("data"))) {
            resultError = true;
        } else if (StringUtils.isNull(json.optString("errno")) || json.optInt("errno", 0) != 0) {
            errorMsg = json.optString("errmsg", "");
            resultError = true;
        }

        if (resultError) {
            Message msg = new Message();
            msg.what = 273;

            // With no errmsg, no text is attached, so the 273 handler shows no toast for this
            // failure, only the network view when no rows were parsed.
            if(!StringUtils.isNull(errorMsg)) {
                msg.obj = new CodedText(StringUtils.isNull(errorMsg) ? activity.getString(R.string.neterror) : errorMsg);
            }
            messageHandler.sendMessage(msg);
        } else {
            String data = json.optString("data");

            if (json != null && !StringUtils.isNull(data)) {
                // Parses the data string into a ReplyListResponse with OrmObject.
                ReplyListResponse response = OrmObject.objectWithJsonStr(data, ReplyListResponse.class);

                //当前页码
                if (response != null && response.getPage() != null) {
                    // currentPage and hasMore come from the server's page info, so a refresh
                    // resets the counter to whatever page the server reports.
                    currentPage = response.getPage().getCurrent_pn();
                    hasMore = response.getPage().hasMore();
                }

                replyItems.clear();

                // Rows are built when this is a later page or when the list has items, so only an
                // empty first page leads to 274. An empty page 3, for example, still sends 272,
                // with no new rows.
                if (currentPage > 1 || !(response == null || response.getList() == null || response.getList().size() <= 0)) {
                    //解析response, 转换成FeedReplyItem
                    for (ReplyItem replyItem : (response == null || response.getList() == null) ? new ArrayList<ReplyItem>() : response.getList()) {
                        FeedReplyItem feedReplyItem = new FeedReplyItem();

                        PersonTopicData personTopicData = replyItem.getTopic();
                        // Every row gets a TopicData, which stays empty when the reply has no
                        // topic.
                        TopicData topicData = new TopicData();
                        if (personTopicData != null) {
                            topicData.setTopic_id(personTopicData.getTopic_id());
                            topicData.setTitle(personTopicData.getTitle());
                            topicData.setDescription(personTopicData.getDesc());
                            topicData.setFollow_num(personTopicData.getFollow_num());
                            topicData.setReply_num(personTopicData.getReply_num());

                            ArrayList<TagInfo> tagInfos = personTopicData.getTags();
                            ArrayList<TagData> tagDatas = new ArrayList<>();
                            for (TagInfo tagInfo : tagInfos) {
                                // Tags are copied as id and name pairs into TagData.
                                tagDatas.add(new TagData(tagInfo.getTag_id(), tagInfo.getTag_name()));
                            }
                            topicData.setTags(tagDatas);
                        }
                        feedReplyItem.setTopic(topicData);

                        PersonUserData personUserData = replyItem.getPersonUserIdData();
                        // The user stays null when the reply has none, and the same object goes
                        // into both the row and its ReplyData.
                        UserData userData = null;
                        if (personUserData != null) {
                            userData = new UserData();
                            userData.setUser_id(personUserData.getUser_id());
                            userData.setUser_name(personUserData.getUser_name());
                            userData.setAvatar(personUserData.getAvatar());
                            userData.setNickname(personUserData.getNickname());
                            userData.setIntro(personUserData.getIntro());
                            userData.setMark(personUserData.getMark());
                            userData.setGender(personUserData.getGender());
                            userData.setUser_type(personUserData.getUser_type());
                            userData.setUser_url(personUserData.getUser_url());
                            userData.setUser_status(personUserData.getUser_status());
                        }
                        feedReplyItem.setUser(userData);

                        ReplyData replyData = new ReplyData();
                        // Copies the reply fields one for one from ReplyItem.
                        replyData.setReply_id(replyItem.getReply_id());
                        replyData.setUser_id(replyItem.getUser_id());
                        replyData.setUser(userData);
                        replyData.setReply_type(replyItem.getReply_type());
                        replyData.setContent(replyItem.getContent());
                        replyData.setComment_num(replyItem.getComment_num());
                        replyData.setForward_num(replyItem.getForward_num());
                        replyData.setZan_num(replyItem.getZan_num());
                        replyData.setCai_num(replyItem.getCai_num());
                        replyData.setDigest(replyItem.getDigest());
                        replyData.setMedia(replyItem.getMedia());
                        replyData.setAction(replyItem.getAction());
                        replyData.setTime(replyItem.getTime());
                        feedReplyItem.setReply(replyData);

                        replyItems.add(feedReplyItem);
                    }

                    // Posted only after replyItems is filled, because the handler reads it when
                    // handling 272.
                    messageHandler.sendEmptyMessage(272);
                } else {
                    messageHandler.sendEmptyMessage(274);
                }
            } else {
                // Falls back to the generic network-error text when the data string is empty.
                Message msg = new Message();
                msg.what = 273;
                msg.obj = new CodedText(activity.getString(R.string.neterror));

                messageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Reports a failed request together with its error code. An empty message is replaced with the
     * generic network-error text, so this path always attaches non-empty text for the toast.
     */
    public void onLoadError(int errorCode, String errorMsg) {
        Message msg = new Message();
        msg.what = 273;
        msg.obj = new CodedText(errorCode, StringUtils.isNull(errorMsg) ? activity.getString(R.string.neterror) : errorMsg);

        messageHandler.sendMessage(msg);
    }


    /**
     * 接收消息并更新UI
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Cleared for every result type, so the next refresh or load-more can start.
            loading = false;

            switch (message.what) {
                case 272:    //显示数据
                    loadingView.setVisibility(View.GONE);
                    networkView.setVisibility(View.GONE);

                    // Passes true when the response was page 1 and false for later pages.
                    if (currentPage == 1) {
                        replyAdapter.setData(true, replyItems);
                    } else {
                        replyAdapter.setData(false, replyItems);
                    }

                    listView.onLoadComplete();
                    // After the load completes, the no-more footer appears when the server
                    // reported no further pages.
                    if (!hasMore) {
                        listView.showNoMore();
                    }
                    break;

                case 274: //无数据
                    loadingView.setVisibility(View.GONE);
                    networkView.setVisibility(View.GONE);

                    // Clears the shown rows and turns on the empty view.
                    replyItems.clear();
                    replyAdapter.setData(true, replyItems);

                    listView.updateEmptyView(true);
                    listView.showNoMore();
                    break;

                case 273: //请求数据报错
                    // The full-page network view replaces the loading view only when the last
                    // parsed page held no rows; otherwise the current list stays and only a toast
                    // appears.
                    if (replyItems.size() == 0) {
                        loadingView.setVisibility(View.GONE);
                        networkView.setVisibility(View.VISIBLE);
                    }

                    if (message.obj != null && message.obj instanceof CodedText) {
                        String msg = ((CodedText)message.obj).getText();
                        if (!StringUtils.isNull(msg)) {
                            ToastUtils.show(activity, msg);
                        }
                    }
                    // Stops the refresh indicator so the user can pull to try again.
                    listView.stopRefresh();
                    break;
            }
        }

    };

    public void onClick(View view) {
        // A retry shows the loading view again and asks for page 1.
        if (view == networkView.getRefreshBtn()) {
            loadingView.setVisibility(View.VISIBLE);
            networkView.setVisibility(View.GONE);
            //发起请求
            replyLoader.loadItems(userName, nickName, 1, pageSize);
        }
    }

    /**
     * 监听动态的更新(点赞、评论、转发等操作), 并更新页面UI
     */
    private CustomMessageListener replyUpdateListener = new CustomMessageListener(2016214) {
        @Override
        public void onMessage(CustomResponsedMessage<?> responsedMessage) {

            // Events without data are ignored and do not set dataChanged.
            if (responsedMessage == null || responsedMessage.getData() == null) {
                return;
            }

            // Any event with data marks the list for a refresh on the next onResume, even when no
            // row matches; rows changed here are not redrawn until then.
            dataChanged = true;

            boolean notify = false;

            // Walks the rows until a match. The notify flag ends the loop after the first row
            // changed by a like, dislike, comment, delete or forward event.
            for (IAdapterData adapterData : replyAdapter.getData()) {

                // Payloads carry reply data under generic names: GroupPayload groupName,
                // PersonPayload name, FeedPayload text, TopicPayload topic and ContentPayload
                // content hold the reply id; groupId holds the new zan count and id the new cai count.
                if(adapterData instanceof FeedReplyItem && ((FeedReplyItem) adapterData).getReply() != null){
                    //赞(点赞、取消点赞消息)
                    if (responsedMessage.getData() instanceof GroupPayload && ((FeedReplyItem) adapterData).getReply().getReply_id().equals(((GroupPayload)responsedMessage.getData()).getGroupName())) {
                        ((FeedReplyItem) adapterData).getReply().setAction(1);
                        ((FeedReplyItem) adapterData).getReply().setZan_num(((GroupPayload) responsedMessage.getData()).getGroupId());
                        notify = true;
                    }

                    //踩(点、取消点踩消息)
                    if(responsedMessage.getData() instanceof PersonPayload && ((FeedReplyItem) adapterData).getReply().getReply_id().equals(((PersonPayload)responsedMessage.getData()).getName())) {
                        ((FeedReplyItem) adapterData).getReply().setAction(2);
                        ((FeedReplyItem) adapterData).getReply().setCai_num(((PersonPayload) responsedMessage.getData()).getId());
                        notify = true;
                    }

                    //有评论插入
                    if(responsedMessage.getData() instanceof FeedPayload && ((FeedReplyItem) adapterData).getReply().getReply_id().equals(((FeedPayload)responsedMessage.getData()).getText())) {
                        List<CommentData> commentDatas = ((FeedReplyItem) adapterData).getReply().getComments();
                        if(commentDatas == null) {
                            commentDatas = new ArrayList<>();
                        }
                        // The new comment goes to the front of the list; a reply with no comment
                        // list gets a new one, and its comment count goes up by one.
                        commentDatas.add(0, ((FeedPayload)responsedMessage.getData()).getFeed());
                        ((FeedReplyItem) adapterData).getReply().setComments(commentDatas);
                        ((FeedReplyItem) adapterData).getReply().setComment_num(((FeedReplyItem) adapterData).getReply().getComment_num() + 1);
                        notify = true;
                    }

                    //用户信息更新, 替换该条回复的用户数据
                    if(responsedMessage.getData() instanceof UserPayload && ((FeedReplyItem) adapterData).getUser() != null && ((FeedReplyItem) adapterData).getUser().getUser_id().equals(((UserPayload)responsedMessage.getData()).getUser().getUser_id())) {
                        // A profile change does not set notify, so every row by that user gets the
                        // new user data.
                        UserData userData = ((UserPayload)responsedMessage.getData()).getUser();
                        ((FeedReplyItem) adapterData).setUser(userData);
                    }

                    //删除该条回复
                    if (responsedMessage.getData() instanceof TopicPayload && ((FeedReplyItem) adapterData).getReply().getReply_id().equals(((TopicPayload)responsedMessage.getData()).getTopic())){
                        // Removes the row from the adapter's own list, and notify breaks the loop
                        // at once, so iteration does not go on over the changed list.
                        replyAdapter.getData().remove(adapterData);
                        notify = true;
                    }

                    //转发
                    if (responsedMessage.getData() instanceof ContentPayload && ((FeedReplyItem) adapterData).getReply().getReply_id().equals(((ContentPayload)responsedMessage.getData()).getContent())) {
                        ((FeedReplyItem) adapterData).getReply().setForward_num(((FeedReplyItem) adapterData).getReply().getForward_num() + 1);
                        notify = true;
                    }
                }

                if(notify) {
                    break;
                }
            }
        }
    };


    public void onResume() {
        // Refreshes the adapter once for all events received while the screen was away, then
        // clears the flag.
        if (dataChanged) {
            replyAdapter.refresh();
            dataChanged = false;
        }
        // Tells scrollTracker about the resume with code 3 and the last middle row; onPause sends
        // code 2 and onDestroy sends code 4.
        scrollTracker.notifyItemState(3, lastPosition);
    }

    public void onPause() {
        scrollTracker.notifyItemState(2, lastPosition);
    }

    public void onDestroy() {
        // Unregisters the update listener so events stop reaching this view once it is destroyed.
        activity.unRegisterListener(replyUpdateListener);
        scrollTracker.notifyItemState(4, lastPosition);
    }

}
