/*
 * Row data for a recommended group, which ChatTabView shows in its rotating header: name, owner,
 * fan count and an optional title, plus avatar, unread count, rank and subtitle. It always reports
 * the RECOMMEND type. Its fields are plain values with no validation, so the fan count may be
 * negative and names may be null.
 */
package com.baidu.next.tieba.im.data;

public class GroupInfoItem implements ChatItem{

    @Override
    public int getType() {
        return RECOMMEND;
    }
    private String groupName;
    private String masterName;
    /**
     * Not clamped here; the header shows negative values as 0.
     */
    private int fansCount;
    private int rank;
    private String description;
    private String avatarUrl;
    private int unreadCount;

    /**
     * When non-null, this replaces the header title while this group is shown.
     */
    private String title;
    private String subtitle;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
