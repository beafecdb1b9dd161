/*
 * Holds one page of ReplyItem objects with its PageInfo, and parses nothing itself. It keeps no
 * users map, so nothing here links items to user data. The list starts null, and page starts as an
 * empty PageInfo.
 */
package com.ralnevio.v4.data;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

import java.util.List;

public class ReplyListResponse extends OrmObject {
    private List<ReplyItem> list;
    private PageInfo page = new PageInfo();
    
    public List<ReplyItem> getList() {
        return list;
    }
    public void setList(List<ReplyItem> list) {
        this.list = list;
    }
    public PageInfo getPage() {
        return page;
    }
    public void setPage(PageInfo page) {
        this.page = page;
    }
}
