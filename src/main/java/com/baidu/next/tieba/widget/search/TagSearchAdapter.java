/*
 * Shows tag results with an optional leading title row. Positions shift by one whenever hasTitle()
 * holds, which needs both a non-null title and at least one item, so an empty result shows no
 * title. getCount, getItem, getItemViewType and getView all apply the same shift, and the title
 * row is disabled so the list does not treat it as a tappable row.
 */
package com.baidu.next.tieba.widget.search;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.widget.BaseListAdapter;
import com.baidu.next.tieba.widget.DataSource2;

import java.util.List;

/**
 * Tag rows, under a title row when a title is set (and there are rows). A row tap goes to the
 * data source's requestPage with the index of the tag in getItems().
 */
public class TagSearchAdapter extends BaseListAdapter<TagSearchItemView.ItemData> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    private DataSource2<TagSearchItemView.ItemData> dataSource;
    private String title;

    public TagSearchAdapter(Context context) {
        this.context = context;
    }

    public void setDataSource(DataSource2<TagSearchItemView.ItemData> dataSource) {
        this.dataSource = dataSource;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyDataSetChanged();
    }

    /**
     * Same as addItems: append false replaces the rows.
     */
    public void setData(List<TagSearchItemView.ItemData> data, boolean append) {
        addItems(data, append);
    }

    private boolean hasTitle() {
        // super.getCount() is the item count without the title; calling getCount() here would
        // recurse.
        return title != null && super.getCount() > 0;
    }

    @Override
    public int getCount() {
        return super.getCount() + (hasTitle() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        if (hasTitle()) {
            // Example: with a title and 3 items the count is 4; position 0 returns the title and
            // position 2 returns items.get(1).
            return position == 0 ? title : items.get(position - 1);
        }
        return items.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycled title and item views apart; getView still checks
        // convertView's class before reusing it.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return hasTitle() && position == 0 ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_TITLE) {
            TextView titleView;
            if (convertView instanceof TextView) {
                titleView = (TextView) convertView;
            } else {
                titleView = new TextView(context);
                int padding = context.getResources().getDimensionPixelSize(R.dimen.ds30);
                titleView.setPadding(padding, padding, padding, context.getResources().getDimensionPixelSize(R.dimen.ds10));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ds24));
                titleView.setTextColor(context.getResources().getColor(R.color.color_999999));
            }
            titleView.setText(title);
            return titleView;
        }

        // This maps the list position back to items, so under a title position 3 becomes index 2,
        // and that index, not the position, goes to requestPage.
        final int index = hasTitle() ? position - 1 : position;
        TagSearchItemView itemView;
        if (convertView instanceof TagSearchItemView) {
            itemView = (TagSearchItemView) convertView;
        } else {
            itemView = new TagSearchItemView(context);
        }
        itemView.bind(items.get(index));
        // The listener is set again on every bind, so a recycled row reports the index it now
        // shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataSource != null) {
                    dataSource.requestPage(index, TagSearchAdapter.this);
                }
            }
        });
        return itemView;
    }
}
