/*
 * Navigation bar for the reply detail screen, wrapping a ReplyTopBar. The left button closes the
 * hosting activity, and the centre shows the topic title or a given text. The left title can show
 * the comment count. Each constructor casts the context to BaseActivity before inflating, so the
 * bar must be created with, or inflated inside, a BaseActivity.
 */
package com.baidu.next.tieba.reply.view.header;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.reply.view.ReplyTopBar;

/**
 * 回复详情导航栏
 */
public class ReplyNavigationBar extends LinearLayout {
    private ReplyTopBar topBar;
    private View bottomLine;

    private BaseActivity activity;
    private long lastClickTime = 0;

    public ReplyNavigationBar(Context context) {
        super(context);
        activity = (BaseActivity) context;
        initView();
    }


    public ReplyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity) context;
        initView();
    }

    public ReplyNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (BaseActivity) context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.reply_header_layout, this);
        topBar = (ReplyTopBar) findViewById(R.id.navigation_bar);

        bottomLine = findViewById(R.id.reply_title_bottom_view);
        // The bottom divider starts hidden, and getBottomLine hands it to callers that need to
        // show it.
        bottomLine.setVisibility(GONE);

        topBar.setLeftButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    /**
     * 设置topic
     *
     * @param topicData data
     */
    public void setData(TopicData topicData) {
        // When the topic title is null or empty, the title falls back to the
        // editor_activity_title2 string resource. topicData itself must not be null.
        topBar.setCenterTextTitle(TextUtils.isEmpty(topicData.getTitle()) ? getResources().getString(
                R.string.editor_activity_title2) : topicData.getTitle());
    }

    /**
     * 设置回复
     *
     * @param replyData data
     */
    public void setCommentData(ReplyData replyData) {
        if (replyData != null) {
            // A null reply leaves the current left title as it was. For example, comment_num 12
            // gives "评论(12)".
            topBar.setLeftTitle("评论(" + replyData.getComment_num() + ")");
        }
    }

    /**
     * Sets the centre title directly, with no empty-text fallback as in setData.
     */
    public void setNavigationTitle(String text) {
        topBar.setCenterTextTitle(text);
    }

    public ImageView getRightView() {
        return topBar.getRightView();
    }

    public View getBottomLine() {
        return bottomLine;
    }
}
