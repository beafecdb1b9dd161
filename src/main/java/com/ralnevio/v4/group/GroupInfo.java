/*
 * Describes a group decoded from a server JSON object, together with a user's standing in it and
 * its latest topic. parseJson reads the flat group fields first. It then reads the nested
 * current_user into a UserInfo and latest_topic into a TopicInfo, in that order. The member list,
 * member and unread counts, follow state, recommendation reason and user name are not read by
 * parseJson and change only through their setters. The String overload parses the text and
 * delegates, ignoring null or empty input.
 */
package com.ralnevio.v4.group;

import android.text.TextUtils;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.data.user.UserData;

import org.json.JSONObject;

import java.util.ArrayList;

public class GroupInfo extends OrmObject {
    private String avatar;
    private String groupIcon;
    private String groupId;
    private String groupName;
    private TopicInfo latestTopic;
    private String nickName;
    private int topicNum;
    /**
     * Filled from the "user_id" key; getUserId and setUserId read and write this same field.
     */
    private String groupOwnerId;
    private UserInfo userInfo;
    private String userName;
    private ArrayList<UserData> member;
    private int memberNum;
    private int unreadMsgNum;
    private int followed;
    private String recReason;

    public String getAvatar() {
        return this.avatar;
    }

    public String getGroupIcon() {
        return this.groupIcon;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public TopicInfo getLatestTopic() {
        return this.latestTopic;
    }

    public String getNickName() {
        return this.nickName;
    }

    public int getTopicNum() {
        return this.topicNum;
    }

    public String getGroupOwnerId() {
        return groupOwnerId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * The owner's id ("user_id"), the same value as getGroupOwnerId.
     */
    public String getUserId() {
        return groupOwnerId;
    }

    public void setUserId(String userId) {
        this.groupOwnerId = userId;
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

    public void parseJson(JSONObject jsonObject) {
        // A null object leaves every field as it was instead of throwing.
        if (jsonObject != null) {
            try {
                this.avatar = jsonObject.optString("avatar");
                this.groupIcon = jsonObject.optString("group_icon");
                this.groupId = jsonObject.optString("group_id");
                this.groupName = jsonObject.optString("group_name");
                this.nickName = jsonObject.optString("nickname");
                this.topicNum = jsonObject.optInt("topic_num");
                this.groupOwnerId = jsonObject.optString("user_id");

                // getJSONObject throws if current_user is missing, so userInfo and latestTopic
                // both stay null, while the flat fields above are already set.
                JSONObject userJson = jsonObject.getJSONObject("current_user");
                this.userInfo = new UserInfo();
                userInfo.parseJson(userJson);

                // If only latest_topic is missing, userInfo is kept and latestTopic stays null, so
                // callers of getLatestTopic must handle null.
                JSONObject topicJson = jsonObject.getJSONObject("latest_topic");
                this.latestTopic = new TopicInfo();
                this.latestTopic.parseJson(topicJson);
            } catch (Exception e) {
                if (BaseApplication.getInst().isDebugMode()) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void parseJson(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                parseJson(new JSONObject(jsonString));
            } catch (Exception e) {
                if (BaseApplication.getInst().isDebugMode()) {
                    e.printStackTrace();
                }
            }
        }
    }
}
