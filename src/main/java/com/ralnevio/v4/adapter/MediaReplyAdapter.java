/*
 * Binds media-type feed reply cards. The base card adapter calls onCreateViewHolder and
 * onFillViewHolder, which hand off to newViewHolder to inflate the card and to bindCard to fill it
 * from a FeedReplyItem. bindCard shows the item's topic and reply, then attaches listeners that
 * open reply detail, topic detail or tag detail. Each listener sends a CustomMessage with code
 * 2002001 and the matching activity config through the MessageManager singleton, tagged with the
 * source string FROM_PERSONAL_PERSON_REPLY. MediaCardHolder keeps the reply and topic views and
 * turns list scroll callbacks into playback calls on the reply view.
 */
package com.ralnevio.v4.adapter;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.adp.widget.ListView.TypeAdapter;
import com.baidu.next.tieba.ActivityConfig.ReplyDetailActivityConfig;
import com.baidu.next.tieba.ActivityConfig.TagDetailActivityConfig;
import com.baidu.next.tieba.ActivityConfig.TopicDetailActivityConfig;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.view.ListItemCallback;
import com.baidu.next.tieba.view.ReplyMediaItemView;
import com.baidu.next.tieba.view.ReplyTopicItemView;
import com.ralnevio.v4.model2.FeedReplyItem;
import com.ralnevio.v4.recommend2.CardAdapter;

public class MediaReplyAdapter extends CardAdapter {

    public MediaReplyAdapter(Context ctx) {
        super(ctx, FeedReplyItem.TYPE_MEDIA);
    }

    @Override
    protected TypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return newViewHolder(parent);
    }

    @Override
    protected View onFillViewHolder(int position, View convertView, ViewGroup parent, Object item,
                                    TypeAdapter.ViewHolder holder) {
        // Both casts assume the base adapter passes a FeedReplyItem and a holder produced by
        // onCreateViewHolder; any other type throws ClassCastException.
        return bindCard(position, convertView, parent, (FeedReplyItem) item, (MediaCardHolder) holder);
    }

    protected MediaCardHolder newViewHolder(ViewGroup parent) {
        // Inflating against parent with attachToRoot false lets the root take layout params from
        // the parent without being added to it; the list adds the view itself.
        final View itemView = LayoutInflater.from(context)
                .inflate(R.layout.person_item_reply_card_with_media, parent, false);
        return new MediaCardHolder(itemView);
    }

    protected View bindCard(int position, View convertView, ViewGroup parent, FeedReplyItem item, MediaCardHolder
            holder) {
        // A null item skips all binding and returns convertView unchanged.
        if (item != null) {
            if (item.getTopic() != null) {
                holder.topicView.setModel(item.getTopic());
            }
            // The reply is bound only when the topic is also present, because the topic id is
            // passed along with the reply; when either is missing the reply view keeps whatever it
            // showed before.
            if (item.getReply() != null && item.getTopic() != null) {
                holder.replyView.bind(item.getReply(), item.getTopic().getTopic_id(),
                        "FROM_PERSONAL_PERSON_REPLY");
            }
            // Listeners are set on every bind and replace the previous ones, so a reused holder
            // opens pages for the item bound last, not an earlier one.
            holder.replyView.setOnReplyItemClickListener(new ReplyMediaItemView.MediaReplyClickListener() {
                @Override
                public void onReplyItemClick(ReplyData data, String topicId) {
                    MessageManager.getInstance().sendMessage(
                            new CustomMessage(2002001, new ReplyDetailActivityConfig(context,
                                    topicId, data
                                    .getReply_id(), "FROM_PERSONAL_PERSON_REPLY")));
                }
            });
            holder.topicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The topic is read at click time, so a topic that is missing then makes the
                    // click a no-op.
                    if (item.getTopic() == null) {
                        return;
                    }
                    TopicDetailActivityConfig topicActivityConfig = new TopicDetailActivityConfig(context);
                    topicActivityConfig.initConfig("FROM_PERSONAL_PERSON_REPLY", item.getTopic().getTopic_id());
                    MessageManager.getInstance().sendMessage(new CustomMessage(2002001,
                            topicActivityConfig));
                }
            });
            holder.topicView.setOnTagClickListener(new ReplyTopicItemView.TopicTagListener() {
                @Override
                public void onTagClick(View v, TagData data) {
                    // Tag clicks do nothing when the tag is null or its id is null or empty as
                    // judged by StringUtils.isNull.
                    if (data != null && !StringUtils.isNull(data.getTag_id())) {
                        TagDetailActivityConfig topicActivityConfig = new TagDetailActivityConfig(context);
                        topicActivityConfig.initConfig(data.getTag_id(), "FROM_PERSONAL_PERSON_REPLY");
                        MessageManager.getInstance().sendMessage(new CustomMessage(2002001,
                                topicActivityConfig));
                    }
                }
            });
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * Built once per inflated card, so the two child lookups happen only at creation, not on every
     * bind.
     */
    public class MediaCardHolder extends TypeAdapter.ViewHolder implements ListItemCallback {
        public View itemView;
        public ReplyMediaItemView replyView;
        public ReplyTopicItemView topicView;

        public MediaCardHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            replyView = (ReplyMediaItemView) itemView.findViewById(R.id.reply_layout);
            topicView = (ReplyTopicItemView) itemView.findViewById(R.id.topic_layout);
        }

        /**
         * Each scroll callback maps to one call on the reply view: direction to a visibility
         * update, touch to pause, fling to stop, idle to restart and settled to release.
         */
        @Override
        public void onScrollDirection(boolean visible) {
            replyView.updateForVisibility(visible);
        }

        @Override
        public void onScrollTouch() {
            replyView.pausePlayback();
        }

        @Override
        public void onScrollFling() {
            replyView.stopPlayback();
        }

        @Override
        public void onScrollIdle() {
            replyView.restartPlayback();
        }

        @Override
        public void onScrollSettled() {
            replyView.release();
        }
    }
}
