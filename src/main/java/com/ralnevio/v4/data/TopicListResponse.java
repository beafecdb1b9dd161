/*
 * Holds one page of PersonTopicData with its PageInfo, and parses nothing itself. The list stays
 * null until set, and page defaults to an empty PageInfo whose hasMore() is false.
 */
package com.ralnevio.v4.data;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

import java.util.ArrayList;

public class TopicListResponse extends OrmObject {
	
	private ArrayList<PersonTopicData> list;
    private PageInfo page = new PageInfo();
    
    
    
	public ArrayList<PersonTopicData> getList() {
		return list;
	}
	public void setList(ArrayList<PersonTopicData> list) {
		this.list = list;
	}
	public PageInfo getPage() {
		return page;
	}
	public void setPage(PageInfo page) {
		this.page = page;
	}

}
