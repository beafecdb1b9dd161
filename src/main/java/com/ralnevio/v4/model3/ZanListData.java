/*
 * Maps the data object of a response into a list of ZanUser entries, a count and a more-pages flag
 * that ZanListAdapter can page through.
 */
package com.ralnevio.v4.model3;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

import java.util.List;

import org.json.JSONObject;

public class ZanListData extends OrmObject {

	private List<ZanUser> list;// 赞列表
	private int num;
	/**
	 * A boolean here, while the other list models keep their more-pages flag as an int.
	 */
	private boolean hasMore;// 是否有下一页

	public static ZanListData parse(JSONObject jObject) {
		if (jObject == null) {
			return null;
		}
		// Only a null input returns null here; the data object goes straight to objectWithJson.
		JSONObject jData = jObject.optJSONObject("data");
		ZanListData data = objectWithJson(jData, ZanListData.class);
		return data;
	}

	public List<ZanUser> getList() {
		return list;
	}

	public void setList(List<ZanUser> list) {
		this.list = list;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

}
