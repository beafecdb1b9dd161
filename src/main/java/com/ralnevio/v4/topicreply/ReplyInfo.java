/*
 * Holds one page of replies and its paging state, filled by the OrmObject JSON mapping. Either
 * field may be null when absent, and TopicDetailLoader checks both before use.
 */
package com.ralnevio.v4.topicreply;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.ralnevio.v4.paging.PageState;

import java.util.List;

public class ReplyInfo extends OrmObject {
    private List<ReplyData> list;
    private PageState page;

    public List<ReplyData> getList() {
        return list;
    }

    public void setList(List<ReplyData> list) {
        this.list = list;
    }

    public PageState getPage() {
        return page;
    }

    public void setPage(PageState page) {
        this.page = page;
    }
}
