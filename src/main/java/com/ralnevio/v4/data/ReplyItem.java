/*
 * Holds one reply record: IDs, counts, text content, digest, media, topic, author ID, type,
 * notification text, and time. Response parsers such as ReplyResponse set personUserIdData after
 * parsing, by looking up user_id in their users map; PersonZanAdapter reads it to show the row's
 * author. The four count fields are clamped to 0 on both set and get. String fields default to "0"
 * or "", so they read as non-null unless a caller sets null.
 */
package com.ralnevio.v4.data;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.data.feed.MediaData;

/**
 * 回帖的item
 */
public class ReplyItem extends OrmObject {
    
    private String  reply_id        = "0";// 回帖id
    private String  topic_id        = "0";
    /**
     * Stored and returned as given, with no range check.
     */
    private int     action          = 0;
    
    /**
     * Counts are longs and never read below 0; for example, setCai_num(-2) stores 0.
     */
    private long    cai_num         = 0; // 被踩次数
    private long    zan_num         = 0; // 被赞次数
    private long    comment_num     = 0; // 被评次数
    private long    forward_num     = 0;
    
    private String  content         = "";// 文字回帖内容
    private String    digest = "";
    /**
     * Null until set; nothing here gives it a default.
     */
    private MediaData media;
    
    private PersonTopicData topic;

    private String  user_id         = "0";// 回帖帖主id
    
    private String  create_time     = "0";// 回帖创建时间
    /**
     * With an empty digest, PersonZanAdapter shows the video label for 2 and the image label for
     * every other value.
     */
    private int     reply_type      = 0;
    
    private String  message_content = "";// 通知内容
    private long time = 0;
    
    /**
     * Filled only by setPersonUserIdData, and stays null when the author's ID is missing from the
     * parser's users map.
     */
    private PersonUserData personUserIdData;
    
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
    public int getAction() {
        return action;
    }
    public void setAction(int action) {
        this.action = action;
    }
    /**
     * Clamped again on read, so a value stored without the setter still never reads below 0.
     */
    public long getZan_num() {
        return Math.max(zan_num, 0);
    }
    public void setZan_num(long zan_num) {
        this.zan_num = Math.max(zan_num, 0);
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public int getReply_type() {
        return reply_type;
    }
    public void setReply_type(int reply_type) {
        this.reply_type = reply_type;
    }
    public long getComment_num() {
        return Math.max(comment_num, 0);
    }
    public void setComment_num(long comment_num) {
        this.comment_num = Math.max(comment_num, 0);
    }
    public long getForward_num() {
        return Math.max(forward_num, 0);
    }
    public void setForward_num(long forward_num) {
        this.forward_num = Math.max(forward_num, 0);
    }
    /**
     * When non-empty, PersonZanAdapter shows this after the reply prefix instead of a type label.
     */
    public String getDigest() {
        return digest;
    }
    public void setDigest(String digest) {
        this.digest = digest;
    }
    public String getUser_id() {
        return user_id;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public long getCai_num() {
        return Math.max(cai_num, 0);
    }
    public void setCai_num(long cai_num) {
        this.cai_num = Math.max(cai_num, 0);
    }
    public String getCreate_time() {
        return create_time;
    }
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    public MediaData getMedia() {
        return media;
    }
    public void setMedia(MediaData media) {
        this.media = media;
    }
    public PersonTopicData getTopic() {
        return topic;
    }
    public void setTopic(PersonTopicData topic) {
        this.topic = topic;
    }
    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public String getMessage_content() {
        return message_content;
    }
    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }
    public PersonUserData getPersonUserIdData() {
        return personUserIdData;
    }
    public void setPersonUserIdData(PersonUserData personUserIdData) {
        this.personUserIdData = personUserIdData;
    }
    
    
    
}
