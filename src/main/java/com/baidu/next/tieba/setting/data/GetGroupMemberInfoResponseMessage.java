/*
 * Decodes one page of a group member list response into GroupMemberData, together with errno and
 * errmsg. Members come from data.list, the total from member_num, and the paging values from
 * data.page.
 */
package com.baidu.next.tieba.setting.data;

import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.message.http.JsonHttpResponsedMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGroupMemberInfoResponseMessage extends JsonHttpResponsedMessage {
	private int errno;
	private GroupMemberData groupMemberData;
	
	private String errmsg;
	
	public GetGroupMemberInfoResponseMessage(int commandId) {
		super(commandId);
	}
	
	@Override
	public void decodeLogicInBackGround(int commandId, JSONObject json)
			throws Exception {
		
		// Reuses an object set earlier through setGroupMemberData, otherwise creates one, so the
		// getter is non-null after decoding.
		if (null == groupMemberData) {
			groupMemberData = new GroupMemberData();
		}
		
		if (null != json) {
			errno = json.optInt("errno", -1);
			errmsg = json.optString("errmsg");
			
			JSONObject data = json.optJSONObject("data");
			JSONArray jsonMemberInfoArr = data.optJSONArray("list");
			
			ArrayList<UserData> userList = new ArrayList<UserData>();
			for (int i = 0; i < jsonMemberInfoArr.length(); i++) {
				JSONObject userJson = (JSONObject) jsonMemberInfoArr.get(i);
				UserData userData = new UserData();
				userData.setAvatar(userJson.optString("avatar"));
				// A user_id of 55 becomes "55", and a missing id becomes "0".
				userData.setUser_id("" + userJson.optInt("user_id"));
				userData.setNickname(userJson.optString("nickname"));
				userList.add(userData);
			}
			
			groupMemberData.setMembers(userList);
			groupMemberData.setMemberNum(data.optInt("member_num"));
			
			JSONObject page = data.optJSONObject("page");
			groupMemberData.setCurrentPn(page.optInt("current_pn"));
			// has_more is kept as the raw int the server sends.
			groupMemberData.setHasMore(page.optInt("has_more"));
		}
	}

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public GroupMemberData getGroupMemberData() {
		return groupMemberData;
	}

	public void setGroupMemberData(GroupMemberData groupMemberData) {
		this.groupMemberData = groupMemberData;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
}
