/*
 * Holds one topic as a bean of stored values plus two derived views. Is_followed turns the int
 * flag into a boolean, and getTagStatic joins the tag ids into the form that the topic requests
 * send.
 */
package com.baidu.next.tieba.data.feed;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

import java.util.ArrayList;

/**
 * 话题数据. Field names are the JSON keys (topic_info of topic detail, topic of a feed entry or a
 * reply detail).
 */
public class TopicData extends OrmObject {

    private String topic_id;
    private String title;
    private String description;
    private String user_id;
    private long follow_num;
    private long reply_num;
    /**
     * Raw int flag with no boolean view here.
     */
    private int has_reply;
    /**
     * Read through Is_followed rather than a plain getter.
     */
    private int is_followed;
    /**
     * Null until setTags is called; getTagStatic treats null as no tags.
     */
    private ArrayList<TagData> tags;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public long getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(long follow_num) {
        this.follow_num = follow_num;
    }

    public long getReply_num() {
        return reply_num;
    }

    public void setReply_num(long reply_num) {
        this.reply_num = reply_num;
    }

    public int getHas_reply() {
        return has_reply;
    }

    public void setHas_reply(int has_reply) {
        this.has_reply = has_reply;
    }

    /**
     * Only the value 1 means followed, as in UserData.Is_followed().
     */
    public boolean Is_followed() {
        // Values such as 0 or 2 both give false.
        return is_followed == 1;
    }

    public void setIs_followed(int is_followed) {
        this.is_followed = is_followed;
    }

    public ArrayList<TagData> getTags() {
        return tags;
    }

    public void setTags(ArrayList<TagData> tags) {
        this.tags = tags;
    }

    /**
     * The tag ids joined with "_" (the tag_id parameter of the topic requests); "" without tags.
     */
    public String getTagStatic() {
        StringBuilder tagId = new StringBuilder();
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                // A tag with a null id appends the text "null".
                tagId.append(tags.get(i).getTag_id());
                // Adds "_" after each id except the last: ids 3, 7 and 9 give "3_7_9", a single 3
                // gives "3", and an empty list gives "".
                if (i != tags.size() - 1) {
                    tagId.append("_");
                }
            }
        }
        return tagId.toString();
    }
}
