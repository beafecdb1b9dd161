/*
 * Shows topic search results. getView reuses the recycled view when it is a TopicSearchItemView
 * and otherwise creates one, then binds the item at that position. A tap sends the position to the
 * data source.
 */
package com.baidu.next.tieba.widget.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.next.tieba.widget.BaseListAdapter;
import com.baidu.next.tieba.widget.DataSource2;

/**
 * Topic search results; a row tap goes to the data source's requestPage with the row position.
 */
public class TopicSearchAdapter extends BaseListAdapter<TopicSearchItemView.ItemData> {

    private final Context context;
    private DataSource2<TopicSearchItemView.ItemData> dataSource;

    public TopicSearchAdapter(Context context) {
        this.context = context;
    }

    public void setDataSource(DataSource2<TopicSearchItemView.ItemData> dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TopicSearchItemView itemView;
        if (convertView instanceof TopicSearchItemView) {
            itemView = (TopicSearchItemView) convertView;
        } else {
            itemView = new TopicSearchItemView(context);
        }
        // There is no header row, so the list position indexes items directly.
        itemView.bind(items.get(position));
        // A new listener is set on every bind so a recycled view reports its current position;
        // taps do nothing until setDataSource has been called.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataSource != null) {
                    dataSource.requestPage(position, TopicSearchAdapter.this);
                }
            }
        });
        return itemView;
    }
}
