/*
 * Builds the launch intent for muting one group member, with the group id and target user id as
 * String extras and a plain activity start.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 群成员禁言
 */
public class GroupMemberMuteActivityConfig extends ActivitySwitch {
	public static final String GROUP_ID = "group_id";
	public static final String USER_ID = "user_id";

	public GroupMemberMuteActivityConfig(Context context, String groupId, String userId) {
		super(context);
		getIntent().putExtra(GROUP_ID, groupId);
		getIntent().putExtra(USER_ID, userId);
		setIntentAction(IntentAction.Activity);
	}
}
