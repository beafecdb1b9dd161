/*
 * Builds a topic result row in code, with the title above a smaller line of counts, and fills it
 * from an ItemData through bind. ItemData holds protected fields behind getters, and TopicModel
 * sets all of them through its constructor.
 */
package com.baidu.next.tieba.widget.search;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.util.NumberFormatter;
import com.baidu.next.tieba.util.TextHighlightUtil;

/**
 * A topic row of the search results: the title with the keyword coloured, then "N 人关注 · M 个回复".
 */
public class TopicSearchItemView extends LinearLayout {

    /**
     * ItemData has no setters; the fields are protected, so subclasses such as TopicModel, or
     * classes in this package, fill them.
     */
    public static class ItemData {
        protected String topicId;
        protected String title;
        protected long followNum;
        protected long replyNum;
        protected String keyword;

        public String getTopicId() {
            return topicId;
        }

        public String getTitle() {
            return title;
        }

        public long getFollowNum() {
            return followNum;
        }

        public long getReplyNum() {
            return replyNum;
        }

        public String getKeyword() {
            return keyword;
        }
    }

    public static class TopicModel extends ItemData {
        public TopicModel(String topicId, String title, long followNum, long replyNum, String keyword) {
            this.topicId = topicId;
            this.title = title;
            this.followNum = followNum;
            this.replyNum = replyNum;
            this.keyword = keyword;
        }
    }

    private final TextView titleView;
    private final TextView descView;

    /**
     * Children are stacked vertically, and equal padding on all sides frames the row.
     */
    public TopicSearchItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.ds30);
        setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ds32));
        titleView.setTextColor(getResources().getColor(R.color.color_404040));
        addView(titleView);

        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ds24));
        descView.setTextColor(getResources().getColor(R.color.color_999999));
        // A small top padding separates the counts line from the title.
        descView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.ds10), 0, 0);
        addView(descView);
    }

    public void bind(ItemData data) {
        // The title, the keyword and the highlight colour, given as a hex string, go to
        // TextHighlightUtil, whose result is shown.
        titleView.setText(TextHighlightUtil.highlight(data.getTitle(), data.getKeyword(), "#F62792"));
        // Both counts pass through NumberFormatter and fill the two %s slots, giving "<followers>
        // 人关注 · <replies> 个回复" on one line; bind replaces both texts, so a recycled row keeps
        // nothing from before.
        descView.setText(String.format("%s 人关注 · %s 个回复", NumberFormatter.format(data.getFollowNum()),
                NumberFormatter.format(data.getReplyNum())));
    }
}
