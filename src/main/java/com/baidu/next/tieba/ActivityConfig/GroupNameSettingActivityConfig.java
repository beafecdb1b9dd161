/*
 * Builds a for-result launch of the group rename page, carrying the group id and the current name.
 * The caller's requestCode is stored with the for-result start so the caller can match this page's
 * reply in its result callback.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 修改群名称，新名称以"group_name"带回
 */
public class GroupNameSettingActivityConfig extends ActivitySwitch {
	public static final String GROUP_ID = "group_id";
	public static final String GROUP_NAME = "group_name";

	public GroupNameSettingActivityConfig(Context context, int requestCode, String groupId, String groupName) {
		super(context);
		getIntent().putExtra(GROUP_ID, groupId);
		getIntent().putExtra(GROUP_NAME, groupName);
		setRequestCode(requestCode);
		setIntentAction(IntentAction.ActivityForResult);
	}
}
