/*
 * Extends PersonUserData with profile counts as longs, the owner's unread counts, a MessageCounts
 * object, a list of GroupData and four latest-activity items. isMale and isFollow derive booleans
 * from the inherited gender and Is_followed.
 */
package com.ralnevio.v4.data;

import java.util.List;

/**
 * A person page's profile (data of getUserProfile / home): the user's own fields, their counts,
 * the unread counts of the owner, the message switches, the groups and the latest activity.
 * gender 1 is male; is_followed 1 means the viewer follows this user.
 */
public class PersonProfileData extends PersonUserData {

    private long zan_num;
    private long reply_num;
    private long topic_num;
    private long follow_topic_num;
    private long follow_tag_num;

    /**
     * The unread counts are the only fields here with setters, so they are the ones callers can
     * change after the profile is filled in.
     */
    private long reply_me_num;
    private long comment_me_num;
    private long follow_me_num;
    private long zan_me_num;
    private long system_msg_num;

    private MessageCounts msgSetting;
    private List<GroupData> groups;
    /**
     * add_reply is a ReplyItem, add_topic and follow_topic are PersonTopicData and follow_tag is a
     * TagInfo, so each activity kind is read with its own type.
     */
    private ReplyItem add_reply;
    private PersonTopicData add_topic;
    private PersonTopicData follow_topic;
    private TagInfo follow_tag;

    public boolean isMale() {
        // Any gender value other than 1 gives false.
        return getGender() == 1;
    }

    public boolean isFollow() {
        // Delegates to the inherited Is_followed, so both names give the same answer.
        return Is_followed();
    }

    public long getZan_num() {
        return zan_num;
    }

    public long getReply_num() {
        return reply_num;
    }

    public long getTopic_num() {
        return topic_num;
    }

    public long getFollow_topic_num() {
        return follow_topic_num;
    }

    public long getFollow_tag_num() {
        return follow_tag_num;
    }

    public long getReply_me_num() {
        return reply_me_num;
    }

    public void setReply_me_num(long reply_me_num) {
        this.reply_me_num = reply_me_num;
    }

    public long getComment_me_num() {
        return comment_me_num;
    }

    public void setComment_me_num(long comment_me_num) {
        this.comment_me_num = comment_me_num;
    }

    public long getFollow_me_num() {
        return follow_me_num;
    }

    public void setFollow_me_num(long follow_me_num) {
        this.follow_me_num = follow_me_num;
    }

    public long getZan_me_num() {
        return zan_me_num;
    }

    public void setZan_me_num(long zan_me_num) {
        this.zan_me_num = zan_me_num;
    }

    public long getSystem_msg_num() {
        return system_msg_num;
    }

    public void setSystem_msg_num(long system_msg_num) {
        this.system_msg_num = system_msg_num;
    }

    public MessageCounts getMsgSetting() {
        return msgSetting;
    }

    public List<GroupData> getGroups() {
        return groups;
    }

    public ReplyItem getAdd_reply() {
        return add_reply;
    }

    public PersonTopicData getAdd_topic() {
        return add_topic;
    }

    public PersonTopicData getFollow_topic() {
        return follow_topic;
    }

    public TagInfo getFollow_tag() {
        return follow_tag;
    }
}
