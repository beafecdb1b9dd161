/*
 * Renders TYPE_TOPIC feed items as a topic card with an optional recommend title, an optional user
 * row and a TopicItemView. The create and fill hooks inflate the topic card into a TopicViewHolder
 * and forward to bindCard. bindCard returns early unless the item has a topic, applies the
 * recommend info, and binds the user and topic. It then sets click handlers that log a c11562
 * event and send a CustomMessage opening topic or tag detail. Its holder takes no scroll
 * callbacks.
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
import com.baidu.next.tieba.ActivityConfig.TagDetailActivityConfig;
import com.baidu.next.tieba.ActivityConfig.TopicDetailActivityConfig;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.util.SingleClickListener;
import com.baidu.next.tieba.util.TiebaStatic;
import com.baidu.next.tieba.view.TopicItemView;
import com.baidu.next.tieba.view.UserHorItemView;
import com.ralnevio.v4.feed.FeedItem;

/**
 * 话题卡片
 */
public class TopicAdapter extends CardAdapter {

    /**
     * Looks up the recommend title views, user row and topic view once per inflated card.
     */
    class TopicViewHolder extends TypeAdapter.ViewHolder {

        public View itemView;

        // recommend
        public TextView recommendTitle;
        public View recommendLayout;
        // topic
        public UserHorItemView userView;
        public TopicItemView topicView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            userView = (UserHorItemView) itemView.findViewById(R.id.user_layout);
            topicView = (TopicItemView) itemView.findViewById(R.id.topic_item);

            // recommend
            recommendLayout = itemView.findViewById(R.id.recommend_layout);
            recommendTitle = (TextView) itemView.findViewById(R.id.recommend_title);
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
        return bindCard(position, convertView, parent, (FeedItem) data, (TopicViewHolder) holder);
    }

    protected TopicAdapter(Context context) {
        // Registers this adapter under FeedItem.TYPE_TOPIC.
        super(context, FeedItem.TYPE_TOPIC);
    }

    protected TopicViewHolder inflateViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.home_item_topic_card, parent, false);
        return new TopicViewHolder(convertView);
    }

    protected View bindCard (int position, View convertView, ViewGroup parent, final FeedItem item, TopicViewHolder holder) {
        // Both an item and its topic are required. Otherwise the recycled view, including the
        // listeners from its last bind, is returned unchanged.
        if (item == null || item.getTopic() == null) {
            return convertView;
        }

        // 推介语
        String _reason = "";
        // A true Is_recommend with a non-empty reason shows it as the title. A false Is_recommend
        // hides the title and gives the reason to the user row. Missing info hides the title.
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

        // The user is optional. Without one, neither the reason nor the user row is set, and the
        // row's visibility is not changed here.
        if (item.getUser() != null) {
            // 保证 user 带推介语
            item.getUser().setRecommend_reason(_reason);
            holder.userView.bind(item.getUser(), "FROM_HOME_OTHER");
        }
        // Every topic card passes true as bindTopic's second argument.
        holder.topicView.bindTopic(item.getTopic(), true);
        holder.topicView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                TiebaStatic.log(new StatEvent("c11562").addParam("obj_locate", 2));
                TopicDetailActivityConfig topicDetailActivityConfig = new TopicDetailActivityConfig(context);
                // The page tag depends on the topic's reply count at click time. For example,
                // reply_num 3 gives FROM_HOME_COMMEND_TOPIC, while 0 or less gives
                // FROM_HOME_EMPTY_TOPIC.
                topicDetailActivityConfig.initConfig(item.getTopic().getReply_num() > 0 ? "FROM_HOME_COMMEND_TOPIC": "FROM_HOME_EMPTY_TOPIC", item.getTopic().getTopic_id());
                MessageManager.getInstance().sendMessage(new CustomMessage(2002001, topicDetailActivityConfig));
            }
        });
        holder.topicView.setOnTagClickListener(new TopicItemView.OnTagClickListener() {
            @Override
            public void onTagClick(View view, TagData tagData) {
                // The click is logged with obj_locate 1 before the id check, so a tag without an
                // id is counted but opens nothing.
                TiebaStatic.log(new StatEvent("c11562").addParam("obj_locate", 1));
                if (tagData == null || StringUtils.isNull(tagData.getTag_id())) {
                    return ;
                }
                TagDetailActivityConfig tagDetailActivityConfig = new TagDetailActivityConfig(context);
                tagDetailActivityConfig.initConfig(tagData.getTag_id(), "FROM_HOME_TAG");
                MessageManager.getInstance().sendMessage(new CustomMessage(2002001, tagDetailActivityConfig));
            }
        });
        return convertView;
    }
}
