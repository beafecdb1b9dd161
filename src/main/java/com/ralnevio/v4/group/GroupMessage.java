/*
 * Gives a group chat message one string-based shape, built either from a Msglist entry or from a
 * ChatMessage. Numeric ids from a Msglist are turned into decimal strings. The sid tells the two
 * sources apart: it is -1 for Msglist entries and the ChatMessage's own sid otherwise.
 */
package com.ralnevio.v4.group;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.im.ChatMessage;

import ntim.GetGroupMsgList.Msglist;

public class GroupMessage {
    private String avatar;
    private String content;
    private String groupId;
    private String msgId;
    private String nickName;
    private String userId;
    private long sid;

    public GroupMessage(Msglist params) {
        this.avatar = params.avatar;
        this.content = params.content;
        this.groupId = Long.toString(params.group_id.longValue());
        this.msgId = Long.toString(params.msg_id.longValue());
        this.nickName = params.nickname;
        this.userId = Long.toString(params.user_id.longValue());
        this.sid = -1;
    }

    /**
     * Author fields come from the current account, not from the message, and stay null when there
     * is no account. A null params leaves all strings null and sid at 0.
     */
    public GroupMessage(ChatMessage params) {
        if (params != null) {
            if (BaseApplication.getCurrentAccountObj() != null) {
                this.avatar = BaseApplication.getCurrentAccountObj().portrait;
                this.nickName = BaseApplication.getCurrentAccountObj().mNickName;
                this.userId = BaseApplication.getCurrentAccountObj().mID;
            }
            this.content = params.getContent();
            this.groupId = params.getGroupId();
            // Starts empty; setMsgId is the only way to change it afterwards.
            this.msgId = "";
            this.sid = params.getSid();
        }
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getContent() {
        return this.content;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String string) {
        this.msgId = string;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getUserId() {
        return this.userId;
    }

    public long getSid() {
        return this.sid;
    }
}
