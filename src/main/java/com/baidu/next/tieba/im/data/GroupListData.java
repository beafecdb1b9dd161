/*
 * Parses the group list response into three lists of GroupInfo: joined groups, the user's own
 * groups and recommended groups, all read from the response's data object. Results are appended to
 * the lists, which start empty and are returned directly by the getters, so parsing twice adds
 * duplicates. A null object, a missing data object or a missing array leaves the matching list
 * unchanged.
 */
package com.baidu.next.tieba.im.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ralnevio.v4.group.GroupInfo;

public class GroupListData {
    private boolean loaded = true;
    private ArrayList<GroupInfo> joinedGroups = new ArrayList<GroupInfo>();
    private ArrayList<GroupInfo> myGroups = new ArrayList<GroupInfo>();
    private ArrayList<GroupInfo> recommendGroups = new ArrayList<GroupInfo>();

    public void parseGroups(JSONObject obj) {

        if (obj != null) {
            JSONObject jsonObject = obj.optJSONObject("data");
            if (jsonObject == null) {
                return;
            }
            JSONArray joinedGroups = jsonObject.optJSONArray("join_groups");
            JSONArray myGroups = jsonObject.optJSONArray("my_groups");
            JSONArray recommendGroups = jsonObject.optJSONArray("rec_groups");

            // The null check in the loop condition skips a missing join_groups array.
            for(int i = 0 ; joinedGroups != null && i < joinedGroups.length(); i++){
                GroupInfo groupInfo = new GroupInfo();

                JSONObject group = joinedGroups.optJSONObject(i);
                groupInfo.setGroupId(group.optString("group_id"));
                // A missing group name becomes the fixed default text, while other missing strings
                // come back empty from optString.
                groupInfo.setGroupName(group.optString("group_name", "Default Group Name"));
                groupInfo.setUserId(group.optString("user_id"));
                groupInfo.setUserName(group.optString("user_name"));
                // The unread count falls back to 0 when absent.
                groupInfo.setUnreadMsgNum(group.optInt("unread_topic_num"));

                this.joinedGroups.add(groupInfo);
            }

            // my_groups entries read the same fields as joined groups.
            for(int i = 0 ; myGroups != null && i < myGroups.length(); i++){
                GroupInfo groupInfo = new GroupInfo();

                JSONObject group = myGroups.optJSONObject(i);
                groupInfo.setGroupId(group.optString("group_id"));
                groupInfo.setGroupName(group.optString("group_name", "Default Group Name"));
                groupInfo.setUserId(group.optString("user_id"));
                groupInfo.setUserName(group.optString("user_name"));
                groupInfo.setUnreadMsgNum(group.optInt("unread_topic_num"));

                this.myGroups.add(groupInfo);
            }

            // Recommended entries read follow state, member count and recommendation reason
            // instead of the owner's unread count; a missing is_followed is read as 0.
            for(int i = 0 ; recommendGroups != null && i < recommendGroups.length(); i++){
                GroupInfo groupInfo = new GroupInfo();

                JSONObject group = recommendGroups.optJSONObject(i);
                groupInfo.setGroupId(group.optString("group_id"));
                groupInfo.setGroupName(group.optString("group_name", "Default Group Name"));
                groupInfo.setUserId(group.optString("user_id"));
                groupInfo.setUserName(group.optString("user_name"));
                groupInfo.setFollowed(group.optInt("is_followed", 0));
                groupInfo.setMemberNum(group.optInt("member_num"));
                groupInfo.setRecReason(group.optString("recommend"));

                this.recommendGroups.add(groupInfo);
            }
        }
    }

    /**
     * The getters return the live lists, so callers see later parses and can modify the stored
     * data.
     */
    public ArrayList<GroupInfo> getMyGroups() {
        return myGroups;
    }

    public ArrayList<GroupInfo> getJoinedGroups() {
        return joinedGroups;
    }

    public ArrayList<GroupInfo> getRecommendGroups() {
        return recommendGroups;
    }
}
