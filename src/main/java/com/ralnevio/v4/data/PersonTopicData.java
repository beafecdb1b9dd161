/*
 * Plain bean for one topic: its id, title, description, follower and reply counts, and tag list.
 * Each getter returns the field exactly as stored, with no copying and no default filled in.
 */
package com.ralnevio.v4.data;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

import java.util.ArrayList;

/**
 * A topic as the person pages carry it (topic lists, the topic of a reply, the profile's latest
 * and followed topic).
 */
public class PersonTopicData extends OrmObject {

    private String topic_id;
    private String title;
    private String desc;
    /**
     * As primitive longs, both counts read 0 until something sets them.
     */
    private long follow_num;
    private long reply_num;
    private ArrayList<TagInfo> tags;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this object.
     */
    public ArrayList<TagInfo> getTags() {
        return tags;
    }

    public void setTags(ArrayList<TagInfo> tags) {
        // Keeps the caller's list rather than a copy.
        this.tags = tags;
    }
}
