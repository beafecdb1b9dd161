/*
 * Builds a for-result launch of the system message page with no extras; only the caller's
 * requestCode travels with it.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 系统消息
 */
public class PersonSystemMessageActivityConfig extends ActivitySwitch {

	public PersonSystemMessageActivityConfig(Context context, int requestCode) {
		super(context);
		setRequestCode(requestCode);
		setIntentAction(IntentAction.ActivityForResult);
	}
}
