/*
 * Builds a for-result launch of the page listing replies and comments addressed to the user. It
 * passes the user's names and the current reply and comment counts. The caller's requestCode
 * matches the updated counts returned when the page closes.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 回复我的 / 评论我的。页面关闭时以新的数量作为结果返回
 */
public class PersonReplyCommentActivityConfig extends ActivitySwitch {
	public static final String KEY_USER_NAME = "key_user_name";
	public static final String KEY_NICK_NAME = "key_nick_name";
	public static final String KEY_REPLY_ME_NUM = "key_reply_me_num";
	public static final String KEY_COMMENT_ME_NUM = "key_comment_me_num";

	public PersonReplyCommentActivityConfig(Context context, String userName, String nickName, long replyMeNum, long commentMeNum, int requestCode) {
		super(context);
		getIntent().putExtra(KEY_USER_NAME, userName);
		getIntent().putExtra(KEY_NICK_NAME, nickName);
		// The counts are long extras and must be read back with getLongExtra.
		getIntent().putExtra(KEY_REPLY_ME_NUM, replyMeNum);
		getIntent().putExtra(KEY_COMMENT_ME_NUM, commentMeNum);
		setRequestCode(requestCode);
		setIntentAction(IntentAction.ActivityForResult);
	}
}
