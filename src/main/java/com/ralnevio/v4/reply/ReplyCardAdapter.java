/*
 * Renders ReplyItem rows of type TYPE_NORMAL as media reply cards in a delegate-typed list. The
 * list framework calls onCreateViewHolder, which inflates the media card layout into a
 * ReplyMediaViewHolder, then onFillViewHolder, which binds the user and reply views and installs a
 * click handler that opens reply detail through MessageManager. The holder also receives scroll
 * callbacks and maps each one to a video call on its reply view.
 */
package com.ralnevio.v4.reply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.widget.ListView.TypeAdapter;
import com.baidu.next.tieba.ActivityConfig.ReplyDetailActivityConfig;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.view.ListItemCallback;
import com.baidu.next.tieba.view.ReplyMediaItemView;
import com.baidu.next.tieba.view.UserHorItemView;
import com.ralnevio.v4.recommend2.CardAdapter;
import com.ralnevio.v4.topicreply.ReplyItem;

public class ReplyCardAdapter extends CardAdapter {

    protected ReplyCardAdapter(Context context) {
        super(context, ReplyItem.TYPE_NORMAL);
    }

    @Override
    protected TypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return newViewHolder(parent);
    }

    @Override
    protected View onFillViewHolder(int position, View convertView, ViewGroup parent, Object data, TypeAdapter.ViewHolder viewHolder) {
        return fillItemView(position, convertView, parent, (ReplyItem) data, (ReplyMediaViewHolder) viewHolder);
    }

    protected ReplyMediaViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.topic_item_reply_card_with_media, parent, false);

        ReplyMediaViewHolder holder = new ReplyMediaViewHolder(view);
        return holder;
    }

    protected View fillItemView(int position, View convertView, ViewGroup parent, final ReplyItem data, ReplyMediaViewHolder viewHolder) {
        // A null item leaves the recycled view showing whatever it was last bound to.
        if (data == null) {
            return convertView;
        }

        if (data.getUser() != null) {
            viewHolder.userView.bind(data.getUser(),"FROM_TOPIC_DETAIL_OTHER");
        }
        if (data.getReply() != null) {
            viewHolder.replyView.bind(data.getReply(), data.getContent(),"FROM_TOPIC_DETAIL_OTHER");
        }
        // A new listener is set on every fill, even when user or reply were not rebound; it reads
        // the reply id from the ReplyData the view passes back, not from data.
        viewHolder.replyView.setOnReplyItemClickListener(new ReplyMediaItemView.MediaReplyClickListener() {

            @Override
            public void onReplyItemClick(ReplyData replyData, String from) {
                MessageManager.getInstance().sendMessage(new CustomMessage(2002001,
                        new ReplyDetailActivityConfig(context, from, replyData.getReply_id(),"FROM_TOPIC_DETAIL_OTHER")));
            }
        });
        return convertView;
    }

    /**
     * Holder for the media card. As a ListItemCallback it forwards each scroll phase to exactly
     * one video call on replyView, so playback follows scrolling without the adapter tracking it.
     */
    class ReplyMediaViewHolder extends TypeAdapter.ViewHolder implements ListItemCallback {

        public View itemView;

        //纯媒体回复
        public ReplyMediaItemView replyView;
        public UserHorItemView userView;

        public ReplyMediaViewHolder(View convertView) {
            super(convertView);

            this.itemView = convertView;

            // findViewById returns null when an id is missing from the inflated layout, and the
            // field would then fail on first use.
            replyView = (ReplyMediaItemView) convertView.findViewById(R.id.reply_layout);

            userView = (UserHorItemView) convertView.findViewById(R.id.user_layout);
        }

        @Override
        public void onScrollDirection(boolean scrollDown) {
            replyView.playIfWifi();
        }

        @Override
        public void onScrollTouch() {
            replyView.pauseVideo();
        }

        @Override
        public void onScrollFling() {
            replyView.stopVideo();
        }

        @Override
        public void onScrollIdle() {
            replyView.autoPlayVideo();
        }

        @Override
        public void onScrollSettled() {
            replyView.releaseVideo();
        }
    }

}
