/*
 * Holds a list of TagInfo and a PageInfo.
 */
package com.ralnevio.v4.data;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

import java.util.ArrayList;

/**
 * One page of a user's followed tags (followTags).
 */
public class FollowTagListData extends OrmObject {

    private ArrayList<TagInfo> list;
    /**
     * Created with the object, so getPage is non-null until something replaces it.
     */
    private PageInfo page = new PageInfo();

    public ArrayList<TagInfo> getList() {
        return list;
    }

    public PageInfo getPage() {
        return page;
    }
}
