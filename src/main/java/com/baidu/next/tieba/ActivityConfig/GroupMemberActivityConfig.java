/*
 * Builds the launch intent for a group's member list. It passes whether the list was opened from a
 * delete flow, the group id and whether the viewer is the group master, then marks the launch as a
 * plain activity start.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 群成员列表
 */
public class GroupMemberActivityConfig extends ActivitySwitch {
	public static final String IS_FROM_DELETE = "is_from_delete";
	public static final String GROUP_ID = "group_id";
	public static final String IS_MASTER = "is_master";

	public GroupMemberActivityConfig(Context context, boolean isFromDelete, String groupId, boolean isMaster) {
		super(context);
		getIntent().putExtra(IS_FROM_DELETE, isFromDelete);
		getIntent().putExtra(GROUP_ID, groupId);
		getIntent().putExtra(IS_MASTER, isMaster);
		setIntentAction(IntentAction.Activity);
	}
}
