/*
 * Base class for a feed entry, holding a topic, a reply and a uni_key, each with a plain getter
 * and setter. topic and reply are protected so subclasses such as FeedReplyItem can read the reply
 * directly when choosing a row type.
 */
package com.ralnevio.v4.model2;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.data.feed.TopicData;

public class FeedItemBase extends OrmObject{
    protected TopicData topic;
    protected ReplyData reply;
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

    public String getUni_key() {
        return uni_key;
    }

    public void setUni_key(String uni_key) {
        this.uni_key = uni_key;
    }
}
