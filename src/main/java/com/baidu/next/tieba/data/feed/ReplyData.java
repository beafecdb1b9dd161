/*
 * Holds one reply as a plain bean: each field has a getter and a matching setter, which store and
 * return values without checks or conversion. Nested objects (media, the comment list, the author)
 * are held by reference, so the list returned by getComments is the same object this instance
 * keeps.
 */
package com.baidu.next.tieba.data.feed;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.data.user.UserData;

import java.util.List;

/**
 * 回帖数据. Field names are the JSON keys. reply_type: 1 text, 2 video, 3 picture. action: the
 * current user's mark on the reply (1 liked, 2 disliked). time is in seconds.
 */
public class ReplyData extends OrmObject {

    private String reply_id;
    /**
     * Id of the topic the reply belongs to; TopicData uses the same key.
     */
    private String topic_id;
    private String user_id;
    private int reply_type;
    private String content;
    /**
     * Stored apart from content; nothing here derives one from the other.
     */
    private String digest;
    /**
     * Counts are long; they start at 0 and change only through the setters.
     */
    private long zan_num;
    private long cai_num;
    private long comment_num;
    private long forward_num;
    /**
     * Kept as the raw int; this class gives no boolean view of it, unlike TopicData.Is_followed.
     */
    private int action;
    private long time;
    /**
     * Null until setMedia is called; nothing here checks which of its lists is filled against
     * reply_type.
     */
    private ReplyMedia media;
    private List<CommentData> comments;
    /**
     * Author of the reply; null until setUser is called.
     */
    private UserData user;

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getReply_type() {
        return reply_type;
    }

    public void setReply_type(int reply_type) {
        this.reply_type = reply_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public long getZan_num() {
        return zan_num;
    }

    public void setZan_num(long zan_num) {
        this.zan_num = zan_num;
    }

    public long getCai_num() {
        return cai_num;
    }

    public void setCai_num(long cai_num) {
        this.cai_num = cai_num;
    }

    public long getComment_num() {
        return comment_num;
    }

    public void setComment_num(long comment_num) {
        this.comment_num = comment_num;
    }

    public long getForward_num() {
        return forward_num;
    }

    public void setForward_num(long forward_num) {
        this.forward_num = forward_num;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public ReplyMedia getMedia() {
        return media;
    }

    public void setMedia(ReplyMedia media) {
        this.media = media;
    }

    public List<CommentData> getComments() {
        return comments;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setComments(List<CommentData> comments) {
        this.comments = comments;
    }

    public UserData getUser() {
        return user;
    }

    public void setUser(UserData user) {
        this.user = user;
    }
}
