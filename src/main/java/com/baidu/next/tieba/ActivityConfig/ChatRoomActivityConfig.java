/*
 * Builds the chat room intent carrying the group id under GROUP_ID and the caller's origin under
 * FROM, a key resolved through ActivitySwitch.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 群聊天室
 */
public class ChatRoomActivityConfig extends ActivitySwitch {
	public static final String GROUP_ID = "group_id";

	public ChatRoomActivityConfig(Context context, String groupId, String from) {
		super(context);
		getIntent().putExtra(GROUP_ID, groupId);
		getIntent().putExtra(FROM, from);
		setIntentAction(IntentAction.Activity);
	}
}
