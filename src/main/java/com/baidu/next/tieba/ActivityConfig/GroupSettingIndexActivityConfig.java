/*
 * Builds a for-result launch of the group settings page with only the group id as an extra. The
 * caller supplies the requestCode used to match the returned result.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 群资料设置页，改名的结果由requestCode带回
 */
public class GroupSettingIndexActivityConfig extends ActivitySwitch {
	public static final String GROUP_ID = "group_id";

	public GroupSettingIndexActivityConfig(Context context, String groupId, int requestCode) {
		super(context);
		getIntent().putExtra(GROUP_ID, groupId);
		setRequestCode(requestCode);
		setIntentAction(IntentAction.ActivityForResult);
	}
}
