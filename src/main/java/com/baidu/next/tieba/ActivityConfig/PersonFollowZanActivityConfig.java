/*
 * Builds a for-result launch of the page listing who followed or liked the user. It passes the
 * user's names and the current follow and like counts. The requestCode lets the caller match the
 * updated counts returned when the page closes.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 关注我的 / 赞我的。页面关闭时以新的数量作为结果返回
 */
public class PersonFollowZanActivityConfig extends ActivitySwitch {
	public static final String KEY_USER_NAME = "key_user_name";
	public static final String KEY_NICK_NAME = "key_nick_name";
	public static final String KEY_FOLLOW_ME_NUM = "key_follow_me_num";
	public static final String KEY_ZAN_ME_NUM = "key_zan_me_num";

	public PersonFollowZanActivityConfig(Context context, String userName, String nickName, long followMeNum, long zanMeNum, int requestCode) {
		super(context);
		getIntent().putExtra(KEY_USER_NAME, userName);
		getIntent().putExtra(KEY_NICK_NAME, nickName);
		// Both counts are long extras, so they must be read back with getLongExtra.
		getIntent().putExtra(KEY_FOLLOW_ME_NUM, followMeNum);
		getIntent().putExtra(KEY_ZAN_ME_NUM, zanMeNum);
		setRequestCode(requestCode);
		setIntentAction(IntentAction.ActivityForResult);
	}
}
