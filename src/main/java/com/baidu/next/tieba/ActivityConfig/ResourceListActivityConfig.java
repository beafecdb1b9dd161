/*
 * Launches the resource list screen for a group, passing the group id and group owner id as
 * extras.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 小组 / 视频
 */
public class ResourceListActivityConfig extends ActivitySwitch {
	public static final String GROUPID = "group_id";
	public static final String GROUP_OWNER_ID = "group_owner_id";

	public ResourceListActivityConfig(Context context, String groupId, String groupOwnerId) {
		super(context);
		getIntent().putExtra(GROUPID, groupId);
		getIntent().putExtra(GROUP_OWNER_ID, groupOwnerId);
		// Started as a plain activity rather than for a result.
		setIntentAction(IntentAction.Activity);
	}
}
