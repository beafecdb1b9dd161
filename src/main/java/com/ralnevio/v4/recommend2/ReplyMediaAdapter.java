/*
 * Renders TYPE_MEDIA feed items as a card with an optional recommend title, a user row, a topic
 * block and a media reply view. onCreateViewHolder inflates the media card layout into a
 * MediaViewHolder, and onFillViewHolder casts the item and holder and passes them to bindCard.
 * bindCard decides from the recommend info whether the reason becomes the title or goes to the
 * user row. It then binds whichever of user, topic and reply are present and installs click
 * handlers that log a stat event and send a CustomMessage carrying a detail-page config. The
 * holder also forwards list scroll callbacks to the reply view's playback controls.
 */
package com.ralnevio.v4.recommend2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.adp.widget.ListView.TypeAdapter;
import com.baidu.next.tieba.ActivityConfig.ReplyDetailActivityConfig;
import com.baidu.next.tieba.ActivityConfig.TagDetailActivityConfig;
import com.baidu.next.tieba.ActivityConfig.TopicDetailActivityConfig;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.util.SingleClickListener;
import com.baidu.next.tieba.util.TiebaStatic;
import com.baidu.next.tieba.view.ListItemCallback;
import com.baidu.next.tieba.view.ReplyMediaItemView;
import com.baidu.next.tieba.view.ReplyTopicItemView;
import com.baidu.next.tieba.view.UserHorItemView;
import com.ralnevio.v4.feed.FeedItem;

/**
 * 带视频和图片的回帖卡片
 */
public class ReplyMediaAdapter extends CardAdapter {

    /**
     * Looks up the card's child views once per inflated layout and maps each ListItemCallback
     * scroll event onto one playback call of the media reply view.
     */
    public class MediaViewHolder extends TypeAdapter.ViewHolder implements ListItemCallback {

        public View itemView;

        // 卡片标题
        public TextView recommendTitle;
        public View recommendLayout;
        // 卡片内容
        public UserHorItemView userView;
        public ReplyTopicItemView topicView;
        public ReplyMediaItemView replyView;

        public MediaViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // 卡片内容
            replyView = (ReplyMediaItemView) itemView.findViewById(R.id.reply_layout);
            // 卡片标题
            recommendLayout = itemView.findViewById(R.id.recommend_layout);
            recommendTitle = (TextView) itemView.findViewById(R.id.recommend_title);
            // 帖子内容
            userView = (UserHorItemView) itemView.findViewById(R.id.user_layout);
            topicView = (ReplyTopicItemView) itemView.findViewById(R.id.topic_layout);
        }

        /**
         * Scroll callbacks map as follows: direction updates visibility, touch pauses, fling
         * stops, idle restarts and settled releases. All five use replyView, so reply_layout must
         * exist in the inflated card.
         */
        @Override
        public void onScrollDirection(boolean up) {
            replyView.updateForVisibility(up);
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


    @Override
    protected TypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    @Override
    protected View onFillViewHolder(int position, View convertView, ViewGroup parent, Object data, TypeAdapter.ViewHolder holder) {
        // The casts assume this adapter only receives FeedItem data and holders built by
        // inflateViewHolder; anything else throws ClassCastException.
        return bindCard(position, convertView, parent, (FeedItem) data, (MediaViewHolder) holder);
    }

    protected ReplyMediaAdapter(Context context) {
        // Registers this adapter under FeedItem.TYPE_MEDIA.
        super(context, FeedItem.TYPE_MEDIA);
    }

    protected MediaViewHolder inflateViewHolder(ViewGroup parent) {
        // Passes the parent for layout params but attachToRoot false, because the list adds the
        // row to its parent itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.home_item_reply_card_with_media, parent, false);
        return new MediaViewHolder(convertView);
    }

    protected View bindCard (int position, View convertView, ViewGroup parent, final FeedItem item, MediaViewHolder holder) {
        // A null item leaves the recycled view exactly as its last bind left it.
        if (item == null) {
            return convertView;
        }

        // 推介语
        String _reason = "";
        // When Is_recommend is true, a non-empty reason becomes the card title and the user gets
        // an empty reason. When it is false, the title is hidden and the reason goes to the user
        // row. For example, Is_recommend false with reason "X" hides the title and binds the user
        // with "X". Missing recommend info hides the title.
        if (item.getRecommend_info() != null) {

            if (item.getRecommend_info().Is_recommend()) {
                // 卡片标题 = recommend
                if (!TextUtils.isEmpty(item.getRecommend_info().getReason())) {
                    // Visibility is set on every branch because holders are recycled and a
                    // previous item may have shown the title.
                    holder.recommendLayout.setVisibility(View.VISIBLE);
                    holder.recommendTitle.setText(item.getRecommend_info().getReason());
                } else {
                    holder.recommendLayout.setVisibility(View.GONE);
                }
            } else {
                holder.recommendLayout.setVisibility(View.GONE);
                // 卡片内容 = reason
                _reason = item.getRecommend_info().getReason();
            }

        } else {
            holder.recommendLayout.setVisibility(View.GONE);
        }

        if (item.getUser() != null) {
            // 保证 user 带推介语
            item.getUser().setRecommend_reason(_reason);
            holder.userView.bind(item.getUser(), "FROM_HOME_OTHER");
        }
        if (item.getTopic() != null) {
            holder.topicView.setModel(item.getTopic());
        }
        // Binding the reply needs the topic id, so a reply without a topic is not bound.
        if (item.getReply() != null && item.getTopic() != null) {
            holder.replyView.bind(item.getReply(), item.getTopic().getTopic_id(), "FROM_HOME_OTHER");
        }

        // Listeners are replaced on every bind so they refer to the current item. A reply click
        // opens reply detail with the fromPage reported by the view and the reply's id.
        holder.replyView.setOnReplyItemClickListener(new ReplyMediaItemView.MediaReplyClickListener() {
            @Override
            public void onReplyItemClick(ReplyData replyData, String fromPage) {
                MessageManager.getInstance().sendMessage(new CustomMessage(2002001, new ReplyDetailActivityConfig(context, fromPage, replyData.getReply_id(), "FROM_HOME_OTHER")));
            }
        });

        holder.topicView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The topic is read at click time, not at bind time, so a click on an item whose
                // topic is null does nothing.
                if (item.getTopic() == null) {
                    return;
                }
                // obj_locate marks where the card was clicked in the c11562 event: 2 for the topic
                // block here and 1 for a tag below.
                TiebaStatic.log(new StatEvent("c11562").addParam("obj_locate", 2));
                TopicDetailActivityConfig topicDetailActivityConfig = new TopicDetailActivityConfig(context);
                topicDetailActivityConfig.initConfig("FROM_HOME_OTHER", item.getTopic().getTopic_id());
                MessageManager.getInstance().sendMessage(new CustomMessage(2002001, topicDetailActivityConfig));
            }
        });

        holder.topicView.setOnTagClickListener(new ReplyTopicItemView.TopicTagListener() {
            @Override
            public void onTagClick(View view, TagData tagData) {
                // Tags without an id are dropped before logging, so no stat event is sent for
                // them.
                if (tagData == null || StringUtils.isNull(tagData.getTag_id())) {
                    return;
                }
                TiebaStatic.log(new StatEvent("c11562").addParam("obj_locate", 1));
                TagDetailActivityConfig tagDetailActivityConfig = new TagDetailActivityConfig(context);
                tagDetailActivityConfig.initConfig(tagData.getTag_id(), "FROM_HOME_TAG");
                MessageManager.getInstance().sendMessage(new CustomMessage(2002001, tagDetailActivityConfig));
            }
        });

        // Stores the holder as the row view's tag on each bind.
        convertView.setTag(holder);
        return convertView;
    }
}
