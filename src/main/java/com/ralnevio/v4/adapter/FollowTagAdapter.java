/*
 * Binds followed tags to rows of icon, name, introduction and follower count. getView inflates
 * person_follow_tag_list_item only when no recycled view is given and keeps the four child views
 * in a TagHolder set as the view's tag, so a reused row is only rebound to the TagInfo at its
 * position.
 */
package com.ralnevio.v4.adapter;

import com.baidu.next.tieba.R;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.util.NumberFormatter;
import com.ralnevio.v4.data.TagInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Lists followed tags: icon, name, introduction and follower count. Row clicks are handled by the
 * list's item click listener.
 */
public class FollowTagAdapter extends BaseAdapter {

    private BaseActivity activity;
    private ArrayList<TagInfo> tags;

    public FollowTagAdapter(BaseActivity context, ArrayList<TagInfo> tags) {
        this.activity = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows at all.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags == null ? null : tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are identified by position or by the TagInfo from getItem.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.person_follow_tag_list_item, null);
            holder = new TagHolder();
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.person_iv_tag_icon);
            holder.name = (TextView) convertView.findViewById(R.id.person_tv_tag_name);
            holder.intro = (TextView) convertView.findViewById(R.id.person_tv_tag_intro);
            holder.followNum = (TextView) convertView.findViewById(R.id.person_tv_tag_follow_num);
            convertView.setTag(holder);
        } else {
            holder = (TagHolder) convertView.getTag();
        }
        TagInfo tag = tags.get(position);
        holder.name.setText(tag.getTag_name());
        holder.intro.setText(tag.getTag_intro());
        // An icon that StringUtils.isNull flags is parsed as an empty string instead.
        holder.icon.setImageURI(Uri.parse(StringUtils.isNull(tag.getTag_icon()) ? "" : tag.getTag_icon()));
        // follow_num is passed through NumberFormatter.formatCount before display rather than
        // shown as the raw value.
        holder.followNum.setText(NumberFormatter.formatCount(tag.getFollow_num()));
        return convertView;
    }

    private static class TagHolder {
        public SimpleDraweeView icon;
        public TextView name;
        public TextView intro;
        public TextView followNum;
    }
}
