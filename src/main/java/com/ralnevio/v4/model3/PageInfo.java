/*
 * Paging state mapped from JSON: the current page number and whether another page exists.
 */
package com.ralnevio.v4.model3;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

public class PageInfo extends OrmObject {

	private int current_pn;// 当前页码
	private int has_more;// 是否有下页

	public int getCurrent_pn() {
		return current_pn;
	}

	public void setCurrent_pn(int current_pn) {
		this.current_pn = current_pn;
	}

	public boolean isHas_more() {
		// Only the value 1 means more pages; 0 or any other value reads as false.
		return has_more == 1;
	}

	public void setHas_more(int has_more) {
		this.has_more = has_more;
	}

}
