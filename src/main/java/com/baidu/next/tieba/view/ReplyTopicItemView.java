/*
 * Shows a topic's title, its reply count and a single row of up to five clickable tags. setModel
 * fills in the text at once but defers tag creation with post(), so the tag row has a measured
 * width first. addTagViews then adds tags from left to right until the next one would overflow
 * that width. Tag clicks go to the listener set through setOnTagClickListener.
 */
package com.baidu.next.tieba.view;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.util.NumberFormatter;

/**
 * 回复主题及回复贴数
 *
 */
public class ReplyTopicItemView extends FrameLayout {

    private TopicViews views;
    private TopicTagListener onTagClickListener;

    public ReplyTopicItemView(Context context) {
        this(context, null);
    }

    public ReplyTopicItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ReplyTopicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 构造视图
     */
    private void initViews() {
        // inflate with this as root attaches the layout here, so TopicViews looks up its children
        // under this view.
        views = new TopicViews(LayoutInflater.from(getContext()).inflate(R.layout.reply_card_title_layout, this));
    }

    /**
     * A null topic leaves the previous title, count and tags in place.
     */
    public void setModel(final TopicData topic) {
        if (null == topic) {
            return;
        }

        views.titleText.setText(topic.getTitle());

        // A count of zero or less hides the line; otherwise the formatted count is put into the
        // reply_num string resource.
        if (topic.getReply_num() <= 0) {
            views.replyNumText.setVisibility(View.GONE);
        } else {
            views.replyNumText.setVisibility(View.VISIBLE);
            views.replyNumText.setText(String.format(getResources().getString(R.string.reply_num), NumberFormatter.format(topic.getReply_num())));
        }

        /** 添加标签布局 */
        views.tagLayout.removeAllViews();
        if (null != topic.getTags() && topic.getTags().size() > 0) {
            // Existing tag views are removed on every bind, and again before new tags are added.
            // Posted so tagLayout has gone through layout first. Before that its measured width is
            // 0 and no width budget can be computed.
            post(new Runnable() {
                @Override
                public void run() {
                    views.tagLayout.removeAllViews();
                    addTagViews(topic);
                }
            });
        }
    }

    private void addTagViews(final TopicData topic) {
        // Usable width is the row's measured width minus its horizontal padding and a reserved
        // ds30.
        int maxWidth = views.tagLayout.getMeasuredWidth() - views.tagLayout.getPaddingLeft() - views.tagLayout.getPaddingRight();

        /** 扣除预留宽度 */
        maxWidth -= getResources().getDimensionPixelOffset(R.dimen.ds30);
        int totalWidth = 0;
        int index = 0;

        for (final TagData tag : topic.getTags()) {
            // No more than five tags are ever shown.
            if (index == 5) {
                break;
            }
            TextView tagView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.reply_card_simple_tag_layout, null);
            tagView.setPadding(getResources().getDimensionPixelOffset(R.dimen.ds18), getResources().getDimensionPixelOffset(R.dimen.ds4),
                    getResources().getDimensionPixelOffset(R.dimen.ds18), getResources().getDimensionPixelOffset(R.dimen.ds4));
            tagView.setText(tag.getTag_name());

            /** 行宽控制 */
            tagView.measure(0, 0);

            // measure(0, 0) uses an UNSPECIFIED spec, which gives each tag its natural width. The
            // first tag is always added, even if it is too wide; after that the loop stops at the
            // first tag that does not fit and does not try later, shorter ones. Example: maxWidth
            // 300, margin 12, widths 120, 100, 90: the totals are 132, then 244, and 244+90
            // exceeds 300, so two tags show.
            if (totalWidth + tagView.getMeasuredWidth() > maxWidth && index > 0) {
                break;
            } else {
                /** 设置标签点击回调 */
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.ds12), 0);

                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks are dropped while no listener is set; the field is read at click
                        // time, so a listener set later still receives them.
                        if (null != onTagClickListener) {
                            onTagClickListener.onTagClick(v, tag);
                        }
                    }
                });

                views.tagLayout.addView(tagView, lp);

                // The ds12 right margin counts in the running width but not in the fit test for
                // the tag being added.
                totalWidth = totalWidth + tagView.getMeasuredWidth() + getResources().getDimensionPixelOffset(R.dimen.ds12);
                index++;
            }
        }
    }

    /**
     * 设置标签点击的监听
     */
    public void setOnTagClickListener(TopicTagListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public interface TopicTagListener {
        void onTagClick(View v, TagData tag);
    }

    public class TopicViews {
        public View rootView;

        public TextView titleText;
        public TextView replyNumText;
        public LinearLayout tagLayout;

        public TopicViews(View rootView) {
            this.rootView = rootView;

            titleText = (TextView) rootView.findViewById(R.id.topic_title);
            tagLayout = (LinearLayout) rootView.findViewById(R.id.tag_layout);
            replyNumText = (TextView) rootView.findViewById(R.id.reply_num);
        }
    }
}
