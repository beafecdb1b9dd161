/*
 * Decodes a page of topic summaries: each element of "list" becomes a TopicSummary through its
 * parseJson, and "page" becomes a PageState. The setters let callers replace either one directly.
 */
package com.ralnevio.v4.group;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.BaseApplication;
import com.ralnevio.v4.paging.PageState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicSummaryList extends OrmObject {
    private List<TopicSummary> list;
    private PageState page;

    public List<TopicSummary> getList() {
        return this.list;
    }

    public void setList(List<TopicSummary> list) {
        this.list = list;
    }

    public PageState getPage() {
        return this.page;
    }

    public void setPage(PageState page) {
        this.page = page;
    }

    public void parseJson(JSONObject jsonObject) {
        try {
            // The list is replaced with an empty one before reading, so a missing "list" key
            // leaves an empty list rather than null, and page is not read.
            this.list = new ArrayList();
            JSONArray json = jsonObject.getJSONArray("list");
            for (int i = 0; i < json.length(); i++) {
                JSONObject topicJson = json.getJSONObject(i);
                TopicSummary item = new TopicSummary();
                item.parseJson(topicJson);
                this.list.add(item);
            }
            JSONObject pageJson = jsonObject.getJSONObject("page");
            this.page = new PageState();
            this.page.parseJson(pageJson);
        } catch (Exception e) {
            if (BaseApplication.getInst().isDebugMode()) {
                e.printStackTrace();
            }
        }
    }
}
