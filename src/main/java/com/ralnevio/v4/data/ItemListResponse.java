/*
 * Holds one page of TopicItem objects with its PageInfo, and parses nothing itself. The list
 * starts null; page starts as an empty PageInfo whose hasMore() is false.
 */
package com.ralnevio.v4.data;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

import java.util.List;

public class ItemListResponse extends OrmObject {
    
    private List<TopicItem> list;
    private PageInfo page = new PageInfo();
    
    public List<TopicItem> getList() {
        return list;
    }
    public void setList(List<TopicItem> list) {
        this.list = list;
    }
    public PageInfo getPage() {
        return page;
    }
    public void setPage(PageInfo page) {
        this.page = page;
    }
}
