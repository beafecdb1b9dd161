/*
 * Shows the comment, praise and share counts of one reply and handles clicks on them. bind() fills
 * in the counts and picks the praise icon from the reply's action: 1 is praised, and 2 is the cai
 * state, which also shows the cai count. It also stores a "zan,cai" weight tag on this view for
 * the host card's count animations. Comment and share clicks require login and then send a
 * framework message with the matching config; praise clicks are only forwarded to the listener,
 * which in ReplyMediaItemView performs the like and calls bind() again.
 */
package com.baidu.next.tieba.view;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.ReplyDetailActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ShareDialogConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.util.NumberFormatter;
import com.baidu.next.tieba.util.SingleClickListener;
import com.baidu.next.tieba.util.UtilHelper;
import com.ralnevio.v4.shareapi.ReplyShareRequest;

/**
 * 赞、踩、评论、分享、评论列表
 *
 */
public class ReplyOperationItemView extends FrameLayout {

    private OperationViews views;

    private OperationCommentListener onCommentClickListener;
    private OperationPraiseListener onPraiseClickListener;
    private OperationShareListener onShareClickListener;

    public ReplyOperationItemView(Context context) {
        this(context, null);
    }

    public ReplyOperationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ReplyOperationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 构造视图
     */
    private void initViews() {
        // inflate with this as root attaches the layout to this view and returns it, so
        // OperationViews finds the children here.
        views = new OperationViews(LayoutInflater.from(getContext()).inflate(R.layout.reply_card_operation_layout, this));
    }

    /**
     * A null reply leaves the previous counts and listeners in place.
     */
    public void bind(ReplyData reply, final String pageId, final String fromPage) {
        if (null == reply) {
            return;
        }
        bindData(reply, pageId, fromPage);
    }

    private void bindData(final ReplyData reply, final String pageId, final String fromPage) {
        views.commentText.setText(NumberFormatter.format(reply.getComment_num()));
        views.praiseText.setText(NumberFormatter.format(reply.getZan_num()));
        views.shareText.setText(NumberFormatter.format(reply.getForward_num()));
        // The selector icon is the default when action is neither 1 nor 2.
        Drawable drawable = getResources().getDrawable(R.drawable.icn_selector_gz);
        // The tag is recomputed on every bind, so it follows count changes made by the praise
        // callback.
        updateBarTag(reply);
        if(reply.getAction() == 1){
            drawable = getResources().getDrawable(R.drawable.icn_homepage_gz);
        }else if(reply.getAction() == 2){
            drawable = getResources().getDrawable(R.drawable.icn_homepage_bb);
            // In the cai state, the praise text shows the cai count in place of the zan count set
            // above.
            views.praiseText.setText(NumberFormatter.format(reply.getCai_num()));
        }
        views.praiseText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        /** 评论列表 */
        views.commentText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Logged-out users are sent to login and no detail message is sent.
                if (!BaseApplication.isLogin()) {
                    UtilHelper.skipToLoginActivity(getContext(), 0, -1, true, 10000);
                    return;
                }
                // Message 2002001 carries a ReplyDetailActivityConfig built from pageId, this
                // reply's id, true and fromPage.
                MessageManager.getInstance().sendMessage(
                        new CustomMessage(2002001,
                                new ReplyDetailActivityConfig(getContext(), pageId, reply.getReply_id(), true, fromPage)));
            }
        });

        /** 分享 */
        views.shareText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseApplication.isLogin()) {
                    UtilHelper.skipToLoginActivity(getContext(), 0, -1, true, 10000);
                    return;
                }

                // The share request is built from the reply and its author id, with 2 as the last
                // argument and a row count of 1, and is sent under message id 2007005.
                ShareDialogConfig config = new ShareDialogConfig(getContext(), new ReplyShareRequest(reply, reply.getUser_id()), 2);
                config.setRowCount(1);
                MessageManager.getInstance().sendMessage(
                        new CustomMessage(2007005, config));

            }
        });

        /** 点赞 */
        views.praiseText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // No login check is made here; with no listener set, the click does nothing.
                if (null != onPraiseClickListener) {
                    onPraiseClickListener.onPraiseClick(v, reply);
                }
            }
        });

    }

    /**
     * The smaller count is weighted alone, and its weight becomes the base for the larger count's
     * surplus, so the larger side never gets the lower weight. Example: zan 150 and cai 30 give
     * cai 1 and zan 1+2=3, so the tag is "6,2" after doubling; equal counts of 0 give "0,0".
     */
    private void updateBarTag(final ReplyData reply) {
        int zanWeight = 0;
        int caiWeight = 0;
        if (reply.getZan_num() >= reply.getCai_num()) {
            caiWeight = computeBarWeight(reply.getCai_num(), 0);
            zanWeight = computeBarWeight(reply.getZan_num() - reply.getCai_num(), caiWeight);
        } else {
            zanWeight = computeBarWeight(reply.getZan_num(), 0);
            caiWeight = computeBarWeight(reply.getCai_num() - reply.getZan_num(), zanWeight);
        }
        setTag(zanWeight * 2 + "," + caiWeight * 2);
    }

    /**
     * Adds a band step to weightToAdd: 0 for zero or less, 1 for 1–99, 2 for 100–499, 3 for
     * 500–999 and 4 for 1000 or more. Each weight therefore ranges from 0 to 8, and each tag value
     * from 0 to 16.
     */
    private int computeBarWeight(final long oriWeight, int weightToAdd) {
        if (oriWeight < 100 &&  oriWeight > 0) {
            weightToAdd+=1;
        } else if (oriWeight >= 100 && oriWeight < 500) {
            weightToAdd += 2;
        } else if (oriWeight >= 500 && oriWeight < 1000) {
            weightToAdd += 3;
        }else if( oriWeight >= 1000){
            weightToAdd += 4;
        }
        return weightToAdd;
    }

    /**
     * 设置评论列表回调
     */
    public void setOnCommentClickListener(OperationCommentListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    /**
     * 设置点赞回调
     */
    public void setOnPraiseClickListener(OperationPraiseListener onPraiseClickListener) {
        // praiseText's click reads this field at click time, so a listener set after bind still
        // receives clicks.
        this.onPraiseClickListener = onPraiseClickListener;
    }

    /**
     * 设置分享回调
     */
    public void setOnShareClickListener(OperationShareListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    public interface OperationCommentListener {
    }

    public interface OperationPraiseListener {
        void onPraiseClick(View v, ReplyData reply);
    }

    public interface OperationShareListener {
    }

    public class OperationViews {
        public View rootView;

        public TextView commentText;
        public TextView praiseText;
        public TextView shareText;

        public OperationViews(View rootView) {
            this.rootView = rootView;

            // Each cast assumes reply_card_operation_layout declares the id as a TextView.
            commentText = (TextView) rootView.findViewById(R.id.comment);
            praiseText = (TextView) rootView.findViewById(R.id.praise);
            shareText = (TextView) rootView.findViewById(R.id.share);
        }

    }

}
