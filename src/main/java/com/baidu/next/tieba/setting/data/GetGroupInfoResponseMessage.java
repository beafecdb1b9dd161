/*
 * Decodes the group-info JSON response into a GroupInfo, together with the top-level errno and
 * errmsg. decodeLogicInBackGround copies the scalar fields from the "data" object and builds a
 * list of UserData from its "member" array. Keys that are missing fall back to the defaults of
 * optString and optInt.
 */
package com.baidu.next.tieba.setting.data;

import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.message.http.JsonHttpResponsedMessage;
import com.ralnevio.v4.group.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGroupInfoResponseMessage extends JsonHttpResponsedMessage {
	
	private GroupInfo groupInfoData;
	
	private int errno;
	
	private String errmsg;
	
	public GetGroupInfoResponseMessage(int commandId) {
		super(commandId);
	}
	
	@Override
	public void decodeLogicInBackGround(int commandId, JSONObject json)
			throws Exception {
		// Reuses a GroupInfo passed in through setGroupInfoData, otherwise creates one, so
		// getGroupInfoData is non-null after decoding even when json is null.
		if (null == groupInfoData) {
			groupInfoData = new GroupInfo();
		}
		if (null != json) {
			// errno becomes -1 when the key is missing.
			errno = json.optInt("errno", -1);
			errmsg = json.optString("errmsg");
			JSONObject data = json.optJSONObject("data");
			groupInfoData.setGroupId(data.optString("group_id"));
			groupInfoData.setGroupName(data.optString("group_name"));
			groupInfoData.setUserId(data.optString("user_id"));
			groupInfoData.setUserName(data.optString("user_name"));
			JSONArray memberJsonArray = data.optJSONArray("member");
			ArrayList<UserData> list1 = new ArrayList<UserData>();
			for (int i = 0; i < memberJsonArray.length(); i++) {
				JSONObject item = (JSONObject) memberJsonArray.get(i);
				UserData userData = new UserData();
				userData.setAvatar(item.optString("avatar"));
				// The id is read as an int and turned into a string, so 123 becomes "123" and a
				// missing id becomes "0".
				userData.setUser_id("" + item.optInt("user_id"));
				userData.setNickname(item.optString("nickname"));
				list1.add(userData);
			}
			groupInfoData.setMember(list1);
			// The member count is taken from the server field, not from the length of the decoded
			// list.
			groupInfoData.setMemberNum(data.optInt("member_num"));
			groupInfoData.setAvatar(data.optString("avatar"));
			groupInfoData.setGroupIcon(data.optString("group_icon"));
		}
	}
	
	public GroupInfo getGroupInfoData() {
		return groupInfoData;
	}

	public void setGroupInfoData(GroupInfo groupInfoData) {
		this.groupInfoData = groupInfoData;
	}

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
}
