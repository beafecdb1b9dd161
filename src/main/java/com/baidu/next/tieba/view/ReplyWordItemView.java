/*
 * Renders one text-only reply card: an optional author row, a divider, an optional topic card, the
 * reply digest with an optional scrolling comment overlay, and a like/dislike operation bar. A
 * host calls bindData for each reply, which fills these parts in turn and then hands off to
 * bindDigest and bindOperations. Clicks are forwarded to the listeners set on this view rather
 * than handled here. The overlay controller is created lazily and kept across binds. The later
 * lifecycle calls (updateAnimationState, resetPlayback, pauseDanmu, resumeDanmu) act on the
 * overlay only while both the controller and the overlay view exist, so after release they no
 * longer touch it.
 */
package com.baidu.next.tieba.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.CommentData;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.danmu.DanmuController;
import com.baidu.next.tieba.danmu.DanmuItem;
import com.baidu.next.tieba.like.LikeAnimationView;
import com.baidu.next.tieba.like.LikeController;
import com.baidu.next.tieba.util.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 纯字段样式（回复）
 */
public class ReplyWordItemView extends FrameLayout {

    /**
     * Holds the views found once in the inflated layout; every bind and lifecycle method reads
     * them through this holder.
     */
    private ViewHolder holder;

    // 回复模块点击接口
    private OnReplyItemClickListener replyItemListener;
    private OnCommentClickListener commentListener;
    private OnShareClickListener shareListener;
    private OnTopicClickListener topicListener;
    private OnTagClickListener tagListener;
    /**
     * Null until setupDanmu sees a reply with comments, then reused for later binds; it is set
     * back to null whenever a bound reply has no comments.
     */
    private DanmuController danmuManager;

    public ReplyWordItemView(Context context) {
        this(context, null);
    }

    public ReplyWordItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ReplyWordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout as its child, so the holder's
        // root view is this FrameLayout itself.
        holder = new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_reply_with_word, this));
    }

    /**
     * A null reply returns at once and leaves the previously bound content on screen. Listener
     * fields are read when a click happens, so listeners set after binding still take effect.
     */
    public void bindData(final ReplyData bindReply, UserData user, final TopicData parentTopic, final String threadId, final String from) {
        if (bindReply == null) {
            return;
        }

        // 绑定用户数据
        if (user != null) {
            holder.userView.setVisibility(View.VISIBLE);
            holder.userView.bind(user, from);
        } else {
            holder.userView.setVisibility(View.GONE);
        }

        // 分割线
        if ("FROM_HOME_OTHER".equals(from)) {
            holder.dividerLine.setVisibility(View.VISIBLE);
        } else {
            holder.dividerLine.setVisibility(View.GONE);
        }

        // 话题数据
        if (parentTopic != null) {
            holder.topicView.setVisibility(View.VISIBLE);
            holder.topicView.bindTopic(parentTopic, false);
            // Both listeners are replaced on every bind so that they capture the topic of the
            // current reply and not one from an earlier bind.
            holder.topicView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View motionView) {
                    if (topicListener != null) {
                        topicListener.onTopicClick(motionView, parentTopic);
                    }
                }
            });
            holder.topicView.setOnTagClickListener(new TopicItemView.OnTagClickListener() {
                @Override
                public void onTagClick(View motionView, TagData tag) {
                    if (tagListener != null) {
                        tagListener.onTagClick(motionView, tag);
                    }
                }
            });
        } else {
            holder.topicView.setVisibility(View.GONE);
        }

        // 回复摘要
        bindDigest(bindReply, threadId, from);

        // 回复操作信息（点赞/评论/分享）
        bindOperations(bindReply, threadId, from);
    }

    private void bindDigest(final ReplyData bindReply, final String threadId, String from) {
        holder.contentText.setText(bindReply.getDigest());
        if ("FROM_HOME_OTHER".equals(from)) {
            // On the home-other path setupDanmu decides visibility; the digest gets a much larger
            // bottom padding when overlay items exist, leaving room for the overlay below the
            // text.
            boolean isVisible = setupDanmu(bindReply);

            if (isVisible) {
                int marginHor = getResources().getDimensionPixelOffset(R.dimen.ds30);
                int marginBottom = getResources().getDimensionPixelOffset(R.dimen.ds140);
                holder.contentText.setPadding(marginHor, 0, marginHor, marginBottom);
            } else {
                int marginHor = getResources().getDimensionPixelOffset(R.dimen.ds30);
                int marginBottom2 = getResources().getDimensionPixelOffset(R.dimen.ds10);
                holder.contentText.setPadding(marginHor, 0, marginHor, marginBottom2);
            }
        } else {
            // Off that path the overlay view is hidden, but the controller and its queued items
            // are left as they are.
            holder.danmuView.setVisibility(View.GONE);
        }

        holder.contentText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (replyItemListener != null) {
                    replyItemListener.onReplyItemClick(bindReply, threadId);
                }
            }
        });
    }

    private void bindOperations(final ReplyData bindReply, final String threadId, final String from) {
        holder.operationView.setOnCommentClickListener(new ReplyOperationItemView.OperationCommentListener() {
        });

        holder.operationView.setOnPraiseClickListener(new ReplyOperationItemView.OperationPraiseListener() {
            @Override
            public void onPraiseClick(View motionView, ReplyData reply) {
                // A fresh LikeController is built for each tap and wired to this card's two
                // animation views; it receives the reply passed by the operation bar.
                LikeController likeController = new LikeController(getContext(), reply, from);
                likeController.setLikeView(holder.likeAnim);
                likeController.setDislikeView(holder.dislikeAnim);
                likeController.setCallback(new LikeController.LikeCallback() {
                    @Override
                    public void onLikeResult(int errorCode, String errorMsg, long number) {
                        // On success the new count and an action code (1 after a like, 2 after a
                        // dislike) are written into the bound reply, and the bar is rebound so it
                        // shows them. A non-zero error code only shows a toast and leaves the
                        // reply unchanged.
                        if (errorCode != 0) {
                            BdUtilHelper.showToast(getContext(), R.string.operaton_fail);
                        } else {
                            bindReply.setZan_num(number);
                            bindReply.setAction(1);
                            holder.operationView.bind(bindReply, threadId, from);
                        }
                    }

                    @Override
                    public void onDislikeResult(int errorCode, String errorMsg, long number) {
                        if (errorCode != 0) {
                            BdUtilHelper.showToast(getContext(), R.string.operaton_fail);
                        } else {
                            bindReply.setCai_num(number);
                            bindReply.setAction(2);
                            holder.operationView.bind(bindReply, threadId, from);
                        }
                    }
                });
                likeController.handleClick(motionView);
            }
        });

        holder.operationView.setOnShareClickListener(new ReplyOperationItemView.OperationShareListener() {
        });

        // The bar is bound first, then both animation views are reset and restyled. Without that
        // reset a reused card could still show the previous reply's animation. The two fly in
        // mirrored directions.
        holder.operationView.bind(bindReply, threadId, from);

        holder.likeAnim.reset();
        holder.dislikeAnim.reset();
        holder.likeAnim.setFlyType(LikeAnimationView.FlyType.LEFT_BOTTOM_TO_TOP_RIGHT);
        holder.likeAnim.initLikeStyle();
        holder.dislikeAnim.setFlyType(LikeAnimationView.FlyType.RIGHT_BOTTOM_TO_LEFT_TOP);
        holder.dislikeAnim.initDislikeStyle();
    }

    /**
     * Returns true only when at least one overlay item was queued. It examines at most the first
     * 20 comments, and empty ones still use up a slot: with 25 comments of which 3 of the first 20
     * are empty, 17 items are queued. The emptiness test uses getContent, while the queued text
     * comes from getDanMuContent.
     */
    private boolean setupDanmu(ReplyData bindReply) {
        boolean isVisible = false;
        if (bindReply.getComments() != null && bindReply.getComments().size() > 0) {
            holder.danmuView.setVisibility(View.VISIBLE);

            if(danmuManager == null) {
                danmuManager = new DanmuController(getContext());
            }

            danmuManager.setDanmakuView(holder.danmuView);
            // 弹幕数据
            List<DanmuItem> items = new ArrayList<>();
            // Cleared before refilling so the previous reply's items do not carry over into this
            // card.
            danmuManager.clearItems();
            int index = 0;
            for (CommentData data : bindReply.getComments()) {
                if (index == 20) {
                    break;
                }
                if (!TextUtils.isEmpty(data.getContent())) {
                    items.add(new DanmuItem(data.getUser_avatar(), data.getDanMuContent()));
                }
                index++;
            }
            if (items.size() > 0) {
                danmuManager.setItems(items);
                isVisible = true;
            }
        } else {
            // Dropping the controller makes every later pause, resume, restart and stop call a
            // no-op until a reply with comments is bound again.
            danmuManager = null;
            holder.danmuView.setVisibility(View.GONE);
        }

        return isVisible;
    }

    /**
     * The overlay is restarted first, subject to the global flag. Then canPlay false shows the
     * stored like/dislike counts, while canPlay true clears both animation views.
     */
    public void updateAnimationState(boolean canPlay) {
        restartDanmu();
        if (!canPlay) {
            restoreLikeCounts();
        } else {
            resetLikeAnimations();
        }
    }

    public void resetPlayback() {
        stopDanmu();
        resetLikeAnimations();
    }

    public void pauseDanmu() {
        pauseDanmuPlayback();
    }

    public void resumeDanmu() {
        resumeDanmuPlayback();
    }

    /**
     * After danmuView is set to null, every overlay method's null check fails, so those calls do
     * nothing from then on.
     */
    public void release() {
        resetLikeAnimations();
        if (holder.danmuView != null) {
            holder.danmuView.e();
            holder.danmuView = null;
        }
    }

    private void pauseDanmuPlayback() {
        if(danmuManager != null && holder.danmuView != null) {
            danmuManager.pause();
        }
    }

    private void resumeDanmuPlayback() {
        if(danmuManager != null && holder.danmuView != null) {
            // The global BaseApplication.isHomePageBullet flag gates playback; while it is off, a
            // resume request pauses the overlay instead.
            if (BaseApplication.isHomePageBullet) {
                danmuManager.resume();
            } else {
                pauseDanmuPlayback();
            }
        }
    }

    private void restartDanmu() {
        if (danmuManager != null && holder.danmuView != null) {
            // With the flag off, a restart hides and stops the overlay rather than showing it.
            if (BaseApplication.isHomePageBullet) {
                danmuManager.show();
                danmuManager.start();
            } else {
                stopDanmu();
            }
        }
    }

    private void stopDanmu() {
        if (danmuManager != null && holder.danmuView != null) {
            danmuManager.hide();
            danmuManager.stop();
        }
    }

    /**
     * Expects the operation view's tag to be a String of the form "like,dislike". For example,
     * "12,0" shows 12 on the like animation and nothing on the dislike one, because only positive
     * counts are shown. A null or empty tag does nothing.
     */
    private void restoreLikeCounts() {
        if (holder.likeAnim != null && holder.dislikeAnim != null) {
            String likeNum = (String) holder.operationView.getTag();
            if (!TextUtils.isEmpty(likeNum)) {
                String[] values = likeNum.split(",");
                if (values.length > 0) {
                    int likeValue = Integer.parseInt(values[0]);
                    int dislikeValue = Integer.parseInt(values[1]);
                    if (likeValue > 0) {
                        holder.likeAnim.showCount(likeValue);
                    }
                    if (dislikeValue > 0) {
                        holder.dislikeAnim.showCount(dislikeValue);
                    }
                }
            }
        }
    }

    private void resetLikeAnimations() {
        if (holder.likeAnim != null && holder.dislikeAnim != null) {
            holder.likeAnim.reset();
            holder.dislikeAnim.reset();
        }
    }

    public void setOnReplyItemClickListener(OnReplyItemClickListener l) {
        this.replyItemListener = l;
    }

    public void setOnCommentClickListener(OnCommentClickListener l) {
        this.commentListener = l;
    }

    public void setOnShareClickListener(OnShareClickListener l) {
        this.shareListener = l;
    }

    public void setOnTopicClickListener(OnTopicClickListener l) {
        this.topicListener = l;
    }

    public void setOnTagClickListener(OnTagClickListener l) {
        this.tagListener = l;
    }

    /**
     * Fields are public so that the outer view can read them directly; release also sets danmuView
     * to null through this holder.
     */
    public class ViewHolder {
        public View rootView;
        public UserHorItemView userView;
        public View replyLayout;
        public View dividerLine;
        public TextView contentText;
        public ReplyOperationItemView operationView;
        public LikeAnimationView likeAnim;
        public LikeAnimationView dislikeAnim;
        public DanmakuView danmuView;
        public TopicItemView topicView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.contentText = (TextView) rootView.findViewById(R.id.reply_content);
            this.replyLayout = rootView.findViewById(R.id.reply_layout);
            this.operationView = (ReplyOperationItemView) rootView.findViewById(R.id.operation_layout);
            this.likeAnim = (LikeAnimationView) rootView.findViewById(R.id.zan_anim);
            this.dislikeAnim = (LikeAnimationView) rootView.findViewById(R.id.cai_anim);
            this.danmuView = (DanmakuView) rootView.findViewById(R.id.reply_danmu);
            this.userView = (UserHorItemView) rootView.findViewById(R.id.user_layout);
            this.dividerLine = rootView.findViewById(R.id.hor_line);
            this.topicView = (TopicItemView) rootView.findViewById(R.id.topic_layout);
        }
    }

    public interface OnReplyItemClickListener {
        void onReplyItemClick(ReplyData replyData, String threadId);
    }

    public interface OnCommentClickListener {

    }

    public interface OnShareClickListener {
    }

    public interface OnTopicClickListener {
        void onTopicClick(View motionView, TopicData topic);
    }

    public interface OnTagClickListener {
        void onTagClick(View motionView, TagData tag);
    }
}
