/*
 * Grid adapter for the hot-tag cells of the tag card, showing at most 8 tags, each with a name and
 * a square icon. Each cell stacks two images: tagPic gets the current icon and tagPic2 the icon
 * last shown at that position. When animated is set, tagPic slides down from above over tagPic2,
 * so calling setTags and then redrawing plays a swap from the old tags to the new ones.
 */
package com.ralnevio.v4.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.util.FrescoLoader;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RecommendTagGridAdapter extends BaseAdapter {
    private Context context;
    private List<TagData> tags;
    /**
     * Holds the list drawn on the previous full pass. It starts as the constructor's list and
     * catches up with tags only when the last cell is bound.
     */
    private List<TagData> shownTags;
    private int tagSize;
    private TagClickListener tagClickListener;
    private boolean animated;

    public RecommendTagGridAdapter(Context context, List<TagData> tags) {
        this.context = context;
        this.tags = tags;
        shownTags = tags;
        int[] dimensions = BdUtilHelper.getScreenDimensions(context);
        // Uses integer division: a first screen dimension of 1080 with an offset of 150 gives 930
        // / 4 = 232 pixels per side.
        tagSize = (dimensions[0] - this.context.getResources().getDimensionPixelOffset(R.dimen.ds150)) / 4;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Only tags is replaced, and shownTags keeps the old list so the next pass can draw the old
     * icons under the new ones.
     */
    public void setTags(List<TagData> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null gives 0 and the count is capped at 8, so 12 tags show 8 cells and 5 tags show 5.
        return tags == null ? 0 : tags.size() <= 8 ? tags.size() : 8;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TagGridViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.discover_item_tag_card_layout, null);

            holder = new TagGridViewHolder();
            holder.tagPic = (SimpleDraweeView) convertView.findViewById(R.id.tag_pic);
            holder.tagPic2 = (SimpleDraweeView) convertView.findViewById(R.id.tag_pic2);
            holder.tagName = (TextView) convertView.findViewById(R.id.tag_name);
            holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout);

            // Cells are sized once, at inflation, and recycled cells keep these square params.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tagSize, tagSize);
            holder.imageLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(tagSize, tagSize);

            holder.tagPic.setLayoutParams(layoutParams2);
            holder.tagPic2.setLayoutParams(layoutParams2);

            convertView.setTag(holder);
        } else {
            holder = (TagGridViewHolder) convertView.getTag();
        }
        holder.tagName.setText(tags.get(position).getTag_name());

        // When FrescoLoader returns no controller, the icon is loaded by URI instead.
        PipelineDraweeController controller = FrescoLoader.buildController(tags.get(position).getTag_icon(), tagSize, tagSize, holder.tagPic.getController());
        if (controller != null) {
            holder.tagPic.setController(controller);
        } else {
            holder.tagPic.setImageURI(tags.get(position).getTag_icon());
        }
        // tagPic2 shows the icon previously at this position, taken from shownTags, or the new
        // icon when shownTags has no entry there.
        TagData shownTag = position < shownTags.size() ? shownTags.get(position) : tags.get(position);
        PipelineDraweeController controller2 = FrescoLoader.buildController(shownTag.getTag_icon(), tagSize, tagSize, holder.tagPic2.getController());
        if (controller2 != null) {
            holder.tagPic2.setController(controller2);
        } else {
            holder.tagPic2.setImageURI(shownTag.getTag_icon());
        }
        if (position == getCount() - 1) {
            shownTags = tags;

        }

        // Both images are reset with zero-duration moves on every bind, with tagPic parked one
        // tagSize above and tagPic2 in place, so a recycled cell starts from the same offsets.
        holder.tagPic.animate().translationY(-tagSize).setDuration(0).start();
        holder.tagPic2.animate().translationY(0).setDuration(0).start();

        // Without animated, tagPic stays offset by -tagSize and only tagPic2 sits in place.
        if (animated) {
            holder.tagPic.animate().translationY(0).setDuration(500).start();
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagClickListener != null) {
                    // The tag is looked up by the captured position in whatever list tags holds
                    // when the click happens.
                    tagClickListener.onTagClick(v, tags.get(position));
                }
            }
        });
        return convertView;
    }


    class TagGridViewHolder {
        public SimpleDraweeView tagPic, tagPic2;
        public TextView tagName;
        public RelativeLayout imageLayout;
    }

    public void setTagClickListener(TagClickListener listener) {
        this.tagClickListener = listener;
    }

    public interface TagClickListener {
        void onTagClick(View view, TagData data);
    }
}
