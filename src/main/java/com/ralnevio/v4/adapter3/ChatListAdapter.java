/*
 * Shows group chat messages in a list, one row per GroupMessage with an avatar and a two-colour
 * text bubble. Server batches come in through addMessages, which skips any message id already in
 * seenKeys; addItem appends a single message as it is. The constructor registers messageListener,
 * and it stays registered until release() is called. When a DataReq arrives, the local message
 * with the same sid takes the server msg_id, and it is dropped if that id is already listed.
 * getView recycles rows through a ViewHolder kept in the view tag.
 */
package com.ralnevio.v4.adapter3;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.account.AvatarUrlHelper;
import com.ralnevio.v4.group.GroupMessage;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ntim.GetGroupMsgList.Msglist;
import ntim.SendBullet.DataReq;

public class ChatListAdapter extends BaseAdapter {
    /**
     * Backing list in display order; the positions passed to getView, getItemAt and getItemId
     * index into it.
     */
    private List<GroupMessage> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Message ids already present in items, used to drop repeats across server batches and send
     * acknowledgements.
     */
    private Set<String> seenKeys = new HashSet<>();

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ChatListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Paired with release(), which unregisters this same listener instance.
        MessageManager.getInstance().registerListener(messageListener);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public GroupMessage getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when handleResponse removes a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and looked up; a recycled row brings its cached ViewHolder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chat_list_item, null);
            holder = new ViewHolder();
            holder.avatar = (SimpleDraweeView)
                    convertView.findViewById(R.id.chat_item_avatar);
            holder.content = (TextView)
                    convertView.findViewById(R.id.chat_item_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GroupMessage message = items.get(position);

        // Three spaces separate nickname and content, and the span ranges below count them.
        // Example: nickname "Ann" and content "hi" give "Ann   hi", dimmed over 0–3 and full white
        // over 3–8.
        String content = message.getNickName() + "   " + message.getContent();
        int theNicknameLength = message.getNickName() == null ? 0 :
            message.getNickName().length();
        int theContentLength = message.getContent() == null ? 0 :
            message.getContent().length();
        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        ForegroundColorSpan span =
                new ForegroundColorSpan(context.getResources().
                        getColor(R.color.white_alpha60));
        builder.setSpan(span, 0, theNicknameLength,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        span = new ForegroundColorSpan(context.getResources().
                getColor(R.color.white_alpha100));
        builder.setSpan(span, theNicknameLength, theNicknameLength + 3 +
                        theContentLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.content.setText(builder);

        // A message whose user id equals the current account gets the pink bubble; every other
        // message gets the default bubble.
        if (BaseApplication.getCurrentAccount() != null &&
                BaseApplication.getCurrentAccount().equals(message.getUserId())) {
            holder.content.setBackgroundResource(R.drawable.bg_chat_bubble_pink);
        } else {
            holder.content.setBackgroundResource(R.drawable.bg_chat_bubble);
        }

        // Values that start with "http" are loaded as given; anything else goes through
        // AvatarUrlHelper to build the address.
        if (message.getAvatar().startsWith("http")) {
            holder.avatar.setImageURI(message.getAvatar());
        } else {
            holder.avatar.setImageURI(AvatarUrlHelper.getAvatarUrl(message.getAvatar(), false));
        }
        // The listener is replaced on every bind, so a recycled row always refers to the message
        // it now shows.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends command 2002001 with a PersonHomeActivityConfig for the message author,
                // passing the nickname for both name arguments.
                MessageManager.getInstance().sendMessage(
                        new CustomMessage(2002001,
                                new PersonHomeActivityConfig(context,
                                        message.getUserId(), message.getNickName(),
                                        message.getNickName())));
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        public SimpleDraweeView avatar;
        public TextView content;
    }

    /**
     * A null or empty list returns without notifying. The batch order is kept. Example: with id 5
     * already listed, a batch of ids 5 and 6 appends only 6.
     */
    public void addMessages(List<Msglist> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }

        for (Msglist msglist : messages) {
            GroupMessage gmessage = new GroupMessage(msglist);
            if (! seenKeys.contains(gmessage.getMsgId())) {
                items.add(gmessage);
                seenKeys.add(gmessage.getMsgId());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends without touching seenKeys, and null is ignored. handleResponse records the id once a
     * DataReq with the same sid arrives.
     */
    public void addItem(GroupMessage groupMessage) {
        if (groupMessage != null) {
            items.add(groupMessage);
            notifyDataSetChanged();
        }
    }

    /**
     * Listens for command 2004001 and casts each response to CustomResponsedMessage before
     * handling it.
     */
    public CustomMessageListener messageListener =
            new CustomMessageListener(2004001) {
        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((CustomResponsedMessage<?>) message);
        }

        public void handleResponse(CustomResponsedMessage<?> message) {
            // Index of the local message whose new id was already seen; -1 means nothing is
            // removed.
            int duplicatePos = -1;
            if (message == null || message.getData() == null ||
                    ! (message.getData() instanceof DataReq)) {
                return;
            }
            DataReq data = (DataReq) message.getData();

            for (int i = 0; i < items.size(); i++) {
                GroupMessage msg = items.get(i);
                // Messages are matched by sid, and each match takes the server msg_id as a string.
                if (msg.getSid() == data.sid) {
                    msg.setMsgId(Long.toString(data.msg_id));

                    // A seen id means the same message is already listed under it, for example
                    // through addMessages, so this local copy is marked for removal. An unseen id
                    // is recorded so later batches skip it.
                    if (seenKeys.contains(msg.getMsgId())) {
                        duplicatePos = i;
                    } else {
                        seenKeys.add(msg.getMsgId());
                    }
                }
            }

            // At most one row is removed per response, and the list is notified only when a row is
            // removed.
            if (duplicatePos != -1) {
                items.remove(duplicatePos);
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Call this once the adapter is no longer shown, to undo the registration made in the
     * constructor.
     */
    public void release() {
        MessageManager.getInstance().unRegisterListener(messageListener);
    }
}
