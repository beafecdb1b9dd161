/*
 * Holds one page of comments that OrmObject maps from JSON, with paging details in page and a
 * separate has_more flag.
 */
package com.ralnevio.v4.model3;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.data.feed.CommentData;

import java.util.List;

public class CommentListData extends OrmObject {

	private PageInfo page;// 分页信息(和回复列表一样)

	private List<CommentData> list;//评论列表

	/**
	 * Kept here as a raw int, while PageInfo turns its own flag into a boolean.
	 */
	private int has_more;//是否还有数据

	public PageInfo getPage() {
		return page;
	}

	public void setPage(PageInfo page) {
		this.page = page;
	}

	public List<CommentData> getList() {
		return list;
	}

	public void setList(List<CommentData> list) {
		this.list = list;
	}

	public int getHas_more() {
		return has_more;
	}

	public void setHas_more(int has_more) {
		this.has_more = has_more;
	}

}
