/*
 * Fills rows of a topic list with the topic's title, a row of tag chips and a formatted follow and
 * reply count. Tag chips need the tag box's measured width, so getView clears the box and posts a
 * Runnable to the row that builds the chips later. That Runnable is stored in the holder and
 * checks that it is still the latest one before it runs. The constructor computes the chip text
 * size, paddings and margin once from dimension resources.
 */
package com.ralnevio.v4.adapter;

import com.baidu.next.tieba.R;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.util.NumberFormatter;
import com.ralnevio.v4.data.PersonTopicData;
import com.ralnevio.v4.data.TagInfo;

import java.util.ArrayList;

public class TopicListAdapter extends BaseAdapter {

    private BaseActivity activity;
    private ArrayList<PersonTopicData> topics;
    private float tagTextSize = 0;
    private int tagPaddingVertical = 0;
    private int tagPaddingHorizontal = 0;
    private int tagMarginLeft = 0;

    public TopicListAdapter(BaseActivity context, ArrayList<PersonTopicData> topics) {
        this.activity = context;
        this.topics = topics;
        // The pixel size is turned into a dp number because setTextSize(float) reads its argument
        // as scaled pixels.
        tagTextSize = BdUtilHelper.px2dip(activity, BdUtilHelper.getDimens(activity, R.dimen.ds24));
        tagPaddingVertical = BdUtilHelper.getDimens(activity, R.dimen.ds5);
        tagPaddingHorizontal = BdUtilHelper.getDimens(activity, R.dimen.ds18);
        tagMarginLeft = BdUtilHelper.getDimens(activity, R.dimen.ds18);
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics == null ? null : topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicHolder holder = null;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.person_topic_list_item, null);

            holder = new TopicHolder();
            holder.title = (TextView) convertView.findViewById(R.id.person_tv_topic_title);
            holder.tagBox = (LinearLayout) convertView.findViewById(R.id.person_ll_tag_box);
            holder.followNum = (TextView) convertView.findViewById(R.id.person_tv_follow_and_reply_num);
            convertView.setTag(holder);
        } else {
            holder = (TopicHolder) convertView.getTag();
        }
        final PersonTopicData topic = topics.get(position);
        holder.title.setText(topic.getTitle());
        // A reused row still holds the previous topic's chips, so they are removed before new ones
        // are built.
        if (holder.tagBox.getChildCount() > 0) {
            holder.tagBox.removeAllViews();
        }
        final TopicHolder holderRef = holder;
        // Tags are laid out after measuring, so the box width is known
        holderRef.tagTask = new Runnable() {
            @Override
            public void run() {
                // Only the latest task posted for this row may fill the box.
                if (holderRef.tagTask != this) {
                    return;
                }
                // The available width is the box's measured width minus its horizontal padding and
                // a ds30 reserve.
                int totalWidth = holderRef.tagBox.getMeasuredWidth() - holderRef.tagBox.getPaddingLeft() - holderRef
                        .tagBox.getPaddingRight() -
                        activity.getResources().getDimensionPixelOffset(R.dimen.ds30);
                int occupied = 0;
                ArrayList<TagInfo> tags = topic.getTags();
                // At most the first five tags are considered.
                for (int i = 0; i < Math.min(tags.size(), 5); i++) {
                    final TagInfo tag = tags.get(i);
                    LinearLayout.LayoutParams tagParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                            .WRAP_CONTENT, ViewGroup.LayoutParams
                            .WRAP_CONTENT);
                    TextView tagView = new TextView(activity);
                    tagView.setText(tag.getTag_name());
                    tagView.setSingleLine(true);
                    tagView.setEllipsize(TextUtils.TruncateAt.END);
                    tagView.setTextColor(activity.getResources().getColor(R.color.color_404040));
                    tagView.setTextSize(tagTextSize);
                    tagView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable
                            .icn_round_shape_gray));
                    tagView.setLayoutParams(tagParam);
                    tagView.setPadding(tagPaddingHorizontal, tagPaddingVertical, tagPaddingHorizontal,
                            tagPaddingVertical);
                    // Every chip but the first gets a left margin to separate it from the one
                    // before.
                    if (i != 0) {
                        tagParam.setMargins(tagMarginLeft, 0, 0, 0);
                    }
                    // measure(0, 0) passes UNSPECIFIED specs, which gives the chip's natural width
                    // for the fit check.
                    tagView.measure(0, 0);
                    // A chip that would overflow ends the row with an ellipsis view instead, but
                    // the first chip is always added even if it is too wide. Example: with
                    // totalWidth 300 and occupied 280 after two chips, a third chip 40 wide gives
                    // 320 > 300, so the dots are added and the loop stops.
                    if (occupied + tagView.getMeasuredWidth() > totalWidth && i > 0) {
                        LinearLayout.LayoutParams dotParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                                .WRAP_CONTENT, ViewGroup.LayoutParams
                                .WRAP_CONTENT);
                        TextView dotView = new TextView(activity);
                        dotView.setText(activity.getString(R.string.person_three_point));
                        dotView.setTextColor(activity.getResources().getColor(R.color.color_404040));
                        dotView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources()
                                .getDimensionPixelOffset(R.dimen.fontsize24));
                        dotParam.setMargins(tagMarginLeft, 0, 0, 0);
                        holderRef.tagBox.addView(dotView, dotParam);
                        break;
                    }
                    holderRef.tagBox.addView(tagView);
                    // Each placed chip counts its own width plus a ds12 gap toward the occupied
                    // width.
                    occupied += tagView.getMeasuredWidth() + activity.getResources().getDimensionPixelOffset
                            (R.dimen.ds12);
                }
            }
        };
        // Posting to the row defers the task until after the current layout, when the box has a
        // measured width. A later getView on the same row replaces tagTask, so this task then
        // returns early.
        convertView.post(holderRef.tagTask);
        String numStr = String.format(activity.getResources().getString(R.string.person_follow_and_reply_num),
                NumberFormatter.formatCount(topic.getFollow_num()), NumberFormatter.formatCount(topic.getReply_num()));
        holder.followNum.setText(numStr);
        return convertView;
    }

    private static class TopicHolder {
        public TextView title;
        public LinearLayout tagBox;
        public TextView followNum;
        /**
         * The task most recently posted for this row; a task that finds a different one here does
         * nothing.
         */
        public Runnable tagTask;

    }
}
