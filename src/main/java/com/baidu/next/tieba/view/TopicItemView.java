/*
 * Shows a topic card with a title, an optional reply count, and a single row of at most five
 * clickable tags that fit the row's width. bindTopic sets the text straight away, but defers tag
 * creation with post so that the tag row has been measured by the time addTags computes the
 * available width. Tag taps go to the listener, which is read when the click happens.
 */
package com.baidu.next.tieba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.util.NumberFormatter;

/**
 * 话题模块ITemView
 */
public class TopicItemView extends FrameLayout {

    private ViewHolder holder;

    private OnTagClickListener tagClickListener;

    public TopicItemView(Context context) {
        this(context, null);
    }

    public TopicItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TopicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        holder = new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_topic, this));
    }

    public void bindTopic(final TopicData topic, boolean isInReplyPage) {
        if (topic == null) return;

        // In the reply page the title may take two lines and the reply count is hidden; elsewhere
        // it takes one line and the count shows only when positive.
        int maxLine = isInReplyPage ? 2 : 1;

        holder.titleView.setMaxLines(maxLine);
        holder.titleView.setText(topic.getTitle());

        if (!isInReplyPage) {
            if (topic.getReply_num() <= 0) {
                holder.replyNumView.setVisibility(View.GONE);
            } else {
                holder.replyNumView.setVisibility(View.VISIBLE);
                holder.replyNumView.setText(String.format(getResources().getString(R.string.reply_num), NumberFormatter.format(topic.getReply_num())));
            }
        } else {
            holder.replyNumView.setVisibility(View.GONE);
        }

        // The row is cleared at once so old tags disappear immediately, and cleared again inside
        // the runnable. If several binds queue runnables before they run, each one clears first,
        // so only the last topic's tags remain.
        holder.tagLayout.removeAllViews();
        if (topic.getTags() != null && topic.getTags().size() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    holder.tagLayout.removeAllViews();
                    addTags(topic);
                }
            });
        }
    }

    private void addTags(final TopicData topic) {

        // 标签可用宽度
        int divider = holder.tagLayout.getMeasuredWidth() - holder.tagLayout.getPaddingLeft() - holder.tagLayout.getPaddingRight() - getResources().getDimensionPixelOffset(R.dimen.ds30);

        int index = 0;
        int width = 0;
        for (final TagData tag : topic.getTags()) {
            // At most five tags are added, whatever width remains.
            if (index == 5) {
                break;
            }

            // Inflated without a parent, so layout params are supplied at addView; the layout's
            // root is cast to a TextView.
            View tagView = LayoutInflater.from(getContext()).inflate(R.layout.topic_card_simple_tag_layout, null);
            int hor = getResources().getDimensionPixelOffset(R.dimen.ds18);
            int ver = getResources().getDimensionPixelOffset(R.dimen.ds4);
            tagView.setPadding(hor, ver, hor, ver);
            ((TextView) tagView).setText(tag.getTag_name());
            // measure(0, 0) uses unspecified specs, giving the tag its natural width.
            tagView.measure(0, 0);
            width += tagView.getMeasuredWidth();

            // The first tag is always added even if it is too wide. Example: with 300 available,
            // tags 120, 100 and 90, and a 12 gap, the totals are 132 and then 244 after two tags;
            // the third reaches 334 > 300, so only two are shown.
            if (width > divider && index > 0) {
                break;
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.ds12), 0);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(v, tag);
                    }
                }
            });
            holder.tagLayout.addView(tagView, params);
            width += getResources().getDimensionPixelOffset(R.dimen.ds12);
            index++;
        }
    }

    public void setOnTagClickListener(OnTagClickListener l) {
        this.tagClickListener = l;
    }

    public class ViewHolder {

        public View rootView;
        public TextView titleView;
        public TextView replyNumView;
        public LinearLayout tagLayout;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.titleView = (TextView) rootView.findViewById(R.id.topic_title);
            this.tagLayout = (LinearLayout) rootView.findViewById(R.id.tag_layout);
            this.replyNumView = (TextView) rootView.findViewById(R.id.reply_num);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(View motionView, TagData tag);
    }
}
