/*
 * Delegate adapter for the tag card, bound to the DiscoverItem.TYPE_TAG view type. It inflates the
 * card layout and, on each fill, shows the item's hot tags through one shared
 * RecommendTagGridAdapter. Presses on the card's change button and taps on single tags go out
 * through the two listeners the controller sets, which are read at click time.
 */
package com.ralnevio.v4.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.adp.widget.ListView.TypeAdapter;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.widget.NoScrollGridView;
import com.ralnevio.discover.model.DiscoverItem;

public class RecommendTagAdapter extends RecommendAdapter {
    private TagChangeClickListener changeTagListener;
    private TagItemClickListener tagItemClickListener;
    private RecommendTagGridAdapter tagGridAdapter;
    protected RecommendTagAdapter(Context context) {
        super(context, DiscoverItem.TYPE_TAG);
    }

    @Override
    protected TypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createTagViewHolder(parent);
    }

    /**
     * The framework's data and holder are cast to DiscoverItem and TagViewHolder, so only items of
     * this adapter's type may reach it.
     */
    @Override
    protected View onFillViewHolder(int position, View convertView, ViewGroup parent, Object data, TypeAdapter.ViewHolder viewHolder) {
        return fillTagCard(position, convertView, parent, (DiscoverItem) data, (TagViewHolder) viewHolder);
    }

    protected TagViewHolder createTagViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.discover_item_recommend_tag_card, parent, false);
        TagViewHolder holder = new TagViewHolder(view);
        return holder;
    }

    /**
     * With a null item or no hot tags, the holder is left as it was and the view is returned
     * untouched.
     */
    protected View fillTagCard(int position, View convertView, ViewGroup parent, final DiscoverItem data, TagViewHolder holder) {
        if (data == null || data.getHotTags() == null || data.getHotTags().size() <= 0){
            return convertView;
        }
        holder.title.setText(context.getResources().getString(R.string.recommend_tag));
        // One grid adapter serves every fill. It is created on the first card with tags, and later
        // fills swap its tags and attach it to a new holder's grid, so getTagGridAdapter stays null
        // until then.
        if (tagGridAdapter == null) {
            tagGridAdapter = new RecommendTagGridAdapter(context, data.getHotTags());
            holder.tagGrid.setAdapter(tagGridAdapter);

        } else {
            tagGridAdapter.setTags(data.getHotTags());
            if (holder.tagGrid.getAdapter() != tagGridAdapter) {
                holder.tagGrid.setAdapter(tagGridAdapter);
            }
        }
        // Both listeners are reset on every fill. Because the grid adapter is shared, its tag
        // listener ends up as the latest fill's closure, which forwards to tagItemClickListener at
        // tap time.
        holder.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeTagListener != null) {
                    changeTagListener.onChangeClick();
                }
            }
        });
        tagGridAdapter.setTagClickListener(new RecommendTagGridAdapter.TagClickListener() {
            @Override
            public void onTagClick(View view, TagData tagData) {
                if (tagItemClickListener != null) {
                    tagItemClickListener.onTagItemClick(view, tagData);
                }
            }
        });
        // The holder's views are changed in place, so the same convertView is handed back.
        return convertView;

    }

    /**
     * The controller's setTagsLoading and replaceTopCard call into the object returned here.
     */
    public RecommendTagGridAdapter getTagGridAdapter() {
        return tagGridAdapter;
    }


    public interface TagChangeClickListener {
        void onChangeClick();
    }


    public void setChangeTagListener(TagChangeClickListener changeTagListener) {
        this.changeTagListener = changeTagListener;
    }

    public void setTagItemClickListener(TagItemClickListener listener) {
        this.tagItemClickListener = listener;
    }
    public interface TagItemClickListener {
        void onTagItemClick(View view, TagData data);
    }


    /**
     * Looks up the title, grid and change button once per inflated card, so later fills skip
     * findViewById.
     */
    class TagViewHolder extends TypeAdapter.ViewHolder {
        public View itemView;
        public TextView title;
        public NoScrollGridView tagGrid;
        public View changeButton;

        public TagViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = (TextView) itemView.findViewById(R.id.recommend_title);
            tagGrid = (NoScrollGridView) itemView.findViewById(R.id.grid_view);
            changeButton = itemView.findViewById(R.id.tag_change_next);
        }
    }


}
