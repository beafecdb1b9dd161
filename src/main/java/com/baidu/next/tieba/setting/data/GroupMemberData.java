/*
 * Holds one decoded page of group members, with the total member count, the current page number
 * and an int more-pages flag, as filled in by GetGroupMemberInfoResponseMessage.
 */
package com.baidu.next.tieba.setting.data;

import com.baidu.next.tieba.data.user.UserData;

import java.util.ArrayList;

public class GroupMemberData {
	private ArrayList<UserData> members;
	
	private int memberNum;
	
	private int currentPn;
	
	private int hasMore;
	
	public int getCurrentPn() {
		return currentPn;
	}
	
	public void setCurrentPn(int currentPn) {
		this.currentPn = currentPn;
	}

	public ArrayList<UserData> getMembers() {
		return members;
	}

	public void setMembers(ArrayList<UserData> members) {
		this.members = members;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}

	public int getHasMore() {
		return hasMore;
	}

	public void setHasMore(int hasMore) {
		this.hasMore = hasMore;
	}
}
