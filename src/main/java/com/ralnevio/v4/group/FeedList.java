/*
 * Decodes one page of feed results. Each element of the "list" array becomes a FeedItem through
 * its own parseJson, and the "page" object becomes a PageState. The String overload only builds a
 * JSONObject and delegates; null or empty input leaves the fields untouched.
 */
package com.ralnevio.v4.group;

import android.text.TextUtils;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.BaseApplication;
import com.ralnevio.v4.paging.PageState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedList extends OrmObject {
    private List<FeedItem> list;
    private PageState page;

    public List<FeedItem> getList() {
        return this.list;
    }

    public PageState getPage() {
        return this.page;
    }

    public void parseJson(JSONObject jsonObject) {
        try {
            // getJSONArray throws when "list" is absent, so list stays null and page is never
            // read.
            JSONArray json = jsonObject.getJSONArray("list");
            if (json != null) {
                this.list = new ArrayList();
                for (int i = 0; i < json.length(); i++) {
                    // A non-object element throws partway through the loop, keeping the items
                    // added so far and leaving page null.
                    JSONObject topicJson = json.getJSONObject(i);
                    FeedItem item = new FeedItem();
                    item.parseJson(topicJson);
                    this.list.add(item);
                }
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
