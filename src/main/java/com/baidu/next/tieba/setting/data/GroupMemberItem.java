package com.baidu.next.tieba.setting.data;

import com.baidu.next.tieba.data.user.UserData;

/**
 * One cell of the member grid. user is unset for type 2 cells.
 */
public class GroupMemberItem {
	private int type; // 1: member entry, 2: extra entry shown to the group owner
	private UserData user;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public UserData getUser() {
		return user;
	}
	public void setUser(UserData user) {
		this.user = user;
	}
	
	

}
