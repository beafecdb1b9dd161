/*
 * Builds the new-topic launch intent in two ways: one seeds a topic title, the other a tag id and
 * tag name. Both put the caller's source under the FROM key inherited from ActivitySwitch and
 * start a plain activity.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 发起新话题。可带入标题（来自搜索），或带入所属标签（来自标签页）
 */
public class NewTopicActivityConfig extends ActivitySwitch {
	public static final String TOPIC_TITLE = "topic_title";
	public static final String TAG_ID = "tag_id";
	public static final String TAG_NAME = "tag_name";

	/**
	 * Title path: TAG_ID and TAG_NAME are not set on this intent.
	 */
	public NewTopicActivityConfig(Context context, String topicTitle, String from) {
		super(context);
		getIntent().putExtra(TOPIC_TITLE, topicTitle);
		getIntent().putExtra(FROM, from);
		setIntentAction(IntentAction.Activity);
	}

	/**
	 * Tag path: TOPIC_TITLE is not set. The overloads differ only in how many Strings they take,
	 * so passing three Strings after the context selects this one.
	 */
	public NewTopicActivityConfig(Context context, String tagId, String tagName, String from) {
		super(context);
		getIntent().putExtra(TAG_ID, tagId);
		getIntent().putExtra(TAG_NAME, tagName);
		getIntent().putExtra(FROM, from);
		setIntentAction(IntentAction.Activity);
	}
}
