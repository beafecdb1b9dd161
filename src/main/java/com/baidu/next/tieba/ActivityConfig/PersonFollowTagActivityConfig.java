/*
 * Builds the launch intent for the list of tags a user follows. It passes the user name and
 * nickname as String extras and uses a plain activity start.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 关注的标签
 */
public class PersonFollowTagActivityConfig extends ActivitySwitch {
	public static final String KEY_USER_NAME = "key_user_name";
	public static final String KEY_NICK_NAME = "key_nick_name";

	public PersonFollowTagActivityConfig(Context context, String userName, String nickName) {
		super(context);
		getIntent().putExtra(KEY_USER_NAME, userName);
		getIntent().putExtra(KEY_NICK_NAME, nickName);
		setIntentAction(IntentAction.Activity);
	}
}
