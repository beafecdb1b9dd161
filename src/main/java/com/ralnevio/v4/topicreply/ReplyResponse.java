/*
 * The top-level topic detail response, mapped by OrmObject from the "data" JSON string. It carries
 * the reply page, the topic info and a users map. TopicDetailLoader uses the map to find both
 * reply authors and the current account.
 */
package com.ralnevio.v4.topicreply;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.data.user.UserData;

import java.util.Map;

public class ReplyResponse extends OrmObject {
    private ReplyInfo reply_info;
    private TopicData topic_info;
    /**
     * Keys are user ids, matched against each reply's user_id and against the current account
     * string.
     */
    private Map<String, UserData> users;

    public ReplyInfo getReply_info() {
        return reply_info;
    }

    public void setReply_info(ReplyInfo reply_info) {
        this.reply_info = reply_info;
    }

    public TopicData getTopic_info() {
        return topic_info;
    }

    public void setTopic_info(TopicData topic_info) {
        this.topic_info = topic_info;
    }

    public Map<String, UserData> getUsers() {
        return users;
    }

    public void setUsers(Map<String, UserData> users) {
        this.users = users;
    }
}
