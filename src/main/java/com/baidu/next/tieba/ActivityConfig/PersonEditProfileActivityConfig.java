/*
 * Builds a for-result launch of the profile editor, prefilled with gender, avatar, nickname and
 * introduction. The caller's requestCode identifies the reply, which carries the new nickname back
 * under KEY_NICKNAME.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 编辑个人资料，新昵称以"key_nickname"带回
 */
public class PersonEditProfileActivityConfig extends ActivitySwitch {
	public static final String KEY_IS_MALE = "key_is_male";
	public static final String KEY_AVATAR = "key_avatar";
	public static final String KEY_NICKNAME = "key_nickname";
	public static final String KEY_INTRODUCTION = "key_introduction";

	public PersonEditProfileActivityConfig(Context context, boolean isMale, String avatar, String nickname, String introduction, int requestCode) {
		super(context);
		getIntent().putExtra(KEY_IS_MALE, isMale);
		getIntent().putExtra(KEY_AVATAR, avatar);
		getIntent().putExtra(KEY_NICKNAME, nickname);
		getIntent().putExtra(KEY_INTRODUCTION, introduction);
		// The request code must be set before the action, because the for-result start reads it.
		setRequestCode(requestCode);
		setIntentAction(IntentAction.ActivityForResult);
	}
}
