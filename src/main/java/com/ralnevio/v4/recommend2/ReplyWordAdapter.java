/*
 * Renders TYPE_WORD feed items as a text reply card under an optional recommend title. A single
 * ReplyWordItemView shows the user, topic and reply together. The create and fill hooks inflate
 * the word card into a WordViewHolder and forward to bindCard. bindCard applies the recommend
 * info, binds the reply view only when user, topic and reply are all present, and attaches reply,
 * topic and tag click handlers. Each handler logs a c11562 event with its own obj_locate and sends
 * a CustomMessage with a detail-page config. The holder maps list scroll callbacks onto the reply
 * view.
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
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.util.TiebaStatic;
import com.baidu.next.tieba.view.ListItemCallback;
import com.baidu.next.tieba.view.ReplyWordItemView;
import com.ralnevio.v4.feed.FeedItem;

/**
 * 带文字的回帖卡片
 */
public class ReplyWordAdapter extends CardAdapter {

    /**
     * Holds the title views and the reply view, looked up once per inflated card. It also receives
     * the list's scroll callbacks for that card.
     */
    class WordViewHolder extends TypeAdapter.ViewHolder implements ListItemCallback {

        public View itemView;

        // 卡片标题
        public TextView recommendTitle;
        public View recommendLayout;
        // 卡片内容
        public ReplyWordItemView replyView;

        public WordViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            // 卡片内容
            replyView = (ReplyWordItemView) itemView.findViewById(R.id.reply_layout);
            // 卡片标题
            recommendLayout = itemView.findViewById(R.id.recommend_layout);
            recommendTitle = (TextView) itemView.findViewById(R.id.recommend_title);
        }

        /**
         * Scroll callbacks map as follows: direction goes to updateAnimationState, touch resets
         * playback, fling pauses and idle resumes the danmu, and settled releases the view.
         */
        @Override
        public void onScrollDirection(boolean up) {
            replyView.updateAnimationState(up);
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

    @Override
    protected TypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    @Override
    protected View onFillViewHolder(int position, View convertView, ViewGroup parent, Object data, TypeAdapter.ViewHolder holder) {
        // The casts assume FeedItem data and a holder built by inflateViewHolder; anything else
        // throws ClassCastException.
        return bindCard(position, convertView, parent, (FeedItem) data, (WordViewHolder) holder);
    }

    protected ReplyWordAdapter(Context context) {
        // Registers this adapter under FeedItem.TYPE_WORD.
        super(context, FeedItem.TYPE_WORD);
    }

    protected WordViewHolder inflateViewHolder(ViewGroup parent) {
        // Passes the parent only for layout params; attachToRoot is false because the list adds
        // the row itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.home_item_reply_card_with_word, parent, false);
        return new WordViewHolder(convertView);
    }

    protected View bindCard(int position, View convertView, ViewGroup parent, FeedItem item, WordViewHolder holder) {
        // A null item leaves the recycled view as its last bind left it.
        if (item == null) {
            return convertView;
        }

        // 推介语
        String _reason = "";
        // A true Is_recommend with a non-empty reason shows the reason as the title and leaves the
        // user reason empty. A false Is_recommend hides the title and passes the reason to the
        // user, e.g. reason "X" reaches the user as "X". Missing info just hides the title.
        if (item.getRecommend_info() != null) {

            if (item.getRecommend_info().Is_recommend()) {
                // 卡片标题 = recommend
                if (!TextUtils.isEmpty(item.getRecommend_info().getReason())) {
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

        // User, topic and reply must all be non-null. If any is missing, the reason is not written
        // to the user and the reply view is not rebound for this item.
        if (item.getUser() != null && item.getTopic() != null && item.getReply() != null) {
            // 保证 user 带推介语
            item.getUser().setRecommend_reason(_reason);
            holder.replyView.bindData(item.getReply(), item.getUser(), item.getTopic(), item.getTopic().getTopic_id(), "FROM_HOME_OTHER");
        }

        // Listeners are replaced on every bind so each refers to the current card.
        holder.replyView.setOnReplyItemClickListener(new ReplyWordItemView.OnReplyItemClickListener() {
            @Override
            public void onReplyItemClick(ReplyData replyData, String fromPage) {
                // Every reply click is logged with obj_locate 3 before reply detail is opened with
                // the view's fromPage.
                TiebaStatic.log(new StatEvent("c11562").addParam("obj_locate", 3));
                MessageManager.getInstance().sendMessage(new CustomMessage(2002001, new ReplyDetailActivityConfig(context, fromPage, replyData.getReply_id(), "FROM_HOME_OTHER")));
            }
        });

        holder.replyView.setOnTopicClickListener(new ReplyWordItemView.OnTopicClickListener() {
            @Override
            public void onTopicClick(View view, TopicData topicData) {
                // Opens topic detail for the topic the view reports, not item.getTopic().
                TiebaStatic.log(new StatEvent("c11562").addParam("obj_locate", 2));
                TopicDetailActivityConfig topicDetailActivityConfig = new TopicDetailActivityConfig(context);
                topicDetailActivityConfig.initConfig("FROM_HOME_OTHER", topicData.getTopic_id());
                MessageManager.getInstance().sendMessage(new CustomMessage(2002001, topicDetailActivityConfig));
            }
        });

        holder.replyView.setOnTagClickListener(new ReplyWordItemView.OnTagClickListener() {
            @Override
            public void onTagClick(View view, TagData tagData) {
                // The tag click is logged before the id check, so a click on a tag without an id
                // is counted but opens nothing.
                TiebaStatic.log(new StatEvent("c11562").addParam("obj_locate", 1));
                if (tagData == null || StringUtils.isNull(tagData.getTag_id())) {
                    return;
                }
                TagDetailActivityConfig tagDetailActivityConfig = new TagDetailActivityConfig(context);
                tagDetailActivityConfig.initConfig(tagData.getTag_id(), "FROM_HOME_TAG");
                MessageManager.getInstance().sendMessage(new CustomMessage(2002001, tagDetailActivityConfig));
            }
        });

        // Returns the view it was given; no tag is set on it here.
        return convertView;
    }

}
