/*
 * Opens topic detail; after construction, initConfig stores the source tag and topic id and sets a
 * plain launch.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

public class TopicDetailActivityConfig extends ActivitySwitch{
	public static final String TOPIC_ID = "TOPIC_ID";
	public TopicDetailActivityConfig(Context context) {
		super(context);
	}

	/**
	 * Argument order is source first, then topic id.
	 */
	public void initConfig(String from,String topicId) {
		getIntent().putExtra("from",from);
		getIntent().putExtra(TOPIC_ID,topicId);

		setIntentAction(IntentAction.Activity);
	}
}
