/*
 * Binds a list of users to rows showing avatar, nickname, introduction and a badge image. getView
 * inflates a row only when no recycled view is given and keeps its four child views in a
 * FollowHolder stored as the view's tag, so a reused row is only rebound to the user at its
 * position. Subclasses hand in lists of a PersonUserData subtype through the protected
 * constructor.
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
import com.ralnevio.v4.data.PersonUserData;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Lists users: avatar with the big-V badge, nickname and introduction. Row clicks are handled by
 * the list's item click listener.
 */
public class FollowAdapter extends BaseAdapter {

    private BaseActivity activity;
    private ArrayList<? extends PersonUserData> users;

    public FollowAdapter(BaseActivity context, ArrayList<PersonUserData> users) {
        this.activity = context;
        this.users = users;
    }

    /**
     * Takes a wildcard list so subclasses can pass lists of a PersonUserData subtype; the
     * parameters are in the opposite order because two constructors each taking an ArrayList first
     * would have the same erasure and would not compile.
     */
    protected FollowAdapter(ArrayList<? extends PersonUserData> users, BaseActivity context) {
        this.activity = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users == null ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position or by the object from
        // getItem.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.person_follow_list_item, null);
            holder = new FollowHolder();
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.person_iv_avatar);
            holder.bigVIcon = (SimpleDraweeView) convertView.findViewById(R.id.person_iv_big_v);
            holder.nickName = (TextView) convertView.findViewById(R.id.person_tv_nick_name);
            holder.intro = (TextView) convertView.findViewById(R.id.person_tv_intro);
            convertView.setTag(holder);
        } else {
            holder = (FollowHolder) convertView.getTag();
        }
        PersonUserData user = users.get(position);
        holder.nickName.setText(user.getNickname());
        // When StringUtils.isNull flags the avatar, an empty string is parsed in its place.
        holder.avatar.setImageURI(Uri.parse(StringUtils.isNull(user.getAvatar()) ? "" : user.getAvatar()));
        holder.intro.setText(user.getIntro());
        String bigV = user.getUser_url();
        // The badge shows only for big-V or talent users that have a user_url, and that URL is the
        // badge image itself; otherwise the view is set GONE, which also clears a badge left on a
        // recycled row.
        if ((user.isBigV() || user.isTalent()) && !StringUtils.isNull(bigV)) {
            holder.bigVIcon.setVisibility(View.VISIBLE);
            holder.bigVIcon.setImageURI(Uri.parse(bigV));
        } else {
            holder.bigVIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class FollowHolder {
        public SimpleDraweeView avatar;
        public SimpleDraweeView bigVIcon;
        public TextView nickName;
        public TextView intro;
    }
}
