/*
 * Holds one page of TagData2 search results and their paging state, and builds TagSearchItemView
 * models from them, passing the search keyword to each.
 */
package com.ralnevio.v4.searchdata;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.widget.search.TagSearchItemView;
import com.ralnevio.v4.paging.PageState;

import java.util.ArrayList;
import java.util.List;

public class TagSearchList extends OrmObject
{
	private List<TagData2> list;// 下发数据
    private PageState page; // 分页数据

    /**
     * Delegates to the paging object, which must be set.
     */
    public boolean hasMore() {
        return page.isHas_more();
    }

    public List<TagData2> getList() {
        return list;
    }
    
    
	/**
	 * Returns an empty list when list is null; otherwise one model per entry, in order.
	 */
	public List<TagSearchItemView.TagModel> toModelList(String keyword)
	{
		List<TagSearchItemView.TagModel> items = new ArrayList<TagSearchItemView.TagModel>();
		if (list != null)
		{
			for (TagData2 data : list)
			{
				items.add(data.toModel(keyword));
			}
		}
		return items;
	}
}
