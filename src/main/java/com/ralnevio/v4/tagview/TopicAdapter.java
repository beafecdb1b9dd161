/*
 * Binds topic rows: the title, with the keyword highlighted, and a line of follow and reply
 * counts. Tapping a row asks the DataSource2 listener for that position's page and passes the
 * adapter itself. A recycled row reuses the holder stored in its tag.
 */
package com.ralnevio.v4.tagview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.util.TextHighlightUtil;
import com.baidu.next.tieba.widget.BaseListAdapter;
import com.baidu.next.tieba.widget.DataSource2;

// 标签页话题适配器
public class TopicAdapter extends BaseListAdapter<TopicData> {
    private Context context;
    private DataSource2 listener;
    private String keyword;

    public TopicAdapter(Context context, DataSource2<TopicData> listener, String keyword) {
        this.context = context;
        this.listener = listener;
        this.keyword = keyword;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TopicViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tag_topic_item, null);
            holder = new TopicViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }

        // The listener is set again on every bind because the position it captures changes when a
        // row is recycled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.requestPage(position, TopicAdapter.this);

                }
            }
        });

        // The holder's views are looked up again on every bind, not only when the row is created.
        TopicData data = super.items.get(position);
        holder.titleView = (TextView) convertView.findViewById(R.id.topic_title);
        // Matches of keyword in the title are drawn in the color given here.
        holder.titleView.setText(TextHighlightUtil.highlight(data.getTitle(), keyword, "#F62792"));
        holder.descView = (TextView) convertView.findViewById(R.id.topic_desc);
        // description holds the follow count and user_id the reply count, matching how
        // TagPagePresenter.parseTopics fills them.
        holder.descView.setText(String.format("%s 人关注 · %s 个回复", data.getDescription(), data.getUser_id()));

        return convertView;
    }

    private class TopicViewHolder {
        private TextView titleView;
        private TextView descView;
    }
}
