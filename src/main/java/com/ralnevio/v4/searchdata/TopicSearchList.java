/*
 * Holds one page of TopicData search results with their paging state. It maps the results to
 * TopicSearchItemView models, passing the search keyword to each.
 */
package com.ralnevio.v4.searchdata;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.widget.search.TopicSearchItemView;
import com.ralnevio.v4.paging.PageState;

import java.util.ArrayList;
import java.util.List;

public class TopicSearchList extends OrmObject{
    
    private List<TopicData> list;
    private PageState page;
    
    
    /**
     * Reads the has-more flag from page, which has to be set first.
     */
    public boolean hasMore() {
        return page.isHas_more();
    }

    public List<TopicData> getList() {
        return list;
    }
    
    /**
     * A null list yields an empty list rather than null; each entry becomes one model in the same
     * order.
     */
    public List<TopicSearchItemView.TopicModel> toModelList(String keyword)
    {
        List<TopicSearchItemView.TopicModel> items = new ArrayList<TopicSearchItemView.TopicModel>();
        if (list != null)
        {
            for (TopicData data : list)
            {
                items.add(data.toModel(keyword));
            }
        }
        return items;
    }

}
