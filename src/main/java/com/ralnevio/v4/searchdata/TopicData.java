/*
 * Carries one topic record's id, title, follower count and reply count, and converts it into a
 * TopicSearchItemView.TopicModel with the search keyword.
 */
package com.ralnevio.v4.searchdata;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.widget.search.TopicSearchItemView;

public class TopicData extends OrmObject{
    
    private String topic_id;
    private String topic_title;
    private long topic_follow_num;
    private long topic_reply_num;
    
    
    public String getTopic_id() {
        return topic_id;
    }
    public String getTopic_title() {
        return topic_title;
    }
    public long getTopic_reply_num() {
        return topic_reply_num;
    }
    public long getTopic_follow_num() {
        return topic_follow_num;
    }
    
    /**
     * The follower count goes before the reply count in the model's constructor, the reverse of
     * the getter order above.
     */
    public TopicSearchItemView.TopicModel toModel(String keyword) {
        return new TopicSearchItemView.TopicModel(topic_id, topic_title, topic_follow_num, topic_reply_num,
                keyword);
    }
    

}
