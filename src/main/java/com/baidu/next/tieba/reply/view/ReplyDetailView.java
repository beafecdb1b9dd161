/*
 * Builds the reply detail screen and keeps its views in step with the ReplyDetailData held by the
 * activity. It inflates the layout, connects the FloatScrollView to the navigation bar and the
 * refresh list, adds a header that depends on activity.getShowCommentId(), and creates the adapter
 * and the bottom bar controller. setData fills the header and navigation bar at once, but fills
 * the list only when the scroll view reports it is ready. Like and dislike results, new comments
 * and appended pages all update the activity's shared reply object, the header or navigation
 * counts, the bottom bar and the bullet overlay. Dragging a finger past the touch slop closes the
 * editor.
 */
package com.baidu.next.tieba.reply.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.widget.ListView.IAdapterData;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.CommentData;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.like.LikeAction;
import com.baidu.next.tieba.like.LikeAnimationView;
import com.baidu.next.tieba.like.LikeController;
import com.baidu.next.tieba.reply.activity.ReplyDetailActivity;
import com.baidu.next.tieba.reply.view.header.ReplyHeaderLayout;
import com.baidu.next.tieba.reply.view.header.ReplyNavigationBar;
import com.baidu.next.tieba.sharedPref.SharedPrefManager;
import com.baidu.next.tieba.widget.RefreshListView;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.adapter2.ReplyListAdapter;
import com.ralnevio.v4.message.MessageSender;
import com.ralnevio.v4.model3.ReplyDetailData;
import com.ralnevio.v4.model3.ReplyListData;

import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Implements FloatScrollView.TouchListener so the scroll view can forward raw touches to onTouch
 * and route close requests to finish.
 */
public class ReplyDetailView extends RelativeLayout implements FloatScrollView.TouchListener {

    private ReplyDetailActivity activity = null;
    private RefreshListView refreshListView = null;
    private FloatScrollView scrollView = null;
    private ReplyNavigationBar navBar = null;
    private ReplyListAdapter adapter = null;
    private TextView emptyView;

    private ReplyBottomBarController bottomViewMng = null;
    /**
     * Holds the x and y of the last ACTION_DOWN, which onTouch compares against each ACTION_MOVE.
     */
    private int touchLocation[] = new int[2];

    private ReplyHeaderLayout replyHeader;
    /**
     * Created only by initDanmu, so it stays null until bullets are enabled and the adapter has
     * replies; every caller checks it for null first.
     */
    private DanmuController danmuManager = null;
    private DanmuController danmuVideoManager = null;
    private DanmuController danmuTempManager = null;
    private LikeAnimationView likeView;
    private LikeAnimationView dislikeView;

    public ReplyDetailView(ReplyDetailActivity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(activity).inflate(R.layout.reply_detail_layout2, this);
        findViewById(R.id.root_view);
        scrollView = (FloatScrollView) findViewById(R.id.float_scroll_view);
        navBar = new ReplyNavigationBar(activity);
        // Registering this view as the listener lets the scroll view call back into onTouch and
        // finish.
        scrollView.setListner(this);
        scrollView.setNavigationBar(navBar);
        scrollView.setCoverBg(findViewById(R.id.reply_cover_bg));
        refreshListView = scrollView.getRefreshListView();
        // The header is added before the adapter is attached on the next lines.
        addHeader();

        refreshListView.setOnRefreshListener(new RefreshListView.LoadListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Pull-to-refresh is a no-op here; only load-more is acted on, and it asks the
                // activity to fetch the next page of comments.
                activity.loadComments();
            }
        });

        adapter = new ReplyListAdapter(activity);
        refreshListView.getListView().setAdapter(adapter);
        addFooterSpacer();
        bottomViewMng = new ReplyBottomBarController(activity, this);
        // Raises the loading container above the list so it covers the rows until setData's ready
        // callback hides it.
        scrollView.bringLoadingParentToFront();
        emptyView = (TextView) findViewById(R.id.comment_empty_view);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        // Anchors the empty message below the navigation bar's parent so the bar does not cover
        // it.
        lp.addRule(RelativeLayout.BELOW, scrollView.getNaviagationBarParent().getId());
    }

    /**
     * Appends a blank footer of ds100 height, giving the list extra space after its last row.
     */
    private void addFooterSpacer() {
        View bottomSpacer = new View(activity);
        bottomSpacer.setLayoutParams(
                new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        activity.getResources().getDimensionPixelOffset(R.dimen.ds100)));
        refreshListView.getListView().addFooterView(bottomSpacer);
    }

    private void addHeader() {
        // Both branches give the header the id reply_list_header. In comment-id mode a zero-height
        // placeholder takes the header slot, and replyHeader stays null, which is why later code
        // checks the mode or null before using it.
        if (activity.getShowCommentId()) {
            // 展示评论id的情况，没有帖子header
            View view = new View(activity);
            view.setId(R.id.reply_list_header);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
            refreshListView.addHeaderView(view);
        } else {
            // 展示帖子id的情况，需要帖子header
            replyHeader = new ReplyHeaderLayout(activity);
            replyHeader.setId(R.id.reply_list_header);
            refreshListView.addHeaderView(replyHeader);
        }
    }

    /**
     * Returns early when there is no reply to act on. The two animation views are looked up and
     * styled only on the first call, while a new LikeController is built on every click. On
     * success (index 0) each callback writes the new count and action into the activity's reply: 1
     * for like, 2 for dislike. It then refreshes the bottom bar icon and sends a MessageSender
     * event with the reply id and the count.
     */
    public void showLikeAnimation(final View v) {
        ReplyDetailData data = activity.getReplyDetailData();
        if (data == null || data.getReply() == null) {
            return;
        }
        if (likeView == null) {
            likeView = (LikeAnimationView) findViewById(R.id.zan_anim);
            likeView.initLikeStyle();
            likeView.setFlyType(LikeAnimationView.FlyType.LEFT_BOTTOM_TO_TOP_RIGHT);
        }
        if (dislikeView == null) {
            dislikeView = (LikeAnimationView) findViewById(R.id.cai_anim);
            dislikeView.initDislikeStyle();
            dislikeView.setFlyType(LikeAnimationView.FlyType.RIGHT_BOTTOM_TO_LEFT_TOP);
        }
        com.baidu.next.tieba.like.LikeController zanController = new LikeController(getContext(),
                data.getReply(), "FROM_OTHER");
        zanController.setLikeAnimView(likeView);
        zanController.setDislikeAnimView(dislikeView);
        zanController.setLikeCallback(new com.baidu.next.tieba.like.LikeController.LikeCallback() {
            @Override
            public void onLikeResult(int index, String msg, long likeNum) {
                if (index == 0) {
                    // The reply is fetched again from the activity because this callback runs
                    // after the request, and the data is checked for null before it is written.
                    if (activity.getReplyDetailData() == null
                            || activity.getReplyDetailData().getReply() == null) {
                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.operaton_fail));
                        return;
                    }
                    activity.getReplyDetailData().getReply().setZan_num(likeNum);
                    activity.getReplyDetailData().getReply().setAction(1);
                    // replyHeader exists only in post mode, so in comment-id mode the header count
                    // is skipped.
                    if (replyHeader != null) {
                        replyHeader.getZanNumHeader().setData(activity.getReplyDetailData().getReply());
                    }
                    bottomViewMng.updateZanIcon(activity.getReplyDetailData().getReply());
                    MessageSender.sendGroupEvent(activity.getReplyDetailData().getReply().getReply_id(), likeNum);
                }
            }

            @Override
            public void onDislikeResult(int index, String msg, long replyNum) {
                if (index == 0) {
                    if (activity.getReplyDetailData() == null
                            || activity.getReplyDetailData().getReply() == null) {
                        return;
                    }
                    activity.getReplyDetailData().getReply().setCai_num(replyNum);
                    activity.getReplyDetailData().getReply().setAction(2);
                    bottomViewMng.updateZanIcon(activity.getReplyDetailData().getReply());
                    MessageSender.sendPersonEvent(activity.getReplyDetailData().getReply().getReply_id(), replyNum);
                } else {
                    ToastUtils.showToast(activity, activity.getResources().getString(R.string.operaton_fail));
                }
            }
        });
        ((LikeAction) zanController).handleClick(v);
    }

    /**
     * Hands a ready-made row list straight to the inner list view, bypassing
     * ReplyListAdapter.addReplies.
     */
    public void setData(List<IAdapterData> list) {
        refreshListView.getListView().setData(list);
    }

    /**
     * In post mode replyHeader must already exist, which addHeader guarantees. The list rows, the
     * bullets and the loading view are all handled in the ready callback, so nothing is shown
     * until the scroll view is set up.
     */
    public void setData(final ReplyDetailData data) {
        if (activity.getShowCommentId()) {
            navBar.setCommentData(data.getReply());
        } else {
            replyHeader.setData(data);
            navBar.setData(data.getTopic());
        }
        this.scrollView.setCallback(new FloatScrollView.ScrollReadyListener() {

            @Override
            public void onReady() {
                if (data.getComment() != null && data.getComment().getList() != null) {
                    adapter.addReplies(data.getComment().getList());
                    // initDanmu runs after addReplies because it returns early while the adapter
                    // holds no replies.
                    initDanmu(data.getReply().getReply_type());
                }
                // The no-more footer appears only when the comment page says has_more is false; a
                // null comment block leaves the footer as is.
                if (data.getComment() != null && !data.getComment().getPage().isHas_more()) {
                    refreshListView.showNoMore();
                }
                activity.hideLoadingView(getLoadingView());
                getLoadingView().setVisibility(GONE);
                updateEmptyView(isEmptyReply(data));
            }
        });
        // Reads the reply from the activity rather than from the argument, so the activity must
        // already hold non-null detail data.
        this.bottomViewMng.updateZanIcon(this.activity.getReplyDetailData().getReply());
    }

    public FrameLayout getLoadingView() {
        return this.scrollView.getLoadingView();
    }

    public ReplyListAdapter getListAdapter() {
        return this.adapter;
    }

    /**
     * A loaded page goes into the adapter and, only if bullets are already running, into the
     * bullet controller; otherwise no controller is created here.
     */
    public void appendComments(ReplyListData list) {
        adapter.addReplies(list.getList());
        if (danmuManager != null) {
            danmuManager.appendItems(list.getList());
        }
    }

    public ReplyBottomBarController getBottomViewMng() {
        return this.bottomViewMng;
    }

    public boolean isBottomViewShown() {
        return this.bottomViewMng.isEditorShown();
    }

    public RefreshListView getListView() {
        return this.refreshListView;
    }

    /**
     * Closes and clears the editor after adding the comment. If no bullet controller exists yet,
     * reloadDanmu tries again now that the adapter has at least one reply. The reply's comment
     * count is bumped, for example from 4 to 5, and then shown in the navigation bar in comment-id
     * mode or in the header otherwise.
     */
    public void addReply(CommentData comment) {
        getListAdapter().addReply(comment);
        getBottomViewMng().setEditorShown(false);
        getBottomViewMng().clearInput();
        if (danmuManager != null) {
            danmuManager.addItem(comment);
        } else {
            reloadDanmu();
        }
        ReplyData reply = activity.getReplyDetailData().getReply();
        if (reply != null) {
            reply.setComment_num(reply.getComment_num() + 1);
        }
        if (activity.getShowCommentId()) {
            navBar.setCommentData(reply);
        } else {
            replyHeader.getZanNumHeader().setData(reply);
        }
        updateEmptyView(false);
    }

    /**
     * Skips when bullets are disabled for this type, in comment-id mode, or when there are no
     * replies. Type 2 uses the video bullet view and other types use the normal one. Each call
     * replaces danmuManager with a new controller whose ready Runnable loads all adapter replies
     * and shows them on the UI thread, whatever thread the controller calls it from.
     */
    public void initDanmu(int reply_type) {
        if (!isDanmuEnabled(reply_type) || activity.getShowCommentId()) { // 当有评论id时，评论没有弹幕
            return;
        }
        if (adapter.getReplies() == null || adapter.getReplies().size() <= 0) {
            return;
        }
        DanmakuView danmu = null;
        if (reply_type == 2) {
            danmu = (DanmakuView) findViewById(R.id.reply_vido_danmu);
        } else {
            danmu = (DanmakuView) findViewById(R.id.reply_danmu);
        }

        danmuManager = new DanmuController(activity, danmu, new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        danmuManager.setItems(adapter.getReplies());
                        danmuManager.show();
                    }
                });
            }
        });
    }

    /**
     * Requires the global BaseApplication.isReplyBullet flag. Types 1 and 3 are then always
     * enabled, type 2 only while the preference "reply_danmu_video_key" is true (it defaults to
     * true), and any other type is never enabled.
     */
    private boolean isDanmuEnabled(int reply_type) {
        return (BaseApplication.isReplyBullet &&
                (
                (reply_type == 2 && SharedPrefManager.getInstance().getBoolean(
                        "reply_danmu_video_key", true))
                        || reply_type == 3
                        || reply_type == 1
                ));
    }

    public DanmuController getDanMuManager() {
        return this.danmuManager;
    }

    public FloatScrollView getListViewScrollManager() {
        return this.scrollView;
    }

    public ReplyHeaderLayout getHeader() {
        return replyHeader;
    }

    @Override
    public void finish() {
        activity.finish();
    }

    /**
     * For example, with a scaled touch slop of 24 px, a move of 30 px on either axis from the down
     * point closes the editor, while a move of 10 px does nothing.
     */
    @Override
    public void onTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchLocation[0] = (int) ev.getX();
            touchLocation[1] = (int) ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(ev.getX() - touchLocation[0]) > ViewConfiguration.get(activity).getScaledTouchSlop()
                    || Math.abs(ev.getY() - touchLocation[1]) > ViewConfiguration.get(activity).getScaledTouchSlop()) {
                bottomViewMng.setEditorShown(false); // 监测到滑动逻辑
            }
        }
    }

    /**
     * Counts as empty only in comment-id mode, and only when the comment list exists and has size
     * 0; a null list is not treated as empty.
     */
    private boolean isEmptyReply(ReplyDetailData data) {
        return data.getComment() != null
                && data.getComment().getList() != null
                && activity.getShowCommentId()
                && data.getComment().getList().size() == 0;
    }

    /**
     * The empty case sets the no-comment text and hides the list footer; the non-empty case hides
     * the message and restores the footer.
     */
    private void updateEmptyView(boolean isEmpty) {
        if (isEmpty) {
            emptyView.setText(R.string.reply_no_comment);
            refreshListView.hideFooter();
        } else {
            emptyView.setVisibility(View.GONE);
            refreshListView.restoreFooter();
        }
    }

    /**
     * Assumes the activity's detail data and its reply are non-null.
     */
    public void reloadDanmu() {
        initDanmu(activity.getReplyDetailData().getReply().getReply_type());
    }

    /**
     * Pauses and hides the current controller, and does nothing when bullets were never started.
     */
    public void pauseDanmu() {
        if (getDanMuManager() != null) {
            getDanMuManager().pause();
            getDanMuManager().hide();
        }

    }
}
