/*
 * Builds the launch intent for the reply detail screen, storing topic id, reply id, an
 * only-show-comment flag and a "from" source tag as extras.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 回复详情页 Activity跳转配置
 */
public class ReplyDetailActivityConfig extends ActivitySwitch {
	public static final String TOPIC_ID = "key_topic_id";
	public static final String REPLY_ID = "key_reply_id";
	public static final String REPLY_ONLY_SHOW_COMMENT = "key_show_comment_iD";

	/**
	 * Defaults the only-show-comment flag to false.
	 */
	public ReplyDetailActivityConfig(Context context, String topicId, String replyId, String from) {
		this(context, topicId, replyId, false, from);
	}

	public ReplyDetailActivityConfig(Context context, String topicId, String replyId, boolean onlyShowComment, String from) {
		super(context);
		getIntent().putExtra(TOPIC_ID, topicId);
		getIntent().putExtra(REPLY_ID, replyId);
		getIntent().putExtra(REPLY_ONLY_SHOW_COMMENT, onlyShowComment);
		// The "from" key is a literal, not a constant.
		getIntent().putExtra("from", from);
	}
}
