/*
 * Holder of a group name and numeric id, sent by MessageSender.sendGroupEvent.
 */
package com.ralnevio.v4.message;

public class GroupPayload {

    private String groupName;
    private long groupId;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
