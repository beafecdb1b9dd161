/*
 * Shows user search results. getView reuses the recycled view when it is a UserSearchItemView and
 * otherwise creates one, binds the item at that position, and sends taps to the data source.
 */
package com.baidu.next.tieba.widget.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.next.tieba.widget.BaseListAdapter;
import com.baidu.next.tieba.widget.DataSource2;

/**
 * User search results; a row tap goes to the data source's requestPage with the row position.
 */
public class UserSearchAdapter extends BaseListAdapter<UserSearchItemView.ItemData> {

    private final Context context;
    private DataSource2<UserSearchItemView.ItemData> dataSource;

    public UserSearchAdapter(Context context) {
        this.context = context;
    }

    public void setDataSource(DataSource2<UserSearchItemView.ItemData> dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserSearchItemView itemView;
        if (convertView instanceof UserSearchItemView) {
            itemView = (UserSearchItemView) convertView;
        } else {
            itemView = new UserSearchItemView(context);
        }
        // There is no header row, so the list position indexes items directly.
        itemView.bind(items.get(position));
        // A new listener is set on every bind so a recycled view reports its current position;
        // taps do nothing until setDataSource has been called.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataSource != null) {
                    dataSource.requestPage(position, UserSearchAdapter.this);
                }
            }
        });
        return itemView;
    }
}
