/*
 * Binds word-type (FeedReplyItem.TYPE_WORD) feed reply cards. The base card adapter calls
 * onCreateViewHolder and onFillViewHolder, which hand off to newViewHolder to inflate the card and
 * to bindCard to fill its single reply view from a FeedReplyItem. The reply view shows the reply
 * together with its topic and reports reply, topic and tag clicks. Each click sends a
 * CustomMessage with code 2002001 and an activity config to the MessageManager singleton, tagged
 * FROM_PERSONAL_PERSON_REPLY. WordCardHolder turns list scroll callbacks into animation, playback
 * and danmu calls on that view.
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
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.view.ListItemCallback;
import com.baidu.next.tieba.view.ReplyWordItemView;
import com.ralnevio.v4.model2.FeedReplyItem;
import com.ralnevio.v4.recommend2.CardAdapter;

public class WordReplyAdapter extends CardAdapter {

    public WordReplyAdapter(Context ctx) {
        super(ctx, FeedReplyItem.TYPE_WORD);
    }

    @Override
    protected TypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return newViewHolder(parent);
    }

    @Override
    protected View onFillViewHolder(int position, View convertView, ViewGroup parent, Object item,
                                    TypeAdapter.ViewHolder holder) {
        // The casts assume a FeedReplyItem and a holder from onCreateViewHolder; other types throw
        // ClassCastException.
        return bindCard(position, convertView, parent, (FeedReplyItem) item, (WordCardHolder) holder);
    }

    protected WordCardHolder newViewHolder(ViewGroup parent) {
        // Inflating with attachToRoot false applies the parent's layout params without adding the
        // view; the list attaches it.
        final View itemView = LayoutInflater.from(context)
                .inflate(R.layout.person_item_reply_card_with_word, parent, false);
        return new WordCardHolder(itemView);
    }

    protected View bindCard(int position, View convertView, ViewGroup parent,
                            final FeedReplyItem item, WordCardHolder holder) {
        // A null item leaves the card untouched and returns convertView as given.
        if (item != null) {
            // The reply view is shown only when both topic and reply exist, since the topic and
            // its id are passed with the reply. Otherwise it is hidden, so a reused card does not
            // show stale content.
            if (item.getTopic() != null && item.getReply() != null) {
                holder.replyView.setVisibility(View.VISIBLE);
                holder.replyView.bindData(item.getReply(), null, item.getTopic(),
                        item.getTopic().getTopic_id(), "FROM_PERSONAL_PERSON_REPLY");
            } else {
                holder.replyView.setVisibility(View.GONE);
            }
            // Listeners are replaced on each bind, so a reused holder reports clicks for the item
            // bound last.
            holder.replyView.setOnReplyItemClickListener(new ReplyWordItemView.OnReplyItemClickListener() {
                @Override
                public void onReplyItemClick(ReplyData data, String topicId) {
                    MessageManager.getInstance().sendMessage(
                            new CustomMessage(2002001, new ReplyDetailActivityConfig(context,
                                    topicId, data.getReply_id(), "FROM_PERSONAL_PERSON_REPLY")));
                }
            });
            holder.replyView.setOnTopicClickListener(new ReplyWordItemView.OnTopicClickListener() {
                @Override
                public void onTopicClick(View v, TopicData topicData) {
                    TopicDetailActivityConfig topicActivityConfig = new TopicDetailActivityConfig(context);
                    topicActivityConfig.initConfig("FROM_PERSONAL_PERSON_REPLY", topicData.getTopic_id());
                    MessageManager.getInstance().sendMessage(new CustomMessage(2002001,
                            topicActivityConfig));
                }
            });
            holder.replyView.setOnTagClickListener(new ReplyWordItemView.OnTagClickListener() {
                @Override
                public void onTagClick(View v, TagData data) {
                    // Tag clicks are ignored when the tag is null or its id is null or empty per
                    // StringUtils.isNull.
                    if (data != null && !StringUtils.isNull(data.getTag_id())) {
                        TagDetailActivityConfig topicActivityConfig = new TagDetailActivityConfig(context);
                        topicActivityConfig.initConfig(data.getTag_id(), "FROM_PERSONAL_PERSON_REPLY");
                        MessageManager.getInstance().sendMessage(new CustomMessage(2002001,
                                topicActivityConfig));
                    }
                }
            });
        }
        return convertView;
    }


    /**
     * Holds the card's reply view and receives list scroll callbacks through ListItemCallback.
     */
    class WordCardHolder extends TypeAdapter.ViewHolder implements ListItemCallback {
        public View itemView;
        public ReplyWordItemView replyView;

        public WordCardHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            replyView = (ReplyWordItemView) itemView.findViewById(R.id.reply_layout);
        }

        /**
         * Scroll events map one-to-one onto the reply view: direction sets the animation state,
         * touch resets playback, fling pauses and idle resumes danmu, and settled releases the
         * view.
         */
        @Override
        public void onScrollDirection(boolean start) {
            replyView.updateAnimationState(start);
        }

        @Override
        public void onScrollTouch() {
            replyView.resetPlayback();
        }

        @Override
        public void onScrollFling() {
            replyView.pauseDanmu();
        }

        @Override
        public void onScrollIdle() {
            replyView.resumeDanmu();
        }

        @Override
        public void onScrollSettled() {
            replyView.release();
        }
    }
}
