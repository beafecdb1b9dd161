/*
 * Shows the queue of users waiting to go on mic in a popup list and lets the group owner act on
 * it. The constructor registers the adapter as the ChatRoomView's queue callback, so owner taps in
 * getView go out through GroupTopicManager, and their outcomes arrive in onResult, which edits
 * queueUsers and refreshes the rows. setUsers replaces the whole queue, and when a force-down
 * empties it, onResult dismisses the popup passed in.
 */
package com.ralnevio.v4.adapter3;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.chatroom.ChatRoomActivity;
import com.baidu.next.tieba.chatroom.ChatRoomView;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.group.TopicSummary;
import com.ralnevio.v4.topic2.GroupTopicManager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ChatQueueAdapter extends BaseAdapter implements ChatRoomView.QueueCallback {
    /**
     * 上麦队列
     */
    private List<TopicSummary> queueUsers = new ArrayList<>();

    private LayoutInflater inflater;

    private ChatRoomActivity chatRoomActivity;

    /**
     * Sends the owner's cancel and move-to-top requests for a queue entry.
     */
    private GroupTopicManager actionHandler;

    /**
     * Dismissed by onResult once the last queued user is removed; may be null.
     */
    private PopupWindow popupWindow;

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private static class QueueUserHolder {
        public SimpleDraweeView avatar;
        public TextView name;
        public View forceLayout;
        public View improvePriority;
    }

    public ChatQueueAdapter(Context context, ChatRoomView chatRoomView, PopupWindow popupWindow) {
        this.inflater = LayoutInflater.from(context);
        this.actionHandler = new GroupTopicManager(chatRoomView, "FROM_OTHER");
        this.chatRoomActivity = chatRoomView.activity;
        this.popupWindow = popupWindow;
        chatRoomView.setQueueCallback(this);
    }

    @Override
    public int getCount() {
        return queueUsers.size();
    }

    public TopicSummary getUser(int position) {
        return queueUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Owner rights need a non-empty current account equal to the group owner id. The first row
     * then shows only the force-down button, later rows show only the priority button, and
     * non-owners see neither. Each visible button narrows the name from ds286 to ds96. Example: an
     * owner viewing [A, B, C] sees force-down on A and priority on B and C.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QueueUserHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.queue_user_item, null);
            holder = new QueueUserHolder();
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.queue_user_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.queue_user_name);
            holder.forceLayout = convertView.findViewById(R.id.queue_user_force_layout);
            holder.improvePriority = convertView.findViewById(R.id.queue_user_improve_priority);
            convertView.setTag(holder);
        } else {
            holder = (QueueUserHolder) convertView.getTag();
        }

        final TopicSummary user = getUser(position);
        boolean needClearMaxWidth = false;
        //拒绝上麦
        if (position == 0 && chatRoomActivity.groupInfo != null && !TextUtils.isEmpty(BaseApplication.getCurrentAccount()) &&
                BaseApplication.getCurrentAccount().equals(chatRoomActivity.groupInfo.getGroupOwnerId())) {
            holder.forceLayout.setVisibility(View.VISIBLE);
            needClearMaxWidth = true;
            holder.forceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //try to force queue user down
                    if (position == 0) {
                        actionHandler.cancelTopic(user, chatRoomActivity.getGroupId());
                    }
                }
            });
            holder.improvePriority.setVisibility(View.GONE);
        } else {
            holder.forceLayout.setVisibility(View.GONE);
        }

        //主播置顶
        if (position != 0 && chatRoomActivity.groupInfo != null && !TextUtils.isEmpty(BaseApplication.getCurrentAccount()) &&
                BaseApplication.getCurrentAccount().equals(chatRoomActivity.groupInfo.getGroupOwnerId())) {
            holder.improvePriority.setVisibility(View.VISIBLE);
            needClearMaxWidth = true;
            holder.improvePriority.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //try to improve user's queue priority
                    if (position != 1) {
                        actionHandler.setTopicToTop(user, chatRoomActivity.getGroupId());
                    }
                }
            });
        } else {
            holder.improvePriority.setVisibility(View.GONE);
        }

        holder.avatar.setImageURI(user.getAvatar());
        holder.name.setText(user.getNickname());
        // The viewer's own entry gets a different name color from everyone else.
        if (user.getUser_id().equals(BaseApplication.getCurrentAccount())) {
            holder.name.setTextColor(Color.parseColor("#F83B70"));
        } else {
            holder.name.setTextColor(Color.parseColor("#666666"));
        }

        //改变可视区域时，需要改变最大显示长度
        if (needClearMaxWidth) {
            holder.name.setMaxWidth(chatRoomActivity.getResources().getDimensionPixelSize(R.dimen.ds96));
        } else {
            holder.name.setMaxWidth(chatRoomActivity.getResources().getDimensionPixelSize(R.dimen.ds286));
        }
        return convertView;
    }

    /**
     * Type 1 is the move-to-top reply and any other type is the force-down reply; a failed code or
     * a topic that no longer matches the queue shows a failure toast.
     */
    @Override
    public void onResult(int type, int retcode, String retmsg, TopicSummary topic) {
        if (type == 1) {
            // contains and indexOf compare by equals. Since the topic is not at index 0, the list
            // has at least two entries, so add(1) stays in range after the removal. Example: [A,
            // B, C] with topic C becomes [A, C, B].
            if (retcode == 0 && queueUsers.contains(topic) && queueUsers.indexOf(topic) != 0) {
                queueUsers.remove(topic);
                queueUsers.add(1, topic);
                notifyDataSetChanged();
            } else {
                ToastUtils.show(chatRoomActivity, chatRoomActivity.getString(R.string.chat_room_force_up_failed));
            }
            return;
        } else {
            // Unlike the move-to-top branch, the head is matched by reference, so an equal but
            // different TopicSummary object counts as failure.
            if (retcode == 0 && queueUsers.contains(topic) && queueUsers.get(0) == topic) {
                queueUsers.remove(0);
                // When the queue empties, the popup closes and the rows are not refreshed.
                if (queueUsers.size() <= 0) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    return;
                }
                notifyDataSetChanged();
            } else {
                ToastUtils.show(chatRoomActivity, chatRoomActivity.getString(R.string.chat_room_force_down_failed));
            }
        }
    }

    /**
     * Replaces the queue with the given list's entries; the caller's list itself is not kept.
     */
    public void setUsers(List<TopicSummary> list) {
        queueUsers.clear();
        queueUsers.addAll(list);
        notifyDataSetChanged();
    }
}
