/*
 * Lists tags by name. A new row inflates the search_tag layout, and a recycled row reuses the
 * holder already stored on it.
 */
package com.ralnevio.v4.tagview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.widget.BaseListAdapter;

public class TagAdapter extends BaseListAdapter<TagData> {
    private Context context;

    public TagAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The item comes from the base adapter's items list at this position.
        TagData item = super.items.get(position);

        // init view holder

        TagViewHolder holder = null;
        // A new row is inflated without a parent and stores its holder as the view tag, so a
        // recycled row skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_tag, null);
            holder = new TagViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        holder.tagText.setText(item.getTag_name());
        return convertView;
    }

    /**
     * Caches the row's tag_text view, looked up once when the row is created.
     */
    public static class TagViewHolder {
        private TextView tagText;

        public TagViewHolder(View root) {
            this.tagText = (TextView) root.findViewById(R.id.tag_text);
        }
    }
}
