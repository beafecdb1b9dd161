package com.ralnevio.v4.groupinfo;

import com.baidu.next.tieba.data.user.UserData;

import java.util.ArrayList;

/**
 * A group's settings page data (getGroupInfo): name, owner (userId, userName), members and their
 * count, avatar and icon.
 */
public class GroupInfo {

    private String groupId;
    private String groupName;
    private String userId;
    private String userName;
    private ArrayList<UserData> member;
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
}
