/*
 * Builds the personal home page intent in four ways, each as a plain activity start. The
 * context-only form just sets KEY_IS_SELF to true. The other three set it to false and add the
 * user name and nickname. The id form also adds KEY_USER_ID, and the UserData form adds that id
 * plus the UserData object itself.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 个人主页。只传context时打开自己的主页，其余构造打开他人主页
 */
public class PersonHomeActivityConfig extends ActivitySwitch {
	public static final String KEY_IS_SELF = "key_is_self";
	public static final String KEY_USER_ID = "key_user_id";
	public static final String KEY_USER_NAME = "key_user_name";
	public static final String KEY_NICK_NAME = "key_nick_name";
	public static final String KEY_USER_DATA = "key_user_data";

	public PersonHomeActivityConfig(Context context) {
		super(context);
		getIntent().putExtra(KEY_IS_SELF, true);
		setIntentAction(IntentAction.Activity);
	}

	public PersonHomeActivityConfig(Context context, String userName, String nickName) {
		super(context);
		getIntent().putExtra(KEY_IS_SELF, false);
		getIntent().putExtra(KEY_USER_NAME, userName);
		getIntent().putExtra(KEY_NICK_NAME, nickName);
		setIntentAction(IntentAction.Activity);
	}

	/**
	 * This constructor delegates first, so the self flag, names and action are already set when
	 * the id is added.
	 */
	public PersonHomeActivityConfig(Context context, String userId, String userName, String nickName) {
		this(context, userName, nickName);
		getIntent().putExtra(KEY_USER_ID, userId);
	}

	/**
	 * The page reads its names from the UserData, which it also keeps to mirror follow changes.
	 */
	public PersonHomeActivityConfig(Context context, UserData userData) {
		// userData must be non-null, since its getters run before any extra is written. Passing it
		// to putExtra compiles only because UserData is Parcelable or Serializable.
		this(context, userData.getUser_name(), userData.getNickname());
		getIntent().putExtra(KEY_USER_ID, userData.getUser_id());
		getIntent().putExtra(KEY_USER_DATA, userData);
	}
}
