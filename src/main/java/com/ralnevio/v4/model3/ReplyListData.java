/*
 * Parses one page of replies: the data object is mapped to page info and a comment list, its users
 * object is read into allusers by id, and each comment is then filled with its author's names,
 * avatar and UserData and with the nickname of the user it answers. The comments that come out are
 * what ReplyListAdapter shows.
 */
package com.ralnevio.v4.model3;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.data.feed.CommentData;
import com.baidu.next.tieba.data.user.UserData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ReplyListData extends OrmObject {

	private PageInfo page;
	private List<CommentData> list;
	
	private HashMap<String, UserData> allusers = new HashMap<String, UserData>();

	public static ReplyListData parse(JSONObject jObject){
		if(jObject == null){
			return null;
		}
		
		JSONObject jData = jObject.optJSONObject("data");
		// A response without a data object gives null.
		if(jData == null){
			return null;
		}
		
		ReplyListData data = objectWithJson(jData, ReplyListData.class);
		JSONObject jUsers = jData.optJSONObject("users");
		if(jUsers != null) {
			Iterator<String> keys = jUsers.keys();
			if(keys != null) {
				while(keys.hasNext()) {
					String key = keys.next();
					JSONObject juser = jUsers.optJSONObject(key);
					UserData user = objectWithJson(juser, UserData.class);
					
					data.allusers.put(key, user);
				}
			}
		}
		// Enrichment runs only after every user is in the map, so a user listed after a comment in
		// the JSON is still found.
		if(data.getList() != null) {
			for(CommentData comment : data.getList()) {
				UserData user = data.allusers.get(comment.getUser_id());
				if(user != null) {
					comment.setNickName(user.getNickname());
					comment.setUserName(user.getUser_name());
					comment.setUser_avatar(user.getAvatar());
					comment.setUserData(user);
				}
				
				// A comment whose replied-to id is not in the map keeps its obj_user_name
				// unchanged.
				UserData object_user = data.allusers.get(comment.getObj_user_id());
				if(object_user!=null){
					comment.setObj_user_name(object_user.getNickname());
				}
			}
		}
		
		return data;
	}
	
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

}
