/*
 * Turns a PageStayDuration into an stime statistics event and logs it through TiebaStatic. Reports
 * are dropped when there is no item or page key, or when a non-null filter rejects them.
 */
package com.baidu.next.tieba.base;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.util.TiebaStatic;

/**
 * 把页面停留记成统计事件 "stime"。没有页面 key 的页面不记；filter 不为 null 时由它决定。
 */
public class PageStayReporter {
    /**
     * Eager singleton, created when the class loads.
     */
    private static PageStayReporter instance = new PageStayReporter();

    public static PageStayReporter getInstance() {
        return instance;
    }

    public void report(Context context, PageStayDuration item, PageStayFilter filter) {
        if (item == null || StringUtils.isNull(item.getPageKey())) {
            return;
        }
        if (filter != null && !filter.accept()) {
            return;
        }
        // Page and duration are always present, with the duration written in milliseconds as text.
        StatEvent event = new StatEvent("stime")
                .addParam("page", item.getPageKey())
                .addParam("duration", String.valueOf(item.getStayDuration()));
        if (item.getSourceKeys() != null && !item.getSourceKeys().isEmpty()) {
            // Source keys are joined in order; for example, home and topic become home_topic. A
            // null or empty list adds no source parameter.
            event.addParam("source", TextUtils.join("_", item.getSourceKeys()));
        }
        addIfPresent(event, "obj_id", item.getObjectId());
        addIfPresent(event, "topic_id", item.getTopicId());
        addIfPresent(event, "reply_id", item.getReplyId());
        addIfPresent(event, "tag_id", item.getTagId());
        addIfPresent(event, "group_id", item.getGroupId());
        addIfPresent(event, "group_owner_id", item.getGroupOwnerId());
        TiebaStatic.log(event);
    }

    /**
     * Adds a parameter only when StringUtils.isNull is false for the value, so empty ids never
     * reach the event.
     */
    private static void addIfPresent(StatEvent event, String name, String value) {
        if (!StringUtils.isNull(value)) {
            event.addParam(name, value);
        }
    }
}
