/*
 * Plain ORM data holder for one raw feed entry parsed from the server's feed_list: a topic, an
 * optional reply, recommendation info and a unique key. RecommendFeedLoader copies these fields
 * into a FeedItem and uses uni_key to drop repeated entries.
 */
package com.ralnevio.v4.feed;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.data.feed.TopicData;

public class FeedEntry extends OrmObject {

    protected TopicData topic;
    protected ReplyData reply;
    protected RecommendInfo recommend_info;
    private String uni_key;

    public TopicData getTopic() {
        return topic;
    }

    public void setTopic(TopicData topic) {
        this.topic = topic;
    }

    public ReplyData getReply() {
        return reply;
    }

    public void setReply(ReplyData reply) {
        this.reply = reply;
    }

    public RecommendInfo getRecommend_info() {
        return recommend_info;
    }

    public void setRecommend_info(RecommendInfo recommend_info) {
        this.recommend_info = recommend_info;
    }

    public String getUni_key() {
        return uni_key;
    }

    public void setUni_key(String uni_key) {
        this.uni_key = uni_key;
    }
}
