/*
 * Renders ReplyItem rows of type TYPE_NO_PIC as text-only reply cards. onCreateViewHolder inflates
 * the word card layout into a ReplyWordViewHolder, and onFillViewHolder binds reply, user and
 * content to its ReplyWordItemView and sets a click handler that opens reply detail through
 * MessageManager. Unlike the media card, this holder takes no scroll callbacks.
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
import com.baidu.next.tieba.view.ReplyWordItemView;
import com.ralnevio.v4.recommend2.CardAdapter;
import com.ralnevio.v4.topicreply.ReplyItem;

public class ReplyWordAdapter extends CardAdapter {

    protected ReplyWordAdapter(Context context) {
        super(context, ReplyItem.TYPE_NO_PIC);
    }

    @Override
    protected TypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return newViewHolder(parent);
    }

    @Override
    protected View onFillViewHolder(int position, View convertView, ViewGroup parent, Object data, TypeAdapter.ViewHolder viewHolder) {
        // The casts rely on the framework pairing this adapter only with ReplyItem data and its
        // own holders.
        return fillItemView(position, convertView, parent, (ReplyItem) data, (ReplyWordViewHolder) viewHolder);
    }

    protected ReplyWordViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.topic_item_reply_card_with_word, parent, false);

        ReplyWordViewHolder holder = new ReplyWordViewHolder(view);
        return holder;
    }

    protected View fillItemView(int position, View convertView, ViewGroup parent, final ReplyItem data, ReplyWordViewHolder viewHolder) {
        // A null item returns the recycled view unbound.
        if (data == null) {
            return convertView;
        }


        // Binding needs both reply and user; if either is missing the view keeps its previous
        // content, while the click listener below is still replaced. The third bindData argument
        // is always null here.
        if (data.getReply() != null && data.getUser() != null) {
            viewHolder.replyView. bindData(data.getReply(), data.getUser(), null, data.getContent(),"FROM_TOPIC_DETAIL_OTHER");
        }
        viewHolder.replyView.setOnReplyItemClickListener(new ReplyWordItemView.OnReplyItemClickListener() {
            @Override
            public void onReplyItemClick(ReplyData replyData, String from) {
                // The reply id comes from the ReplyData the view reports, and the from value from
                // the view's callback.
                MessageManager.getInstance().sendMessage(new CustomMessage(2002001,
                        new ReplyDetailActivityConfig(context, from, replyData.getReply_id(),"FROM_TOPIC_DETAIL_OTHER")));
            }
        });

        return convertView;
    }

    class ReplyWordViewHolder extends TypeAdapter.ViewHolder {

        public View itemView;

        //纯文字回复
        public ReplyWordItemView replyView;
        public ReplyWordViewHolder(View convertView) {
            super(convertView);


            this.itemView = convertView;

            replyView = (ReplyWordItemView) convertView.findViewById(R.id.reply_layout);
        }
    }

}
