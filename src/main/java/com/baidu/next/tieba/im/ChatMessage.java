package com.baidu.next.tieba.im;

/**
 * A chat message typed in a group room, before the server has given it a msg_id. sid is the
 * client's own id for it, which the send reply carries back.
 */
public class ChatMessage {
    private String groupId;
    private String content;
    private long sid;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }
}
