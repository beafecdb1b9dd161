package com.ralnevio.v4.groupinfo;

import com.baidu.next.tieba.data.user.UserData;

import java.util.ArrayList;

/**
 * A group: its settings page data (getGroupInfo: name, owner (userId, userName), members and their
 * count, avatar and icon) and an entry of the IM tab's group lists (join_groups, my_groups, rec_groups
 * of getChat: unread count, and for the recommended ones follow state and reason).
 */
public class GroupInfo {

    private String groupId;
    private String groupName;
    private String userId;
    private String userName;
    private ArrayList<UserData> member;
    private int unreadMsgNum;
    private int followed;
    private String recReason;
    private int memberNum;
    private String avatar;
    private String groupIcon;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public ArrayList<UserData> getMember() {
        return member;
    }

    public void setMember(ArrayList<UserData> member) {
        this.member = member;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public int getUnreadMsgNum() {
        return unreadMsgNum;
    }

    public void setUnreadMsgNum(int unreadMsgNum) {
        this.unreadMsgNum = unreadMsgNum;
    }

    /**
     * The raw is_followed value (1 followed, 0 not).
     */
    public int isFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public String getRecReason() {
        return recReason;
    }

    public void setRecReason(String recReason) {
        this.recReason = recReason;
    }
}
