/*
 * Lays the adapter's views out in one horizontal LinearLayout inside the scroll view and rebuilds
 * every child on each change, with no recycling by scroll position. setAdapter moves the observer
 * from the old adapter to the new one and fills the row at once. fillRow then runs again on each
 * data change and attaches a click listener to each child that reports the position fixed when the
 * row was built.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's items that scrolls sideways. The row is built again whenever the
 * adapter's data change; a tap on an item goes to the OnItemClickListener with its position (the
 * parent passed is null: this is no AdapterView).
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Both change and invalidation rebuild the whole row, so an emptied or reset adapter clears
     * its views.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its width so it can grow past the screen and scroll, and it fills the
        // height.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first keeps a replaced adapter from rebuilding this row later.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRow();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void itemClicked(View child, int position) {
        // Clicks that arrive after the adapter is set to null are dropped.
        if (onItemClickListener != null && adapter != null) {
            onItemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
        }
    }

    private void fillRow() {
        // The old item views are offered back to the adapter for reuse.
        View[] old = new View[row.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = row.getChildAt(i);
        }
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Old view i is passed as convertView for position i, whatever its type. With 5 old
            // views and 7 items, positions 5 and 6 get null.
            View child = adapter.getView(i, i < old.length ? old[i] : null, row);
            if (child == null) {
                continue;
            }
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClicked(v, position);
                }
            });
            row.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
