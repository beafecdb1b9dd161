/*
 * Fills rows of a reply list from ReplyItem objects. Each row shows the replying user's nickname,
 * avatar and an optional badge, the reply digest or a media placeholder, the topic title, a suffix
 * and a formatted time. getView reuses rows through a ReplyListHolder stored as the view tag and
 * resets any field a previous item may have set. Clicks go through PersonRouter to the user's
 * home, the reply detail or the topic's chat room, each ignored when BdUtilHelper.isFastClick
 * reports the tap as too quick.
 */
package com.ralnevio.v4.adapter;

import com.baidu.next.tieba.R;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.util.NumberFormatter;
import com.ralnevio.v4.data.PersonTopicData;
import com.ralnevio.v4.data.PersonUserData;
import com.ralnevio.v4.data.ReplyItem;
import com.ralnevio.v4.route.PersonRouter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ReplyListAdapter extends BaseAdapter {

    private BaseActivity activity;
    private ArrayList<ReplyItem> replies;

    public ReplyListAdapter(BaseActivity context, ArrayList<ReplyItem> replies) {
        this.activity = context;
        this.replies = replies;
    }

    @Override
    public int getCount() {
        return replies == null ? 0 : replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies == null ? null : replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyListHolder holder = null;
        // A null convertView means there is no row to reuse: inflate one, look up its child views
        // once and keep them in the tag; otherwise the tag already holds that row's holder.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.person_reply_list_item, null);
            holder = new ReplyListHolder();
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.person_iv_avatar);
            holder.bigVIcon = (SimpleDraweeView) convertView.findViewById(R.id.person_iv_big_v);
            holder.nickName = (TextView) convertView.findViewById(R.id.person_tv_nick_name);
            holder.replyContent = (TextView) convertView.findViewById(R.id.person_tv_reply_content);
            holder.topicContent = (TextView) convertView.findViewById(R.id.person_tv_topic_content);
            holder.time = (TextView) convertView.findViewById(R.id.person_tv_time);
            holder.suffix = (TextView) convertView.findViewById(R.id.person_tv_suffix);
            convertView.setTag(holder);
        } else {
            holder = (ReplyListHolder) convertView.getTag();
        }

        // The reply, user and topic are captured as final so the click listeners below read the
        // item bound to this row.
        final ReplyItem reply = replies.get(position);
        final PersonUserData user = reply.getPersonUserIdData();
        final PersonTopicData topic = reply.getTopic();
        String suffix = reply.getMessage_content();

        // Without a user, every user field and listener is cleared, so a reused row neither shows
        // nor links to the previous row's user.
        if (user != null) {
            final String nickName = user.getNickname();
            holder.nickName.setText(nickName);
            holder.avatar.setImageURI(Uri.parse(user.getAvatar()));
            holder.nickName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BdUtilHelper.isFastClick()) {
                        return;
                    }
                    String user_id = user.getUser_id();
                    String user_name = user.getUser_name();
                    String shownName = user.getNickname();
                    PersonRouter.openPersonHome(activity, user_id, user_name, shownName);
                }
            });
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BdUtilHelper.isFastClick()) {
                        return;
                    }
                    String user_id = user.getUser_id();
                    String user_name = user.getUser_name();
                    String shownName = user.getNickname();
                    PersonRouter.openPersonHome(activity, user_id, user_name, shownName);
                }
            });
            String bigV = user.getUser_url();
            // The badge shows only for a big-V or talent user with a non-empty user URL; otherwise
            // it is hidden, which also clears a badge left on a reused row.
            if ((user.isBigV() || user.isTalent()) && !StringUtils.isNull(bigV)) {
                holder.bigVIcon.setVisibility(View.VISIBLE);
                holder.bigVIcon.setImageURI(Uri.parse(bigV));
            } else {
                holder.bigVIcon.setVisibility(View.GONE);
            }
        } else {
            holder.nickName.setText("");
            holder.avatar.setImageURI(Uri.parse(""));
            holder.bigVIcon.setVisibility(View.GONE);
            holder.nickName.setOnClickListener(null);
            holder.avatar.setOnClickListener(null);
        }

        holder.suffix.setText(suffix);
        holder.time.setText(NumberFormatter.formatTime(reply.getTime()));

        if (reply != null) {
            int type = reply.getReply_type();
            // An empty digest falls back to a placeholder chosen by reply type: types 1 and 3 and
            // any unknown type show the image string, and type 2 shows the video string. For
            // example, type 2 with no digest shows person_vedio.
            if (StringUtils.isNull(reply.getDigest())) {
                if (type == 3 || type == 1) {
                    holder.replyContent.setText(activity.getString(R.string.person_image));
                } else if (type == 2) {
                    holder.replyContent.setText(activity.getString(R.string.person_vedio));
                } else {
                    holder.replyContent.setText(activity.getString(R.string.person_image));
                }
            } else {
                holder.replyContent.setText(reply.getDigest());
            }
        }

        // The reply text opens the reply detail only when a topic exists, since the topic id is
        // required; without one the listener is removed.
        if (topic != null) {
            holder.topicContent.setText(activity.getString(R.string.person_topic_prefix) + topic.getTitle());
            holder.replyContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BdUtilHelper.isFastClick()) {
                        return;
                    }
                    String topicId = reply.getTopic().getTopic_id();
                    String replyId = reply.getReply_id();
                    PersonRouter.openReplyDetail(activity, topicId, replyId, "FROM_PERSONAL_COMMENTANDREPLY");
                }
            });
        } else {
            holder.topicContent.setText("");
            holder.replyContent.setOnClickListener(null);
        }

        // This listener is set whether or not there is a topic and checks for one at click time
        // instead, opening the topic's chat room.
        holder.topicContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BdUtilHelper.isFastClick() || reply.getTopic() == null) {
                    return;
                }
                String topicId = reply.getTopic().getTopic_id();
                PersonRouter.openChatRoom(activity, topicId, "FROM_PERSONAL_COMMENTANDREPLY");
            }
        });
        return convertView;
    }

    private static class ReplyListHolder {
        public SimpleDraweeView avatar;
        public SimpleDraweeView bigVIcon;
        public TextView nickName;
        public TextView time;
        public TextView suffix;
        public TextView replyContent;
        public TextView topicContent;
    }
}
