/*
 * Builds the vertical header of the reply detail screen by stacking six child headers in a fixed
 * order: tag labels, author info, picture, video, rich text, then like and comment counts. The
 * constructor creates every child up front and hides the three media headers. setData fills the
 * headers that are always shown and reveals at most one media header, chosen by reply type. The
 * video header's danmu toggle is routed back to the activity's detail view.
 */
package com.baidu.next.tieba.reply.view.header;

import com.baidu.next.tieba.R;

import android.widget.LinearLayout;

import com.baidu.next.tieba.reply.activity.ReplyDetailActivity;
import com.ralnevio.v4.model3.ReplyDetailData;

/**
 * 评论详情页，头部内容分布图
 */
public class ReplyHeaderLayout extends LinearLayout {
    private ReplyLabelHeader labelHeader = null;
    private ReplyUserHeader userHeader = null;
    private ReplyPicHeader picHeader = null;
    private ReplyWebHeader webHeader = null;
    private ReplyZanNumHeader zanNumHeader = null;
    private ReplyVideoHeader videoHeader = null;

    private ReplyDetailActivity activity = null;

    /**
     * The activity is kept for the children and for the danmu callback, but the view itself is
     * built on the activity's base context.
     */
    public ReplyHeaderLayout(ReplyDetailActivity activity) {
        super(activity.getBaseContext());
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.reply_bg));

        this.activity = activity;

        labelHeader = new ReplyLabelHeader(this.activity);
        addView(labelHeader);

        userHeader = new ReplyUserHeader(this.activity);
        addView(userHeader);

        // 图片
        picHeader = new ReplyPicHeader(this.activity);
        addView(picHeader);

        // 视频
        videoHeader = new ReplyVideoHeader(this.activity);
        addView(videoHeader);

        // 富文本
        webHeader = new ReplyWebHeader(this.activity);
        addView(webHeader);

        zanNumHeader = new ReplyZanNumHeader(this.activity);
        addView(zanNumHeader);

        // Media headers start hidden, so a reply whose type matches none of them shows no media.
        picHeader.setVisibility(GONE);
        webHeader.setVisibility(GONE);
        videoHeader.setVisibility(GONE);

        // Turning danmu on reloads it in the detail view, and turning it off pauses it.
        videoHeader.setDanmuListener(new ReplyVideoHeader.DanmuListener() {
            @Override
            public void onDanmuToggled(boolean isOn) {
                if (isOn) {
                    activity.getReplyDetailView().reloadDanmu();
                } else {
                    activity.getReplyDetailView().pauseDanmu();
                }
            }
        });
    }

    /**
     * 设置数据，开始装配头部
     */
    public void setData(ReplyDetailData replyDetailData) {
        userHeader.setData(replyDetailData);
        zanNumHeader.setData(replyDetailData.getReply());
        labelHeader.setData(replyDetailData.getTopic());

        // Only one branch runs per call: type 3 shows the first picture, 1 the rich text, and 2
        // the first video. Any other type leaves all three hidden. The picture and video branches
        // read element 0, so the media must hold at least one item of that kind.
        if (replyDetailData.getReply().getReply_type() == 3) { //图片
            picHeader.setData(replyDetailData.getReply().getMedia().getPic().get(0));
            picHeader.setVisibility(VISIBLE);
        } else if (replyDetailData.getReply().getReply_type() == 1) { //富文本
            webHeader.setData(replyDetailData.getReply());
            webHeader.setVisibility(VISIBLE);
        } else if (replyDetailData.getReply().getReply_type() == 2) { //视频
            videoHeader.setData(replyDetailData.getReply().getMedia().getVideo().get(0));
            videoHeader.setVisibility(VISIBLE);
        }
    }

    public ReplyVideoHeader getVideoHeader() {
        return videoHeader;
    }

    public ReplyZanNumHeader getZanNumHeader() {
        return zanNumHeader;
    }

    public ReplyUserHeader getUserHeader() {
        return userHeader;
    }
}
