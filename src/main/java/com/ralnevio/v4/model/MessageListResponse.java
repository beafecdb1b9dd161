/*
 * Holds one page of messages and its paging state, filled from the JSON data string by
 * OrmObject.objectWithJsonStr in MessageListLoader.
 */
package com.ralnevio.v4.model;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.ralnevio.v4.paging.PageState;

import java.util.List;

public class MessageListResponse extends OrmObject
{

	private PageState page;
	private List<Message2> list;
	
	public PageState getPage() {
		return page;
	}
	
	public void setPage( PageState page ) {
		this.page = page;
	}
	
	public List<Message2> getList() {
		return list;
	}
	
	public void setList( List<Message2> list ) {
		this.list = list;
	}
	
}
