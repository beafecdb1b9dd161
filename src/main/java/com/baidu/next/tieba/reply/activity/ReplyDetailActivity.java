/*
 * Shows the detail page of one reply and handles the actions taken on it. onCreate reads the reply
 * id, topic id and source from the intent and requests the reply info. A successful parse is
 * stored in replyDetailData, and the later actions read it: commenting, deleting, sharing,
 * reporting, following the author and opening a link. Comments are paged by loadComments, which
 * uses the last shown comment's id as a cursor and is guarded by isLoadingComments and
 * hasMoreComments. The lifecycle callbacks pause, resume and release the danmu manager and the
 * visible video header. cacheClearListener is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.baidu.next.tieba.reply.activity;

import com.baidu.next.tieba.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.lib.safe.JavaTypesHelper;
import com.baidu.next.tieba.ActivityConfig.ChatRoomActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ReportDialogConfig;
import com.baidu.next.tieba.ActivityConfig.ShareDialogConfig;
import com.baidu.next.tieba.ActivityConfig.WebViewActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ZanListActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.account.AccountData;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.base.PageStayDuration;
import com.baidu.next.tieba.config.CmdConfigHttp;
import com.baidu.next.tieba.data.feed.CommentData;
import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.reply.view.ReplyDetailView;
import com.baidu.next.tieba.reply.view.header.ReplyVideoHeader;
import com.baidu.next.tieba.util.ReplySourceUtil;
import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.widget.DialogBuilder;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.attach.LoadingView;
import com.ralnevio.v4.message.MessageSender;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.model3.ReplyDetailData;
import com.ralnevio.v4.model3.ReplyListData;
import com.ralnevio.v4.shareapi.GroupShareRequest;
import com.ralnevio.v4.shareapi.ReplyShareRequest;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Implements LoadingView.RefreshListener so that a retry on the loading or net-error view reaches
 * onRefresh, which repeats the whole reply-info request.
 */
public class ReplyDetailActivity extends BaseActivity implements LoadingView.RefreshListener {
    /**
     * Created once in onCreate; every lifecycle callback and request callback below dereferences
     * it without a null check.
     */
    private ReplyDetailView replyDetailView = null;
    private String from;
    /**
     * Both ids come from intent extras and are sent unchanged with the info, comment, delete and
     * report requests.
     */
    private String replyId;
    private String topicId;
    /**
     * Stays null until the getReplyInfo response parses; each successful refresh replaces it.
     */
    private ReplyDetailData replyDetailData = null;
    /**
     * Selects the page key returned by getCurrentPageKey and is exposed through getShowCommentId.
     */
    private boolean showCommentId;
    /**
     * Set to false once a comment page reports has_more false; no line in this class sets it back
     * to true.
     */
    private boolean hasMoreComments = true;
    /**
     * Re-entry guard for loadComments, cleared in both of its callbacks.
     */
    private boolean isLoadingComments = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsAddSwipeBackLayout(false);
        super.onCreate(savedInstanceState);
        Log.i("kcc", "onCreate 3");
        // from is later mapped through ReplySourceUtil.getSource into the obj_source parameter of
        // the info and addComment requests.
        from = getIntent().getExtras().getString("from");
        replyId = getIntent().getStringExtra("key_reply_id");
        topicId = getIntent().getStringExtra("key_topic_id");
        // The extra key is spelled with a capital D at the end, so callers must use exactly
        // "key_show_comment_iD" or the default false applies.
        showCommentId = getIntent().getBooleanExtra("key_show_comment_iD", false);
        replyDetailView = new ReplyDetailView(this);
        setContentView(replyDetailView);
        adjustResizeForSoftInput();
        // The info request is sent before cacheClearListener is registered on the next line.
        loadReplyInfo();
        registerListener(cacheClearListener);
    }

    public void loadReplyInfo() {
        // The loading view is shown first; an error, or a response that parses to null, swaps it
        // for the net view whose refresh calls onRefresh.
        replyDetailView.getLoadingView().setVisibility(View.VISIBLE);
        showLoadingView(replyDetailView.getLoadingView());
        HttpTask request = new HttpTask(1003181, "ntclient/reply/getReplyInfo");
        request.addIntParam("obj_source", ReplySourceUtil.getSource(from));
        request.addStringParam("reply_id", replyId);
        request.addStringParam("topic_id", topicId);
        request.addIntParam("need_comment", 1);
        request.send(new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject object) {
                // replyDetailData stays null until this succeeds. submitComment, deleteReply,
                // shareReply and followAuthor both dereference it without checking.
                replyDetailData = ReplyDetailData.parse(object);
                // A null parse result is handled the same way as a network error.
                if (replyDetailData != null) {
                    replyDetailView.setData(replyDetailData);
                } else {
                    showNetView(ReplyDetailActivity.this);
                }
            }

            @Override
            public void onError(int errorType, String error) {
                showNetView(ReplyDetailActivity.this);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadReplyInfo();
    }

    /**
     * Cursor paging: each call asks for up to 20 comments after the last one currently held by the
     * adapter.
     */
    public void loadComments() {
        if (isLoadingComments) {
            return;
        }
        isLoadingComments = true;
        HttpTask request = new HttpTask(1003206, "ntclient/comment/getCommentList");
        request.addStringParam("reply_id", replyId);
        request.addIntParam("rn", 20);
        // Example: with 20 comments in the adapter, the cursor is the comment_id at index 19. With
        // 0 comments, comment_id is sent as null, which requests the first page.
        int replyCount = replyDetailView.getListAdapter().getCount();
        String commentId = null;
        if (replyCount > 0) {
            // page after the last comment already shown
            commentId = replyDetailView.getListAdapter().getReplyAt(replyCount - 1).getComment_id();
        }
        request.addStringParam("comment_id", commentId);
        request.send(new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject object) {
                // The flag is cleared before the payload is checked, so an unparsable page does
                // not block later calls.
                isLoadingComments = false;
                // hasMoreComments is checked on the response, not before sending, so a request
                // still goes out after the end is reached and only its result is dropped.
                if (hasMoreComments) {
                    ReplyListData data = ReplyListData.parse(object);
                    if (data != null) {
                        replyDetailView.appendComments(data);
                        // The last page shows the no-more footer and stops any further appends.
                        if (!data.getPage().isHas_more()) {
                            replyDetailView.getListView().showNoMore();
                            hasMoreComments = false;
                        }
                    }
                }
            }

            @Override
            public void onError(int errorType, String error) {
                isLoadingComments = false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While isBottomViewShown returns true the page is not closed; only a false result lets
        // back finish the activity.
        if (!replyDetailView.isBottomViewShown()) {
            super.onBackPressed();
        }
    }

    /**
     * Rejects content that is empty or contains only line breaks and whitespace. For example, "\n
     * \n" becomes " " after the newlines are removed, and then "" after trim, so the toast is
     * shown.
     */
    public void submitComment(final CommentData replyTo, final String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, getString(R.string.reply_empty_character_tips));
            return;
        } else {
            String temp = content.replace("\n", "");
            temp = temp.trim();
            if (TextUtils.isEmpty(temp)) {
                ToastUtils.showToast(this, getString(R.string.reply_empty_character_tips));
                return;
            }
        }

        // Every dialog is closed by cancelAllDialog in both callbacks of the request below.
        showProgressDialog(getString(R.string.sending));

        HttpTask request = new HttpTask(1003209, "ntclient/comment/submit/addComment");
        // Topic id, tag and ptype are read from replyDetailData, so this needs loadReplyInfo to
        // have succeeded first.
        request.addStringParam("topic_id", getReplyDetailData().getTopic().getTopic_id());
        String tagId = getReplyDetailData().getTopic().getTagStatic();
        // tag_id is sent only when the topic has a non-empty tag.
        if (!TextUtils.isEmpty(tagId)) {
            request.addStringParam("tag_id", tagId);
        }
        request.addIntParam("ptype", getReplyDetailData().getReply().getReply_type());
        request.addIntParam("obj_source", ReplySourceUtil.getSource(from));
        request.addStringParam("reply_id", replyId);
        // The URL-encoded text is sent, while the raw content is what gets shown locally on
        // success.
        request.addStringParam("content", URLEncoder.encode(content));
        // When replyTo is null or has no user id, the comment targets the reply itself; otherwise
        // obj_user_id marks it as an answer to that user.
        if (replyTo != null && !TextUtils.isEmpty(replyTo.getUser_id())) {
            request.addStringParam("obj_user_id", replyTo.getUser_id());
        }
        request.send(ReplyDetailActivity.this, true, new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject object) {
                cancelAllDialog();

                BaseApplication.getInst();
                // The new comment is built locally from the current account instead of from the
                // response, then inserted into the list.
                AccountData account = BaseApplication.getCurrentAccountObj();
                CommentData comment = new CommentData();
                comment.setContent(content);
                comment.setUser_avatar(account.portrait);
                comment.setNickName(account.mNickName);
                comment.setUserData(getReplyDetailData().getUser(account.mID));
                comment.setUserName(account.getUserName());
                // Seconds since the epoch, as a string. For example, 5432 ms gives "5".
                comment.setCreate_time((System.currentTimeMillis() / 1000) + "");
                comment.setUser_id(account.mID);

                if (replyTo != null && !TextUtils.isEmpty(replyTo.getUser_id())) {
                    comment.setObj_user_id(replyTo.getUser_id());
                    comment.setObj_user_name(replyTo.getNikeName());
                }
                replyDetailView.addReply(comment);

                // Notifies other screens of the new comment under this reply's id.
                MessageSender.sendFeedEvent(comment, getReplyDetailData().getReply().getReply_id());

            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtils.showToast(ReplyDetailActivity.this, getResources().getString(R.string.net_error));
                cancelAllDialog();
            }
        });
    }

    public ReplyDetailView getReplyDetailView() {
        return replyDetailView;
    }

    public ReplyDetailData getReplyDetailData() {
        return replyDetailData;
    }

    public void openZanList() {
        // Opens the like list for this reply through the same 2002001 message used for the
        // chat-room config.
        MessageManager.getInstance().sendMessage(new CustomMessage(2002001, new ZanListActivityConfig(ReplyDetailActivity.this, replyId)));
    }

    public boolean getShowCommentId() {
        return showCommentId;
    }

    public void shareReply() {
        // Logged-out users are sent to login instead of seeing the share dialog.
        if (!BaseApplication.isLogin()) {
            UtilHelper.skipToLoginActivity(this, 0, -1, true, 10000);
        } else {
            // Reads the topic's user id directly from replyDetailData, so the reply info must have
            // loaded.
            ShareDialogConfig config = new ShareDialogConfig(getPageContext(), new ReplyShareRequest(replyId, replyDetailData.getTopic().getUser_id()), 2);
            // One row here, against two in showMoreDialog, which adds the delete and report
            // entries.
            config.setRowCount(1);
            sendMessage(new CustomMessage(2007005, config));
        }
    }

    /**
     * Unlike shareReply, this passes a null topic user id when the data has not loaded. The delete
     * entry appears only for the user's own reply, while the report entry is always added.
     */
    public void showMoreDialog() {
        ShareDialogConfig config = new ShareDialogConfig(getPageContext(), new ReplyShareRequest(replyId,
                replyDetailData != null ? replyDetailData.getTopic().getUser_id() : null), 2);
        if (isOwnReply()) {
            config.addOutsideTextView(R.string.share_dialog_delete, R.drawable.icon_more_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                }
            });
        }
        config.addOutsideTextView(R.string.share_dialog_report, R.drawable.icon_more_report, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDialogConfig config = new ReportDialogConfig(getPageContext());
                config.setOnReportListener(new ReportDialogConfig.OnReportListener() {
                    @Override
                    public void onReport(String[] reasons) {
                        // Reasons are joined with a trailing comma. For example, {"a","b"} gives
                        // "a,b,", and an empty array gives "".
                        StringBuilder sb = new StringBuilder();
                        for (String reason : reasons) {
                            sb.append(reason).append(",");
                        }

                        // The report is sent as an HttpMessage through MessageManager rather than
                        // through HttpTask. Reply and topic fields are added only when they have
                        // loaded.
                        HttpMessage msg = new HttpMessage(CmdConfigHttp.SEND_REPORT);
                        msg.addParam("reply_id", replyId);
                        msg.addParam("topic_id", topicId);

                        if (replyDetailData != null && replyDetailData.getReply() != null) {
                            msg.addParam("reply_content", replyDetailData.getReply().getContent());
                            msg.addParam("reply_type", replyDetailData.getReply().getReply_type());
                        }

                        if (replyDetailData != null && replyDetailData.getTopic() != null) {
                            // Both topic_content and topic_abstract carry the topic description.
                            msg.addParam("topic_content", replyDetailData.getTopic().getDescription());
                            msg.addParam("topic_abstract", replyDetailData.getTopic().getDescription());
                            msg.addParam("topic_tags", replyDetailData.getTopic().getTagStatic());
                        }

                        msg.addParam("report_content", sb.toString());
                        MessageManager.getInstance().sendMessage(msg);
                    }
                });
                // Opens the report dialog; onReport runs when the user confirms reasons in it.
                sendMessage(new CustomMessage(2007006, config));
            }
        });
        config.setRowCount(2);
        sendMessage(new CustomMessage(2007005, config));
    }

    /**
     * Asks for confirmation before deleting. OK runs deleteReply and then dismisses; back cancels
     * the dialog, but touching outside does not.
     */
    private void showDeleteDialog() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(getResources().getString(R.string.reply_delete_dialog_title));
        builder.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogBuilder.ButtonCallback() {
            @Override
            public void onClick(DialogBuilder builder) {
                deleteReply();
                builder.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogBuilder.ButtonCallback() {
            @Override
            public void onClick(DialogBuilder builder) {
                builder.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.build();
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    private void deleteReply() {
        // Like submitComment, this reads the topic and reply from replyDetailData, so the reply
        // info must have loaded.
        showProgressDialog(getResources().getString(R.string.reply_please_wait));
        HttpTask request = new HttpTask(1003213, "ntclient/reply/submit/delReply");
        request.addStringParam("topic_id", getReplyDetailData().getTopic().getTopic_id());
        String tagId = getReplyDetailData().getTopic().getTagStatic();
        if (!TextUtils.isEmpty(tagId)) {
            request.addStringParam("tag_id", tagId);
        }
        request.addIntParam("ptype", getReplyDetailData().getReply().getReply_type());

        request.addStringParam("reply_id", replyId);
        request.send(this, true, new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject object) {
                cancelAllDialog();
                // On success, listeners for 2016207 receive the deleted reply id, a topic event is
                // sent, and the page closes. On error only the dialog is closed, with no toast.
                MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(2016207, replyId));
                MessageSender.sendTopicEvent(replyId);
                finish();
            }

            @Override
            public void onError(int errorCode, String msg) {
                cancelAllDialog();
            }
        });
    }

    /**
     * Follows the reply's author. When addToGroup is true, as it is from showFollowDialog, the
     * chat room for the returned group id opens after the follow succeeds.
     */
    public void followAuthor(final boolean addToGroup) {
        if (!BaseApplication.isLogin()) {
            UtilHelper.skipToLoginActivity(this, 0, -1, true, 10000);
        } else {
            showProgressDialog(getResources().getString(R.string.reply_please_wait));
            NtClientApi.getInstance().followUser(getReplyDetailData().getReply().getUser_id(), "FROM_REPLY_DETAIL_FOLLOW", new HttpTask.Callback() {
                @Override
                public void onSuccess(JSONObject object) {
                    cancelAllDialog();
                    ToastUtils.showToast(ReplyDetailActivity.this, getResources().getString(R.string.reply_followed));

                    try {
                        // If data is absent, optJSONObject returns null and the next call throws;
                        // the catch absorbs this and leaves the previous group id in place.
                        String group_id = object.optJSONObject("data").optString("group_id");
                        getReplyDetailData().setGroup_id(group_id);
                    } catch (Exception e) {
                    }

                    String uid = getReplyDetailData().getReply().getUser_id();
                    // Marks the author as followed in the shared users map, so later openUrl
                    // checks see Is_followed.
                    UserData user = getReplyDetailData().getAllusers().get(uid);
                    if (user != null) {
                        user.setIs_followed(1);
                    }

                    // Redraws the user header so it reflects the new follow state.
                    if (replyDetailView.getHeader() != null)
                        replyDetailView.getHeader().getUserHeader().setData(getReplyDetailData());

                    if (addToGroup) {
                        // Uses the group id stored just above, which is empty if the response had
                        // no group_id, since optString returns "" for a missing key.
                        MessageManager.getInstance().sendMessage(new CustomMessage(2002001, new ChatRoomActivityConfig(ReplyDetailActivity.this, getReplyDetailData().getGroup_id(), "FROM_REPLY_DETAIL_ADD_GROUP")));
                    }

                    MessageSender.sendUserEvent(user);
                }

                @Override
                public void onError(int errorCode, String msg) {
                    cancelAllDialog();
                    ToastUtils.showToast(ReplyDetailActivity.this, TextUtils.isEmpty(msg) ? getResources().getString(R.string.neterror) : msg);
                }
            });
        }
    }

    /**
     * False when the data, the reply or the current account is missing; otherwise compares the
     * account with the reply author's user id.
     */
    public boolean isOwnReply() {
        return getReplyDetailData() != null && getReplyDetailData().getReply() != null && BaseApplication.getCurrentAccount() != null && BaseApplication.getCurrentAccount().equals(getReplyDetailData().getReply().getUser_id());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The danmu manager is resumed only when it is paused, matching the pause in onPause.
        if (replyDetailView.getDanMuManager() != null && replyDetailView.getDanMuManager().isPaused()) {
            replyDetailView.getDanMuManager().resume();
        }
        // The video header is resumed, paused and released only while it is visible.
        ReplyVideoHeader videoHeader = replyDetailView.getHeader() != null ? replyDetailView.getHeader().getVideoHeader() : null;
        if (videoHeader != null && videoHeader.getVisibility() == View.VISIBLE) {
            videoHeader.resumeVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (replyDetailView.getDanMuManager() != null) {
            replyDetailView.getDanMuManager().pause();
        }
        ReplyVideoHeader videoHeader = replyDetailView.getHeader() != null ? replyDetailView.getHeader().getVideoHeader() : null;
        if (videoHeader != null && videoHeader.getVisibility() == View.VISIBLE) {
            videoHeader.pauseVideo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The danmu manager is stopped and then released when the page is destroyed.
        if (replyDetailView.getDanMuManager() != null) {
            replyDetailView.getDanMuManager().stop();
            replyDetailView.getDanMuManager().release();
        }
        // Balances the registerListener call in onCreate.
        unRegisterListener(cacheClearListener);
        ReplyVideoHeader videoHeader = replyDetailView.getHeader() != null ? replyDetailView.getHeader().getVideoHeader() : null;
        if (videoHeader != null && videoHeader.getVisibility() == View.VISIBLE) {
            videoHeader.releaseVideo();
        }
    }

    /**
     * On each 2007008 message, sends a content event carrying this reply's id.
     */
    private CustomMessageListener cacheClearListener = new CustomMessageListener(2007008) {
        @Override
        public void onMessage(ResponsedMessage message) {
            onCacheClear((CustomResponsedMessage) message);
        }

        public void onCacheClear(CustomResponsedMessage<?> cacheData) {
            MessageSender.sendContentEvent(replyId);
        }
    };

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void enterExitAnimation() {
        // The open transition uses the push-up-in animation with no exit animation; closeAnimation
        // adds the push-up-out one.
        overridePendingTransition(R.anim.add_reply_push_up_in_heheda, 0);
    }

    @Override
    public void closeAnimation() {
        overridePendingTransition(R.anim.add_reply_push_up_in_heheda, R.anim.add_reply_push_up_out_outout2);
    }

    @Override
    public String getCurrentPageKey() {
        // The key depends only on showCommentId from the intent.
        if (showCommentId) {
            return "b006";
        }
        return "b005";
    }

    @Override
    public PageStayDuration getPageStayDurationItem() {
        // Adds this page's topic and reply ids to the base stay-duration record.
        PageStayDuration item = super.getPageStayDurationItem();
        item.setTopicId(topicId);
        item.setReplyId(replyId);
        return item;
    }

    /**
     * Logged out leads to login. On the user's own reply, the URL opens in a web view. A followed
     * author whose group id parses above 0 opens the chat room. Any other case shows the follow
     * dialog; for example, a group id of "0" gives 0, so the dialog appears.
     */
    public void openUrl(String url) {
        if (!BaseApplication.isLogin()) {
            UtilHelper.skipToLoginActivity(this, 0, -1, true, 10000);
        } else {
            // Nothing happens when the reply info has not loaded.
            if (getReplyDetailData() != null && getReplyDetailData().getReply() != null) {
                String uid = getReplyDetailData().getReply().getUser_id();
                UserData user = getReplyDetailData().getAllusers().get(uid);
                if (isOwnReply()) {
                    WebViewActivityConfig config = new WebViewActivityConfig(ReplyDetailActivity.this, url, null);
                    MessageManager.getInstance().sendMessage(new CustomMessage(2002001, config));
                } else {
                    if (user != null && user.Is_followed() && JavaTypesHelper.toLong(getReplyDetailData().getGroup_id(), 0) > 0) {
                        MessageManager.getInstance().sendMessage(new CustomMessage(2002001, new ChatRoomActivityConfig(ReplyDetailActivity.this, getReplyDetailData().getGroup_id(), "FROM_REPLY_DETAIL_ADD_GROUP")));
                    } else {
                        showFollowDialog();
                    }
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so only its two buttons close
     * it. OK calls followAuthor(true), which opens the chat room after a successful follow.
     */
    private void showFollowDialog() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(getString(R.string.resource_follow_dialog));
        builder.setPositiveButton(getResources().getString(R.string.resource_follow_ok), new DialogBuilder.ButtonCallback() {
            @Override
            public void onClick(DialogBuilder builder) {
                followAuthor(true);
                builder.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.resource_follow_cancle), new DialogBuilder.ButtonCallback() {
            @Override
            public void onClick(DialogBuilder builder) {
                builder.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.build();
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }
}
