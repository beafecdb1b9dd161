/*
 * Fills rows of a system message list from FollowItem objects with the sender's nickname and
 * avatar, the message content and a formatted creation time. Rows are reused through a
 * SystemMessageHolder kept in the view tag, and a null list gives zero rows.
 */
package com.ralnevio.v4.adapter;

import com.baidu.next.tieba.R;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.adp.lib.safe.JavaTypesHelper;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.util.NumberFormatter;
import com.ralnevio.v4.data.FollowItem;
import com.ralnevio.v4.data.PersonUserData;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseAdapter {

    private BaseActivity activity;
    private ArrayList<FollowItem> notices;

    public SystemMessageAdapter(BaseActivity context, ArrayList<FollowItem> notices) {
        this.activity = context;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices == null ? null : notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemMessageHolder holder;
        // Child views are looked up only when a new row is inflated; reused rows take the holder
        // from their tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.person_system_message_list_item, null);
            holder = new SystemMessageHolder();
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.person_iv_avatar);
            holder.nickName = (TextView) convertView.findViewById(R.id.person_tv_nick_name);
            holder.content = (TextView) convertView.findViewById(R.id.person_tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.person_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (SystemMessageHolder) convertView.getTag();
        }
        FollowItem item = notices.get(position);
        PersonUserData user = item.getPersonUserIdData();

        // A missing user clears the nickname and avatar, so a reused row does not keep the
        // previous sender.
        if (user == null) {
            holder.nickName.setText("");
            holder.avatar.setImageURI(Uri.parse(""));
        } else {
            holder.nickName.setText(user.getNickname());
            holder.avatar.setImageURI(Uri.parse(user.getAvatar()));
        }
        holder.content.setText(item.getContent());
        // The creation time string is converted to a long with 0 as the default value before it is
        // formatted for display.
        holder.time.setText(NumberFormatter.formatTime(JavaTypesHelper.toLong(item.getCreate_time(), 0L)));
        return convertView;
    }

    private static class SystemMessageHolder {
        private SimpleDraweeView avatar;
        public TextView nickName;
        public TextView content;
        public TextView time;
    }


}
