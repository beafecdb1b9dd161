/*
 * Holds the data for one page-stay report: the page key, the source keys that led to the page, the
 * stay in milliseconds and optional object, topic, reply, tag, group and group-owner ids.
 * PageStayReporter turns these into event parameters.
 */
package com.baidu.next.tieba.base;

import java.util.List;

/**
 * 一次页面停留：页面 key、来源链、停留毫秒数，以及页面相关的对象 id。
 */
public class PageStayDuration {
    private String pageKey;
    /**
     * Ordered chain of page keys that led here; PageStayReporter joins them with an underscore.
     */
    private List<String> sourceKeys;
    /**
     * Stay length in milliseconds; BaseFragment sets it from the time between resume and pause.
     */
    private long stayDuration;
    /**
     * This and the ids below are optional; each becomes an event parameter only when
     * StringUtils.isNull is false for it.
     */
    private String objectId;
    private String topicId;
    private String replyId;
    private String tagId;
    private String groupId;
    private String groupOwnerId;

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public List<String> getSourceKeys() {
        return sourceKeys;
    }

    public void setSourceKeys(List<String> sourceKeys) {
        this.sourceKeys = sourceKeys;
    }

    public long getStayDuration() {
        return stayDuration;
    }

    public void setStayDuration(long stayDuration) {
        this.stayDuration = stayDuration;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupOwnerId() {
        return groupOwnerId;
    }

    public void setGroupOwnerId(String groupOwnerId) {
        this.groupOwnerId = groupOwnerId;
    }
}
