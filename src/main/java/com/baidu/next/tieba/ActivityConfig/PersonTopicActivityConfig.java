/*
 * Builds the launch intent for a user's topic list, covering created or followed topics. It passes
 * the type, the self and gender flags and the user's names, and uses a plain activity start.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 个人话题列表，type 1 创建的话题，0 关注的话题
 */
public class PersonTopicActivityConfig extends ActivitySwitch {
	public static final String KEY_TOPIC_TYPE = "key_topic_type";
	public static final String KEY_IS_SELF = "key_is_self";
	public static final String KEY_IS_MALE = "key_is_male";
	public static final String KEY_USER_NAME = "key_user_name";
	public static final String KEY_NICK_NAME = "key_nick_name";

	public PersonTopicActivityConfig(Context context, int type, boolean isSelf, boolean isMale, String userName, String nickName) {
		super(context);
		// The type is an unchecked int; per the class note, 1 means created topics and 0 means
		// followed topics.
		getIntent().putExtra(KEY_TOPIC_TYPE, type);
		getIntent().putExtra(KEY_IS_SELF, isSelf);
		getIntent().putExtra(KEY_IS_MALE, isMale);
		getIntent().putExtra(KEY_USER_NAME, userName);
		getIntent().putExtra(KEY_NICK_NAME, nickName);
		setIntentAction(IntentAction.Activity);
	}
}
